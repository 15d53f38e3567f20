package com.transsion.tudc.core.request;

import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;

public final class SendRequest {

    /**
     * A request's outcome as success data or a TudcError; serves where a password-verify
     * listener is asked for.
     */
    public abstract static class SendCallback<T> implements TudcInnerListener.TudcPasswordVerifyListener {
        public abstract void onSendSuccess(T result);

        public abstract void onSendError(TudcError error);

        @Override
        public void onPasswordVerifySuccess() {
            onSendSuccess(null);
        }

        @Override
        public void onPasswordVerifyError(int code, String msg) {
            onSendError(new TudcError(code, msg));
        }
    }
}
