/*
 * Parses a successful response as Tgt2StResponse and reads its code without storing anything; the
 * result travels on through RequestCallback's report.
 */
package com.transsion.tudc.core.request;

import com.transsion.json.JsonMapper;
import com.transsion.tudc.core.request.data.response.Tgt2StResponse;

final class GetStByTokenCallback implements BaseRequest.ResponseCallback {

    private GetStByTokenRequest request;

    GetStByTokenCallback(GetStByTokenRequest request) {
        this.request = request;
    }

    @Override
    public final void onSuccess(String response) {
        Tgt2StResponse obj = JsonMapper.fromJson(response, Tgt2StResponse.class);
        obj.getCode();
    }
}
