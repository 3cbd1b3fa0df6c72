/*
 * Loads an image from a URL into an ImageView. The download and decode run off the main thread
 * through HyAdXThread, and the bitmap is posted back to the main looper, because views may only be
 * touched there.
 */
package com.dorlenex.hyadxsdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.dorlenex.hyadxsdk.context.HyAdXConst;
import com.dorlenex.hyadxsdk.thread.HyAdXThread;
import com.dorlenex.hyadxsdk.utils.HyAdXErrorHandler;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HyAdXImage {

    //后台下载图片，在UI线程设置到ImageView
    public static void setImageURL(Context context, final String url, final ImageView imageView) {
        HyAdXThread.RunBackgroundIfNotBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(HyAdXConst.CONNECT_TIMEOUT);
                    conn.setReadTimeout(HyAdXConst.READ_TIMEOUT);
                    final Bitmap bitmap;
                    try (InputStream is = conn.getInputStream()) {
                        // decodeStream returns null for data it cannot decode, and setting that
                        // null clears the ImageView.
                        bitmap = BitmapFactory.decodeStream(is);
                    }
                    conn.disconnect();
                    // The Handler is built on the main looper explicitly, since this code may run
                    // on a thread that has no looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // Network failures are only logged, and the ImageView keeps whatever it
                    // showed.
                    HyAdXErrorHandler.handler(e);
                }
            }
        });
    }
}
