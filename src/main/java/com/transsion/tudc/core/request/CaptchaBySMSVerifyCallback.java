package com.transsion.tudc.core.request;

/**
 * Accepts a successful SMS-captcha verify response without using it; the outcome is reported by
 * RequestCallback.
 */
final class CaptchaBySMSVerifyCallback implements BaseRequest.ResponseCallback {

    private CaptchaBySMSVerifyRequest request;

    CaptchaBySMSVerifyCallback(CaptchaBySMSVerifyRequest request) {
        this.request = request;
    }

    @Override
    public final void onSuccess(String response) {
    }
}
