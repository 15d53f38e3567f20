/*
 * Posts the account type, cc, account, new password and captcha as a PasswordReset JSON body. send
 * enqueues it with number 26 and a callback whose body is empty, so nothing is stored locally.
 */
package com.transsion.tudc.core.request;

import com.transsion.json.JsonMapper;
import com.transsion.tudc.core.request.data.send.PasswordReset;
import com.transsion.tudc.core.request.util.LoggerHolder;

public final class PasswordResetRequest extends BaseRequest {

    public PasswordResetRequest(int accountType, String cc, String account, String password, String captcha, int requestCode) {
        super(requestCode);
        LoggerHolder.logger.settings().setTag("PasswordResetRequest");
        String body = JsonMapper.toJson(new PasswordReset(accountType, cc, account, password, captcha));
        execute("POST", "/api/password/v1/reset?", body, null, null, null);
    }

    public final void send() {
        enqueue(26, response -> { });
    }
}
