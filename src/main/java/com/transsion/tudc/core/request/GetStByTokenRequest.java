/*
 * Prepares a POST to the TGT-by-token endpoint with a GetStByToken JSON body built from userId and
 * token. The constructor calls execute, so the signed request is ready before send queues it.
 */
package com.transsion.tudc.core.request;

import com.transsion.json.JsonMapper;
import com.transsion.tudc.core.request.data.send.GetStByToken;
import com.transsion.tudc.core.request.util.LoggerHolder;

public final class GetStByTokenRequest extends BaseRequest {

    public GetStByTokenRequest(String userId, String token, int requestCode) {
        super(requestCode);
        LoggerHolder.logger.settings().setTag("GetStByTokenRequest");
        GetStByToken refreshTokenRequest = new GetStByToken(userId, token);
        String body = JsonMapper.toJson(refreshTokenRequest);
        String method = "POST";
        String path = "/api/login/v1/get/tgt/bytoken?";
        execute(method, path, body, null, null, null);
    }

    public final void send() {
        // Type 14; the callback parses the body as Tgt2StResponse but stores nothing.
        enqueue(14, new GetStByTokenCallback(this));
    }
}
