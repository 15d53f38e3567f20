/*
 * Told by Listeners of a profile update result: success, or an error code and message.
 */
package com.transsion.tudcui.listeners;

public interface ProfileUpdateListener {
    void onSuccess();

    void onFail(int code, String message);
}
