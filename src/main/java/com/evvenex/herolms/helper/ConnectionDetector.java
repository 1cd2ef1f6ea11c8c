/*
 * Reports whether the device has an active network connection, for screens to check before they
 * start a request.
 */
package com.evvenex.herolms.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {

    private Context mContext;

    public ConnectionDetector(Context context) {
        this.mContext = context;
    }

    /**
     * Returns false when the ConnectivityManager service is unavailable or there is no active
     * network, and true only if the active network reports itself connected. A true result does
     * not show that the server is reachable.
     */
    public boolean isConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
        return false;
    }
}
