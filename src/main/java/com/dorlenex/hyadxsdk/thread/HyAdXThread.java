/*
 * Keeps blocking work off the main thread: on the main looper's thread it starts a new thread, and
 * elsewhere it runs the work inline.
 */
package com.dorlenex.hyadxsdk.thread;

import android.os.Looper;

public class HyAdXThread {

    //主线程中调用时放到后台线程执行，否则直接执行
    public static void RunBackgroundIfNotBackground(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(runnable).start();
        } else {
            runnable.run();
        }
    }
}
