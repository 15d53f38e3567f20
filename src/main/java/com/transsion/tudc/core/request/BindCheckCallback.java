/*
 * Handles a successful bind-check call by parsing the body as BindCheckResponse; it stores
 * nothing, and the result reaches the app through RequestCallback's report.
 */
package com.transsion.tudc.core.request;

import com.transsion.json.JsonMapper;
import com.transsion.tudc.core.request.data.response.BindCheckResponse;

final class BindCheckCallback implements BaseRequest.ResponseCallback {

    private BindCheckRequest request;

    BindCheckCallback(BindCheckRequest request) {
        this.request = request;
    }

    @Override
    public final void onSuccess(String response) {
        BindCheckResponse obj = JsonMapper.fromJson(response, BindCheckResponse.class);
        obj.getCode();
    }
}
