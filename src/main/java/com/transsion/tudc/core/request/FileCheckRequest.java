/*
 * Prepares a POST to the media checksum endpoint with a FileCheck JSON body that holds only
 * checkSum. The constructor calls execute, so send just queues the prepared call.
 */
package com.transsion.tudc.core.request;

import com.transsion.json.JsonMapper;
import com.transsion.tudc.core.request.data.send.FileCheck;
import com.transsion.tudc.core.request.util.LoggerHolder;

public final class FileCheckRequest extends BaseRequest {

    public FileCheckRequest(String checkSum, int requestCode) {
        super(requestCode);
        LoggerHolder.logger.settings().setTag("FileCheckRequest");
        FileCheck fileCheck = new FileCheck(checkSum);
        String body = JsonMapper.toJson(fileCheck);
        String method = "POST";
        String path = "/service/media/file/v1/checksum?";
        execute(method, path, body, null, null, null);
    }

    public final void send() {
        // Type 39 is reported to TUDCCenter alongside the caller's requestCode.
        enqueue(39, new FileCheckCallback(this));
    }

}
