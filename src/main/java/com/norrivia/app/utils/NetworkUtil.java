/*
 * Each check asks ConnectivityManager again for the active network and answers false when there is
 * none.
 */
package com.norrivia.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the active network. Needs ACCESS_NETWORK_STATE.
 */
public class NetworkUtil {

    /**
     * Available means connectivity is possible, not that it is established; isConnected checks the
     * latter.
     */
    public static boolean isNetWorkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isAvailable();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager counts as no network instead of causing a failure.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
