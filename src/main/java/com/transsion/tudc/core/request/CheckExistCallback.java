/*
 * Parses a successful existence-check response as CheckExistResponse and, only when its code is 0,
 * stores clientKey under SALT in the TUDC ConfigStore; any other code leaves an earlier SALT in
 * place.
 */
package com.transsion.tudc.core.request;

import com.transsion.core.config.ConfigStore;
import com.transsion.json.JsonMapper;
import com.transsion.tudc.core.request.data.response.CheckExistResponse;

final class CheckExistCallback implements BaseRequest.ResponseCallback {

    private CheckExistRequest request;

    CheckExistCallback(CheckExistRequest request) {
        this.request = request;
    }

    @Override
    public final void onSuccess(String response) {
        CheckExistResponse obj = JsonMapper.fromJson(response, CheckExistResponse.class);
        if (obj.getCode() == 0) {
            ConfigStore.getInstance("TUDC").put("SALT", obj.clientKey);
        }
    }
}
