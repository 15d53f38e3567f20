/*
 * Told by Listeners of a profile sync result: success, or an error code and message.
 */
package com.transsion.tudcui.listeners;

public interface ProfileSyncListener {
    void onSuccess();

    void onFail(int code, String message);
}
