/*
 * Upload response adding a private fileUrl, read through getFileUrl.
 */
package com.transsion.tudc.core.request.data.response;

public class UploadAvatarResponse extends BaseResponse {
    private String fileUrl;

    public String getFileUrl() {
        return fileUrl;
    }
}
