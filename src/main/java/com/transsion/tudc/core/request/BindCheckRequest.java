/*
 * Builds a bind-check POST whose JSON body is a default BindCheck. The constructor calls execute,
 * so the request is ready once constructed and send only queues it.
 */
package com.transsion.tudc.core.request;

import com.transsion.json.JsonMapper;
import com.transsion.tudc.core.request.data.send.BindCheck;
import com.transsion.tudc.core.request.util.LoggerHolder;

public final class BindCheckRequest extends BaseRequest {

    public BindCheckRequest(int requestCode) {
        super(requestCode);
        LoggerHolder.logger.settings().setTag("BindCheckRequest");
        BindCheck bindCheck = new BindCheck();
        String body = JsonMapper.toJson(bindCheck);
        String method = "POST";
        String path = "/api/login/v1/binding/isbind?";
        execute(method, path, body, null, null, null);
    }
    public final void send() {
        // 16 becomes RequestCallback's requestCode and is reported next to the constructor's
        // requestCode.
        enqueue(16, new BindCheckCallback(this));
    }
}
