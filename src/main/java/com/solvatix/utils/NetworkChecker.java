/*
 * Returns true only when there is an active network and its type is Wi-Fi or mobile; with no
 * active network, or with any other type, it returns false. Only the network's type is read.
 */
package com.solvatix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {

    private Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, which leaves both flags
        // false.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        boolean isWiFi = false, isMobile = false;
        if (netInfo != null) {
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                isWiFi = true;

            } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                isMobile = true;

            }
        }

        if (isWiFi || isMobile) {
            return true;
        } else {

            return false;
        }
    }

}
