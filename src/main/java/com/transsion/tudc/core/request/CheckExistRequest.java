/*
 * Prepares a POST to the account-existence endpoint. The body uses the same LoginCommon type as
 * LoginCommonRequest, with checkKey in the password position and userId in the user-name position.
 */
package com.transsion.tudc.core.request;

import com.transsion.json.JsonMapper;
import com.transsion.tudc.core.request.data.send.LoginCommon;
import com.transsion.tudc.core.request.util.LoggerHolder;

public final class CheckExistRequest extends BaseRequest {

    public CheckExistRequest(int type, String checkKey, String clientToken, String userId, int requestCode) {
        super(requestCode);
        LoggerHolder.logger.settings().setTag("CheckExistRequest");
        LoginCommon loginCommon = new LoginCommon(type, checkKey, clientToken, userId);
        String body = JsonMapper.toJson(loginCommon);
        String method = "POST";
        String path = "/api/login/v1/isexist?";

        execute(method, path, body, null, null, null);

    }
    public final void send() {
        // Type 11; on code 0 the callback stores the returned client key as SALT.
        enqueue(11, new CheckExistCallback(this));
    }
}
