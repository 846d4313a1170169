/*
 * Reports whether the device has a connected active network, using a ConnectivityManager fetched
 * once from the application context at construction.
 */
package com.seltanor.common.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionManager {

    public ConnectivityManager mConnectivityManager;

    public ConnectionManager(Context context) {
        mConnectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isNetworkConnected() {
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        // A null active network counts as no connection.
        return info != null && info.isConnected();
    }
}
