/*
 * Accepts a successful checksum response without using it; only RequestCallback's report carries
 * the result.
 */
package com.transsion.tudc.core.request;

final class FileCheckCallback implements BaseRequest.ResponseCallback {

    private FileCheckRequest request;

    FileCheckCallback(FileCheckRequest request) {
        this.request = request;
    }

    @Override
    public final void onSuccess(String response) {
    }
}
