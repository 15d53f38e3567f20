/*
 * Prepares a POST to the base login endpoint with a LoginCommon JSON body built from loginType,
 * psd, clientToken and userName. CheckExistRequest sends the same payload type. The constructor
 * calls execute, and send queues the call.
 */
package com.transsion.tudc.core.request;

import com.transsion.json.JsonMapper;
import com.transsion.tudc.core.request.data.send.LoginCommon;
import com.transsion.tudc.core.request.util.LoggerHolder;

public final class LoginCommonRequest extends BaseRequest {

    public LoginCommonRequest(int loginType, String psd, String clientToken, String userName, int requestCode) {
        super(requestCode);
        LoggerHolder.logger.settings().setTag("LoginCommonRequest");
        LoginCommon loginCommon = new LoginCommon(loginType, psd, clientToken, userName);
        String body = JsonMapper.toJson(loginCommon);
        String method = "POST";
        String path = "/api/login/v1/base?";

        execute(method, path, body, null, null, null);
    }
    public final void send() {
        // Type 6; the callback stores TGT and UID when the code is 0.
        enqueue(6, new LoginCommonCallback(this));
    }
}
