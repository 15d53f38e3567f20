/*
 * Callback for the progress of an HTTP job, identified by its handle.
 */
package com.telnovel.tudcsdk.midcore.listener;

public interface TUDCHttpProgressListener {
    void TUDCOnProgress(int httpHandle, int flag, int progress, Object userData);
}
