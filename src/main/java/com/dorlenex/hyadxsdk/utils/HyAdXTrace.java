/*
 * Builds a trace URL from an event type and optional values, then sends it from a Runnable handed
 * to HyAdXThread.RunBackgroundIfNotBackground. The shorter overloads fill in an empty search id
 * and fixed values for op1, op2 and op3.
 */
package com.dorlenex.hyadxsdk.utils;

import com.dorlenex.hyadxsdk.BuildConfig;
import com.dorlenex.hyadxsdk.global.Global;
import com.dorlenex.hyadxsdk.sdk.HyAdXSdk;
import com.dorlenex.hyadxsdk.thread.HyAdXThread;

public class HyAdXTrace {
    private static final String TAG = "HyAdXTrace";
    public static void send(String type,String ext) {
        send(type,"",ext);
    }

    public static void send(String type,String searchId, String ext) {
        // op1 is a fixed tag, op2 carries the open SDK version code and op3 the build's version
        // code, each turned into a string.
        send(type, searchId, "HYADXSDK", ""+HyAdXSdk.getOpenSdkVersionCode(),""+BuildConfig.VERSION_CODE,ext);
    }

    public static void send(String type, String searchId, String op1, String op2, String op3, String ext) {
        // An empty type sends nothing.
        if (!type.isEmpty()) {
            HyAdXThread.RunBackgroundIfNotBackground(new Runnable() {
                @Override
                public void run() {
                    String url = "https://rcv.adtrace.example/trace?";
                    HyAdXLog.Debug(TAG, "run: loadapk");

                    url += "t=" + type;
                    if (!searchId.isEmpty())
                        url += "&hysid=" + searchId;
                    if (!op1.isEmpty())
                        url += "&op1=" + op1;
                    if (!op2.isEmpty())
                        url += "&op2=" + op2;
                    if (!op3.isEmpty())
                        url += "&op3=" + op3;
                    // ext is appended as it stands, so it must already be query parameters such as
                    // a=1&b=2. Every optional value, including the device identifiers held in
                    // Global, is added only when non-empty.
                    if (!ext.isEmpty())
                        url += "&" + ext;
                    if (!Global.imei.isEmpty())
                        url += "&opt_imei=" + Global.imei;
                    if (!Global.androidid.isEmpty())
                        url += "&opt_androidid=" + Global.androidid;

                    HyAdXLog.Debug(TAG, "trace url:" + url);
                    HyAdXAdUtils.pingHttp(url);
                }
            });
        }
    }

}
