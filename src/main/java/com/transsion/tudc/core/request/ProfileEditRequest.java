/*
 * Posts the given Profile, serialised by JsonMapper, to the profile edit endpoint. send enqueues
 * it with number 36 and a callback whose body is empty.
 */
package com.transsion.tudc.core.request;

import com.transsion.json.JsonMapper;
import com.transsion.tudc.core.request.data.send.Profile;
import com.transsion.tudc.core.request.util.LoggerHolder;

public final class ProfileEditRequest extends BaseRequest {

    public ProfileEditRequest(Profile profile, int requestCode) {
        super(requestCode);
        LoggerHolder.logger.settings().setTag("ProfileEditRequest");
        execute("POST", "/api/profile/v1/edit?", JsonMapper.toJson(profile), null, null, null);
    }

    public final void send() {
        enqueue(36, response -> { });
    }
}
