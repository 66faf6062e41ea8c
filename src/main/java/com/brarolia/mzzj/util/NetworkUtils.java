/*
 * Checks connectivity by asking the connectivity service for the active network and its connected
 * state.
 */
package com.brarolia.mzzj.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state.
 */
public class NetworkUtils {

    /** Whether there is a connected active network. */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network yields null, which is read as offline.
        return info != null && info.isConnected();
    }
}
