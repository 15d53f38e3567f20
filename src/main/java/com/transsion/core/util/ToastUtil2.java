/*
 * Shows short toasts through the application context held by AppContextHolder.
 */
package com.transsion.core.util;

import android.widget.Toast;

import com.transsion.core.AppContextHolder;

/**
 * Short toasts shown through the application context.
 */
public final class ToastUtil2 {

    /**
     * Resolves the resource with the held context, so AppContextHolder.init must have run first.
     */
    public static void show(int resId) {
        show(AppContextHolder.getContext().getString(resId));
    }

    public static void show(String text) {
        Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToast(String text) {
        show(text);
    }
}
