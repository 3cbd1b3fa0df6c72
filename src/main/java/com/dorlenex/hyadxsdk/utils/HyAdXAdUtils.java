/*
 * Fires tracking URLs and checks permissions. The single-URL pingHttp blocks while it connects and
 * only logs the status. The list form pings the URLs in order, on one new thread when called from
 * the main thread.
 */
package com.dorlenex.hyadxsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dorlenex.hyadxsdk.context.HyAdXConst;
import com.dorlenex.hyadxsdk.thread.HyAdXThread;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class HyAdXAdUtils {
    private static final String TAG = "HyAdXAdUtils";

    //上报一个监测链接
    public static void pingHttp(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(HyAdXConst.CONNECT_TIMEOUT);
            conn.setReadTimeout(HyAdXConst.READ_TIMEOUT);
            // getResponseCode performs the request. Failures are logged and never thrown, so one
            // bad URL does not stop the rest of a list.
            HyAdXLog.Debug(TAG, "ping " + url + " status:" + conn.getResponseCode());
            conn.disconnect();
        } catch (Exception e) {
            HyAdXErrorHandler.handler(e);
        }
    }

    //在后台上报一组监测链接，返回是否有链接需要上报
    public static boolean pingHttp(final ArrayList<String> urls) {
        // Returns false for a null or empty list; true means pinging was started, not that it
        // succeeded.
        if (urls == null || urls.isEmpty()) {
            return false;
        }
        HyAdXThread.RunBackgroundIfNotBackground(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    pingHttp(url);
                }
            }
        });
        return true;
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
