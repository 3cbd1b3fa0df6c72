/*
 * Writes debug-level logs only in debug builds, as BuildConfig.DEBUG decides.
 */
package com.dorlenex.hyadxsdk.utils;

import android.util.Log;

import com.dorlenex.hyadxsdk.BuildConfig;

public class HyAdXLog {

    public static void Debug(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, msg);
        }
    }
}
