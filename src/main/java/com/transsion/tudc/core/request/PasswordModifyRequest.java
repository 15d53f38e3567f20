/*
 * Posts the old and new passwords as a PasswordModify JSON body. send enqueues it with number 25
 * and a callback whose body is empty, so nothing is stored locally.
 */
package com.transsion.tudc.core.request;

import com.transsion.json.JsonMapper;
import com.transsion.tudc.core.request.data.send.PasswordModify;
import com.transsion.tudc.core.request.util.LoggerHolder;

public final class PasswordModifyRequest extends BaseRequest {

    public PasswordModifyRequest(String oldPassword, String newPassword, int requestCode) {
        super(requestCode);
        LoggerHolder.logger.settings().setTag("PasswordModifyRequest");
        execute("POST", "/api/password/v1/modify?", JsonMapper.toJson(new PasswordModify(oldPassword, newPassword)), null, null, null);
    }

    public final void send() {
        enqueue(25, response -> { });
    }
}
