/*
 * Posts the openId and ticket as a ProfileGet JSON body to the profile get endpoint. send enqueues
 * it with number 35 and a callback whose body is empty.
 */
package com.transsion.tudc.core.request;

import com.transsion.json.JsonMapper;
import com.transsion.tudc.core.request.data.send.ProfileGet;
import com.transsion.tudc.core.request.util.LoggerHolder;

public final class ProfileGetRequest extends BaseRequest {

    public ProfileGetRequest(String openId, String ticket, int requestCode) {
        super(requestCode);
        LoggerHolder.logger.settings().setTag("ProfileGetRequest");
        execute("POST", "/api/profile/v1/get?", JsonMapper.toJson(new ProfileGet(openId, ticket)), null, null, null);
    }

    public final void send() {
        enqueue(35, response -> { });
    }
}
