/*
 * Reports whether the device has an active network that is connected, using the system
 * ConnectivityManager.
 */
package com.weldaro.patladbg;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected active network.
 */
public class CheckNetwork {

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, and the && stops before isConnected
        // is called on it.
        return networkInfo != null && networkInfo.isConnected();
    }
}
