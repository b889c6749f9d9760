/*
 * Reports connectivity as captured once, at construction, from the system ConnectivityManager.
 * Later network changes are not seen until a new instance is made.
 */
package com.fenvolin.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkMonitor {


    private NetworkInfo networkInfo;

    private ConnectivityManager connectivityManager;


    private Context context;

    public NetworkMonitor(Context context) {
        this.context = context;
        connectivityManager = (ConnectivityManager) this.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();
    }

    /**
     * Returns 0 when not connected, 1 for Wi-Fi and 2 for any other connected type.
     */
    public int getNetworkType() {
        if (!isNetworkConnected())
            return 0;
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            //WIFI
            return 1;
        } else
            //Any other network type
            return 2;
    }

    public boolean isNetworkConnected() {
        // A null value means there was no active network when the instance was created.
        return networkInfo != null && networkInfo.isConnected();

    }


}
