/*
 * Reads the active network through ConnectivityManager. Both checks treat a missing service or no
 * active network as offline.
 */
package com.telnovel.tudcsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public final class NetWorkUtil {

    public static boolean isAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "mobile", another type's name in lower case, or "none".
     */
    public static String getNetType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // For example, the type name "WIFI" becomes "wifi". Locale.ROOT keeps the lower-casing the
        // same whatever the device language is.
        return info == null ? "none" : info.getTypeName().toLowerCase(Locale.ROOT);
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
