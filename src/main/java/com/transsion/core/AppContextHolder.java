package com.transsion.core;

import android.content.Context;

/**
 * Holds the application context for the helpers that take none.
 */
public final class AppContextHolder {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
