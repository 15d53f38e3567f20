/*
 * Receives the outcome of each call queued by BaseRequest.enqueue and reports it through
 * TUDCCenter.requestResult. First it saves any server-sent domain to the TUDC ConfigStore. A 401
 * that carries a timestamp header stores a clock offset and resends once. A 200 goes to the
 * type-specific ResponseCallback first and is then reported with the code and msg parsed from the
 * body.
 */
package com.transsion.tudc.core.request;

import android.text.TextUtils;

import com.telnovel.tudcsdk.midcore.TUDCCenter;
import com.transsion.core.config.ConfigStore;
import com.transsion.core.log.Log2;
import com.transsion.json.JsonMapper;
import com.transsion.tudc.core.request.data.response.BaseResponse;
import com.transsion.tudc.core.request.util.LoggerHolder;

import java.io.IOException;

final class RequestCallback implements okhttp3.Callback {

    private BaseRequest request;
    /**
     * Holds the type passed to enqueue, not the constructor requestCode kept on request.
     */
    private int requestCode;
    private BaseRequest.ResponseCallback callback;
    RequestCallback(BaseRequest request, BaseRequest.ResponseCallback callback,int requestCode) {
        this.request = request;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    @Override
    public final void onFailure(okhttp3.Call call, IOException e) {
        Log2.d("request fail, url:" + this.request.request.url() + ", error:" + e.getMessage());

        if(this.callback!=null){
            e.getMessage();
        }
        TUDCCenter.requestResult(request.requestCode, requestCode, -1, e.getMessage(), -1, "");
    }

    @Override
    public final void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
        // The body is read into a string once at the start, because an OkHttp response body can be
        // consumed only once and the logging, the callback and the report all need it.
        String bodyString = response.body().string();
        Log2.log("request success, url:" + this.request.request.url() + ", code:" + response.code());

        LoggerHolder.logger.log("Receive Headers\n" + response.headers());
        LoggerHolder.logger.log(response.message());
        LoggerHolder.logger.log(bodyString);
        // The server may hand out a new domain for later requests
        String domain = response.header("X-Telnovel-Domain");
        if (!TextUtils.isEmpty(domain)) {
            LoggerHolder.logger.log("new domain:" + domain);
            if (!domain.startsWith("http")) {
                domain = "https://" + domain;
            }
            ConfigStore.getInstance("TUDC").put("DOMAIN", domain);
        }
        if (response.code() == 401) {
            // Store the clock offset from the server's timestamp and retry once
            String timestamp = response.header("X-Telnovel-Timestamp");
            if (timestamp != null) {
                // The offset is this request's signing timestamp minus the server's; for example,
                // 1000 against a server value of 940 stores 60.
                long timeOffset = this.request.requestFactory.getTimestamp() - Long.valueOf(timestamp).longValue();
                LoggerHolder.logger.log("Time Offset(minutes):" + timeOffset);
                ConfigStore.getInstance("TUDC").put("TIME_OFFSET", timeOffset);
                // The first retry calls execute with the saved inputs, which builds a new
                // SignedRequest and client, then queues again with the same type and callback. A
                // second 401 is reported as a failure, although the offset is still stored.
                if (!this.request.retried) {
                    this.request.retried = true;
                    LoggerHolder.logger.log("Request retry!");
                    this.request.execute(this.request.method, this.request.path, this.request.body, this.request.requestBody, this.request.headers, this.request.params);
                    this.request.enqueue(this.requestCode, this.callback);
                } else {
                    TUDCCenter.requestResult(request.requestCode, requestCode, -1, response.message(), response.code(), "");
                    response.code();
                    response.message();
                }
            } else {
                // A 401 without the timestamp header is reported at once, with no retry.
                TUDCCenter.requestResult(request.requestCode, requestCode, -1, response.message(), response.code(), "");
            }
        } else {
            if (response.code() == 200) {

                // The callback runs before the report, so any ConfigStore writes it makes are
                // finished by the time TUDCCenter is told; a 200 with no callback is logged but
                // not reported.
                if (this.callback != null) {
                    LoggerHolder.logger.logJson(bodyString);
                    this.callback.onSuccess(bodyString);
                    BaseResponse baseResponse = JsonMapper.fromJson(bodyString, BaseResponse.class);
                    baseResponse.getCode();
                    TUDCCenter.requestResult(request.requestCode, requestCode, baseResponse.getCode(), baseResponse.getMsg(), 200, bodyString);
                }
            } else {
                // Other statuses are reported with -1 as the result and the real HTTP status, but
                // only when a callback is present.
                if (this.callback != null) {
                    TUDCCenter.requestResult(request.requestCode, requestCode, -1, response.message(), response.code(), "");
                    response.code();
                    response.message();
                    LoggerHolder.logger.logError("onFail-code:" + response.code());
                    LoggerHolder.logger.logError("onFail-" + response.message());
                }
            }
        }
    }
}
