/*
 * Reports whether the device has a connected network, read from the system connectivity service;
 * SettingFragment checks it before sending a logout request.
 */
package com.jalrenex.parlourhubandoird.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * Whether a network is connected.
     */
    public static boolean getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // With no active network the info is null, which reads as not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
