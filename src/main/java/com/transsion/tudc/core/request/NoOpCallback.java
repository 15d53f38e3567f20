/*
 * Success callback for UploadAvatarRequest that does nothing; RequestCallback reports the outcome.
 */
package com.transsion.tudc.core.request;

final class NoOpCallback implements BaseRequest.ResponseCallback {

    private UploadAvatarRequest request;
    NoOpCallback(UploadAvatarRequest request) {
        this.request = request;
    }

    @Override
    public final void onSuccess(String response) {
    }
}
