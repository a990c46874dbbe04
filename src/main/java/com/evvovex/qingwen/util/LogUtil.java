package com.evvovex.qingwen.util;

import android.util.Log;

/**
 * Logging: e goes to the Android log, system to standard output.
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void system(String tag, String msg) {
        System.out.println(tag + ": " + msg);
    }
}
