/*
 * Answers whether a network is connected and names the active connection type through
 * ConnectivityManager. Both connection checks catch exceptions and report false. getNetworkType
 * supplies the network parameter that ApiClient upper-cases.
 */
package com.milavia.components.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.milavia.components.log.Logger;

public class NetworkUtils {
    public static boolean isNetworkConnected(Context context) {
        boolean connected = false;
        try {
            // Goes through the application context, so any Context can be passed.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService("connectivity");
            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                connected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return connected;
    }

    /**
     * A null manager reports false without a lookup.
     */
    public static boolean isConnected(ConnectivityManager connectivityManager) {
        boolean connected = false;
        if (connectivityManager != null) {
            try {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    connected = true;
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return connected;
    }

    public static String getNetworkType(Context context) {
        String type = "";
        // There is no try here, so an exception from the lookup reaches the caller.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        // A disconnected or absent network gives an empty string.
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            return type;
        }
        // Type 1 is ConnectivityManager.TYPE_WIFI and type 0 is TYPE_MOBILE; any other connected
        // type returns "".
        if (1 == activeNetworkInfo.getType()) {
            return "Wifi";
        }
        if (activeNetworkInfo.getType() == 0) {
            type = activeNetworkInfo.getSubtypeName();
            // The listed subtype codes map to 3G and 13 maps to 4G; other subtypes keep the name
            // the system reports.
            switch (activeNetworkInfo.getSubtype()) {
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                    type = "3G";
                    break;
                case 13:
                    type = "4G";
                    break;
            }
            // An unlisted subtype named TD-SCDMA, WCDMA or CDMA2000 is still reported as 3G.
            if (!("TD-SCDMA".equalsIgnoreCase(type) || "WCDMA".equalsIgnoreCase(type) || "CDMA2000".equalsIgnoreCase(type))) {
                return type;
            }
            type = "3G";
        }
        return type;
    }
}
