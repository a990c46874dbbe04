/*
 * Reports whether the device has a working network connection by asking the ConnectivityManager
 * system service for its active network.
 */
package com.evvovex.qingwen.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * JPush helpers.
 */
public class ExampleUtil {

    /** True when a network connection is up. */
    public static boolean isConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        // A null info means there is no active network, which counts as not connected.
        return info != null && info.isConnected();
    }
}
