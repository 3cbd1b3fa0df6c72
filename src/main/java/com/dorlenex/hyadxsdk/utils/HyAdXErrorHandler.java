/*
 * Logs any throwable at error level under one tag, with "null" as the message when it has none.
 */
package com.dorlenex.hyadxsdk.utils;

import android.util.Log;

public class HyAdXErrorHandler {

    public static void handler(Throwable e) {
        Log.e("HyAdXErrorHandler", String.valueOf(e.getMessage()), e);
    }
}
