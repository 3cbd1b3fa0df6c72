/*
 * Requests an ad for one slot and hands the parsed answer to a listener on the UI thread. Run
 * builds a JSON body from the slot, the size and the device ids in Global. It posts the body to
 * the debug or release URL chosen by HyAdXConst.DEBUG_MODE and parses a 200 reply with Gson into
 * HyAdXRespBody. A successful answer is stored in Global.RespBody under its searchId before the
 * listener runs, so pages opened from the listener can find it.
 */
package com.dorlenex.hyadxsdk.request;

import android.app.Activity;
import android.view.View;

import com.dorlenex.hyadxsdk.context.HyAdXConst;
import com.dorlenex.hyadxsdk.global.Global;
import com.dorlenex.hyadxsdk.thread.HyAdXThread;
import com.dorlenex.hyadxsdk.utils.HyAdXErrorHandler;
import com.dorlenex.hyadxsdk.utils.HyAdXLog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HyAdXRequest {
    private static final String TAG = "HyAdXRequest";
    //连接失败时回调的状态
    private static final int STATUS_NO_RESPONSE = -1;

    private Activity activity;
    private String adslotId;
    private int height;
    private int width;
    private hyAdxOnResponseLinstener hyAdxOnResponseLinstener;

    /**
     * activity is kept only to get back to its UI thread with the answer.
     */
    public HyAdXRequest(Activity activity, String adslotId, int height, int width) {
        this.activity = activity;
        this.adslotId = adslotId;
        this.height = height;
        this.width = width;
    }

    public void sethyAdxOnResponseLinstener(hyAdxOnResponseLinstener hyAdxOnResponseLinstener) {
        this.hyAdxOnResponseLinstener = hyAdxOnResponseLinstener;
    }

    public void Run() {
        // Called from the main thread, the request runs on a new thread; from any other thread it
        // runs inline and blocks the caller until the answer is posted.
        HyAdXThread.RunBackgroundIfNotBackground(new Runnable() {
            @Override
            public void run() {
                // Status stays STATUS_NO_RESPONSE when no usable answer arrives, either because of
                // an exception or because a 200 reply has an empty body.
                int status = STATUS_NO_RESPONSE;
                HyAdXRespBody respBody = null;
                try {
                    JsonObject req = new JsonObject();
                    req.addProperty("adslotId", adslotId);
                    req.addProperty("width", width);
                    req.addProperty("height", height);
                    req.addProperty("imei", Global.imei);
                    req.addProperty("androidid", Global.androidid);

                    String url = HyAdXConst.DEBUG_MODE ? HyAdXConst.ADX_DEBUG_URL : HyAdXConst.ADX_RELEASE_URL;
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(HyAdXConst.CONNECT_TIMEOUT);
                    conn.setReadTimeout(HyAdXConst.READ_TIMEOUT);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream os = conn.getOutputStream()) {
                        os.write(req.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    // getResponseCode sends the request; the body of a reply other than 200 is
                    // never read.
                    int code = conn.getResponseCode();
                    if (code == 200) {
                        try (InputStreamReader reader = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                            respBody = new Gson().fromJson(reader, HyAdXRespBody.class);
                        }
                    }
                    conn.disconnect();
                    //200却没有内容时仍按失败回调
                    if (code != 200 || respBody != null) {
                        // Worked cases: 200 with a body gives 200, and 404 gives 404. A 200 with
                        // an empty body makes Gson return null and leaves -1, and a timeout throws
                        // and leaves -1.
                        status = code;
                    }
                } catch (Exception e) {
                    HyAdXErrorHandler.handler(e);
                }
                HyAdXLog.Debug(TAG, "request " + adslotId + " status:" + status);
                final int finalStatus = status;
                // The listener never gets a null body: a failure gets an empty HyAdXRespBody whose
                // searchId and ads are null.
                final HyAdXRespBody finalBody = respBody != null ? respBody : new HyAdXRespBody();
                // Delivery goes through the activity's UI thread, so the store and the listener
                // run there, in that order.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only status 200 is stored, and a later answer with the same searchId
                        // replaces the earlier one.
                        if (finalStatus == 200) {
                            Global.RespBody.put(finalBody.searchId, finalBody);
                        }
                        if (hyAdxOnResponseLinstener != null) {
                            // The view argument is null for every answer delivered here.
                            hyAdxOnResponseLinstener.onResponse(finalStatus, null, finalBody);
                        }
                    }
                });
            }
        });
    }

    public interface hyAdxOnResponseLinstener {
        void onResponse(int status, View view, HyAdXRespBody respBody);
    }
}
