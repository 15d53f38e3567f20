/*
 * Accepts a successful email-captcha send response and does nothing with it; RequestCallback
 * reports the result.
 */
package com.transsion.tudc.core.request;

final class CaptchaByEmailCallback implements BaseRequest.ResponseCallback {

    private CaptchaByEmailRequest request;

    CaptchaByEmailCallback(CaptchaByEmailRequest request) {
        this.request = request;

    }

    @Override
    public final void onSuccess(String response) {
    }
}
