/*
 * Holds the SDK's process-wide context and open SDK version code, both set by init, and copies the
 * device's ANDROID_ID into Global.androidid.
 */
package com.dorlenex.hyadxsdk.sdk;

import android.content.Context;
import android.provider.Settings;

import com.dorlenex.hyadxsdk.global.Global;

public class HyAdXSdk {

    private static Context context;
    private static int openSdkVersionCode;

    //宿主启动SDK时调用一次
    public static void init(Context context, int openSdkVersionCode) {
        // The application context is kept rather than the caller's, so a host Activity passed here
        // is not held after it finishes.
        HyAdXSdk.context = context.getApplicationContext();
        HyAdXSdk.openSdkVersionCode = openSdkVersionCode;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID leaves Global.androidid unchanged, which is empty by default.
        if (androidId != null) {
            Global.androidid = androidId;
        }
    }

    public static Context getContext() {
        return context;
    }

    public static int getOpenSdkVersionCode() {
        return openSdkVersionCode;
    }
}
