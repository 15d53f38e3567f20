/*
 * Prepares a POST to the ST-by-TGT endpoint whose JSON body is a default BaseData with no
 * arguments. execute runs in the constructor, so send only queues the request.
 */
package com.transsion.tudc.core.request;

import com.transsion.json.JsonMapper;
import com.transsion.tudc.core.request.data.send.BaseData;
import com.transsion.tudc.core.request.util.LoggerHolder;

public final class GetStByTgtRequest extends BaseRequest {

    public GetStByTgtRequest(int requestCode) {
        super(requestCode);
        LoggerHolder.logger.settings().setTag("GetStByTgtRequest");
        BaseData refreshTokenRequest = new BaseData();
        String body = JsonMapper.toJson(refreshTokenRequest);

        String method = "POST";
        String path = "/api/login/v1/get/st/bytgt?";
        execute(method, path, body, null, null, null);
    }

    public final void send() {
        // Type 13; the callback parses the body but stores nothing.
        enqueue(13, new GetStByTgtCallback(this));
    }
}
