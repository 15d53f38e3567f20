/*
 * Accepts a successful phone-bind response without using it; the result reaches the app through
 * RequestCallback.
 */
package com.transsion.tudc.core.request;

final class BindPhoneCallback implements BaseRequest.ResponseCallback {

    private BindPhoneRequest request;

    BindPhoneCallback(BindPhoneRequest request) {
        this.request = request;
    }

    @Override
    public final void onSuccess(String response) {
    }
}
