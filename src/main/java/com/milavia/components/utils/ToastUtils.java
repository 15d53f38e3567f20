/*
 * Thin wrappers over Toast.makeText that default the duration to short and resolve string resource
 * ids, all ending in the CharSequence overload, which does the null check on the context.
 */
package com.milavia.components.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, String msg, int duration) {
        // Has no null check and uses the application context, so a null context throws here.
        Toast.makeText(context.getApplicationContext(), msg, duration).show();
    }

    public static void showToast(Context context, String msg) {
        if (null != context) {
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int msg, int duration) {
        if (null != context) {
            // The resource id is resolved to text first, then passed on.
            showToast(context, (CharSequence) context.getResources().getString(msg), duration);
        }
    }

    public static void showToast(Context context, CharSequence msg, int duration) {
        if (null != context) {
            // Uses the given context directly, not its application context.
            Toast.makeText(context, msg, duration).show();
        }
    }
}
