/*
 * Callback for an HTTP job's outcome: codes, message, result and caller data.
 */
package com.telnovel.tudcsdk.midcore.listener;

public interface TUDCHttpResultListener {
    void TUDCOnResult(int httpHandle, int flag, int code, String msg, int httpCode, Object result, Object userData);
}
