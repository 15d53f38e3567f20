package com.transsion.tudc.core.request;

/**
 * Accepts a successful email-captcha verify response without using it; the outcome is reported by
 * RequestCallback.
 */
final class CaptchaByEmailVerifyCallback implements BaseRequest.ResponseCallback {

    private CaptchaByEmailVerifyRequest request;

    CaptchaByEmailVerifyCallback(CaptchaByEmailVerifyRequest request) {
        this.request = request;
    }

    @Override
    public final void onSuccess(String response) {
    }
}
