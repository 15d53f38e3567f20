/*
 * Uploads a JPEG image read from a file path. The constructor opens the file and configures a POST
 * with a streaming body only if the open succeeds. send() then checks whether the stream exists.
 * It reports a "no file" result straight to TUDCCenter, or queues the upload.
 */
package com.transsion.tudc.core.request;

import com.telnovel.tudcsdk.midcore.TUDCCenter;
import com.transsion.tudc.core.request.util.LoggerHolder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import okhttp3.MediaType;

public final class UploadAvatarRequest extends BaseRequest {
    InputStream imageStream;

    public UploadAvatarRequest(String path, int requestCode) {
        super(requestCode);
        LoggerHolder.logger.settings().setTag("UploadAvatarRequest");
        try {
            imageStream = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            LoggerHolder.logger.logError("no file " + path);
            // Returning here skips execute and leaves imageStream null; send() uses exactly that
            // null to take the failure branch.
            return;
        }
        execute("POST", "/service/media/file/v1/upload?", null, new StreamRequestBody(this, MediaType.parse("image/jpeg")), null, null);
    }

    public final void send() {
        if (imageStream == null) {
            TUDCCenter.requestResult(requestCode, 40, -1, "no file", -1, "");
            return;
        }
        // Reached only when the constructor opened the file and configured the request.
        enqueue(40, new NoOpCallback(this));
    }
}
