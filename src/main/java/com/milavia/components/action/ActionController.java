/*
 * Hands an ApiResponse to the shared ResultCallback singleton, with notifyAndReport first passing
 * it to a Listener if one is set; reset, release, detach and onProgress have empty bodies here.
 */
package com.milavia.components.action;

import com.milavia.components.net.ApiResponse;
import com.milavia.components.utils.ResultCallback;

public class ActionController {

    private Listener mListener;

    /**
     * Listener whose default onAction does nothing; a subclass overrides it to react before the
     * result is reported.
     */
    public static class Listener {
        public void onAction(ActionController action, ApiResponse res) {
        }
    }

    public ActionController() {
    }

    public void report(ApiResponse res) {
        ResultCallback.getInstance().onResponse(res);
    }

    public void reset() {
    }

    public void release() {
    }

    public void detach(ApiResponse res) {

    }

    // 先通知监听者，再上报结果
    public void notifyAndReport(ApiResponse res) {
        // With no listener set, the response is still reported below.
        if (mListener != null) {
            mListener.onAction(this, res);
        }
        ResultCallback.getInstance().onResponse(res);
    }

    public void onProgress(long downloadId, long progress, boolean isAgency) {
    }
}
