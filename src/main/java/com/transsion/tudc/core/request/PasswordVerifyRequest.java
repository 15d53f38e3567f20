/*
 * Posts the password as a PasswordVerify JSON body to the verify endpoint. send enqueues it with
 * number 24 and a callback whose body is empty.
 */
package com.transsion.tudc.core.request;

import com.transsion.json.JsonMapper;
import com.transsion.tudc.core.request.data.send.PasswordVerify;
import com.transsion.tudc.core.request.util.LoggerHolder;

public final class PasswordVerifyRequest extends BaseRequest {

    public PasswordVerifyRequest(String password, int requestCode) {
        super(requestCode);
        LoggerHolder.logger.settings().setTag("PasswordVerifyRequest");
        execute("POST", "/api/password/v1/verify?", JsonMapper.toJson(new PasswordVerify(password)), null, null, null);
    }

    public final void send() {
        enqueue(24, response -> { });
    }
}
