package com.transsion.tudc.core.request;

import com.telnovel.tudcsdk.constant.BuildApkConfig;
import com.transsion.core.AppContextHolder;
import com.transsion.tudc.core.request.signing.SignedRequest;
import com.transsion.tudc.core.request.util.LoggerHolder;
import com.transsion.tudc.core.request.util.RequestHelper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

public abstract class BaseRequest {

    private String tag = "";

    private static SSLContext sslContext = null;

    public interface ResponseCallback {
        void onSuccess(String response);
    }
    int requestCode = 0;
    okhttp3.aa requestBody;
    okhttp3.z request;
    private okhttp3.x client;
    String method;
    String path;
    String body;
    Map headers;
    Map params;
    SignedRequest requestFactory;
    boolean retried = false;

    public BaseRequest(int requestCode) {
        this.requestCode = requestCode;
    }

    public final void execute(String method, String path, String body, okhttp3.aa requestBody, Map headers, Map params) {
        this.method = method;
        this.path = path;
        this.body = body;
        this.requestBody = requestBody;
        this.headers = headers;
        this.params = params;
        if (sslContext == null) {
            sslContext = RequestHelper.createSslContext(AppContextHolder.getContext());
        }
        this.requestFactory = new SignedRequest(method, body, path, headers, this.params);

        okhttp3.t headerses = this.requestFactory.getHeaders();
        okhttp3.z.a requestBuilder = new okhttp3.z.a();
        requestBuilder.a(this.requestFactory.getUrl()).a(headerses);
        if (requestBody != null) {
            requestBuilder.a(requestBody);
        } else if (body != null && body.length() != 0) {
            requestBuilder.a(okhttp3.r.create(okhttp3.v.a("application/json; charset=utf-8"), body));
            LoggerHolder.logger.logJson(body);
        }
        this.request = requestBuilder.b();
        if (BuildApkConfig.isNewServer()) {
            this.client = (new okhttp3.x.a()).a(15, TimeUnit.SECONDS).b(15, TimeUnit.SECONDS).b();
        } else {
            this.client = (new okhttp3.x.a()).a(15, TimeUnit.SECONDS).b(15, TimeUnit.SECONDS).a(sslContext.getSocketFactory()).b();
        }

        LoggerHolder.logger.log("send body \n" + body);
        LoggerHolder.logger.log("send Headers \n" + headerses);
    }

    protected final void enqueue(int type, BaseRequest.ResponseCallback callback) {
        this.client.a(this.request).a(new RequestCallback(this, callback, type));
    }
}
