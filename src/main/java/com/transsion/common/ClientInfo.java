package com.transsion.common;

import com.transsion.core.AppContextHolder;

/**
 * Names the client app that an account is registered from.
 */
public final class ClientInfo {
    private ClientInfo() {
    }

    public static String get() {
        return AppContextHolder.getContext().getPackageName();
    }
}
