/*
 * Told by Listeners of a login result: the open id and token, or an error code and message.
 */
package com.transsion.tudcui.listeners;

public interface LoginListener {
    void onSuccess(long openId, String token);

    void onFail(int code, String message);
}
