/*
 * Holds user entries in memory, keyed by the numeric value of their user id.
 */
package com.milavia.components.utils;

import android.text.TextUtils;
import android.util.SparseArray;

import com.milavia.components.entry.TRUserEntry;

public class UserCache {

    static SparseArray<TRUserEntry> userCache = new SparseArray<>();

    public static void cacheUser(TRUserEntry user) {
        if (user != null && !TextUtils.isEmpty(user.getUserId())) {
            // The id string is parsed as an int, so a non-numeric id throws NumberFormatException,
            // and a repeated id replaces the earlier entry.
            userCache.put(Integer.valueOf(user.getUserId()), user);
        }
    }
}
