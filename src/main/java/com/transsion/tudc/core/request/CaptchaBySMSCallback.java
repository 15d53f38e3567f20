package com.transsion.tudc.core.request;

/**
 * Accepts a successful SMS-captcha send response and does nothing with it; RequestCallback reports
 * the result.
 */
final class CaptchaBySMSCallback implements BaseRequest.ResponseCallback {

    private CaptchaBySMSRequest request;

    CaptchaBySMSCallback(CaptchaBySMSRequest request) {
        this.request = request;
    }

    @Override
    public final void onSuccess(String response) {
    }
}
