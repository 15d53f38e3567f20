/*
 * Accepts a successful Google-bind response without using it; only RequestCallback's report
 * carries the result.
 */
package com.transsion.tudc.core.request;

final class BindGoogleCallback implements BaseRequest.ResponseCallback {

    private BindGoogleRequest request;

    BindGoogleCallback(BindGoogleRequest request) {
        this.request = request;
    }

    @Override
    public final void onSuccess(String response) {
    }
}
