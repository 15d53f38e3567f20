/*
 * Told by Listeners of a logout result: success, or an error code and message.
 */
package com.transsion.tudcui.listeners;

public interface LogoutListener {
    void onSuccess();

    void onFail(int code, String message);
}
