/*
 * Parses the response into a LoginResponse. Only when its code is 0 does it write tgt and uid to
 * the "TUDC" store. Any other code leaves the stored values unchanged.
 */
package com.transsion.tudc.core.request;

import com.transsion.core.config.ConfigStore;
import com.transsion.json.JsonMapper;
import com.transsion.tudc.core.request.data.response.LoginResponse;

/**
 * Keeps the TGT and UID that a login or registration answers with.
 */
final class LoginResultCallback implements BaseRequest.ResponseCallback {

    private BaseRequest request;

    LoginResultCallback(BaseRequest request) {
        this.request = request;
    }

    @Override
    public final void onSuccess(String response) {
        LoginResponse obj = JsonMapper.fromJson(response, LoginResponse.class);
        if (obj.getCode() == 0) {
            ConfigStore.getInstance("TUDC").put("TGT", obj.tgt);
            ConfigStore.getInstance("TUDC").put("UID", obj.uid);
        }
    }
}
