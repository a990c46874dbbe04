/*
 * Stand-in for the Umeng share SDK's log helper: hands on to android.util.Log. Written from the
 * app's callers, not from the SDK.
 */
package com.umeng.socialize.utils;

public final class Log {
    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
