package com.transsion.tudc.core.request.data.send;

public class BindTwitter extends BaseData {
    public String openId;
    public String token;
    public String secret;

    public BindTwitter(String openId, String token, String secret) {
        this.openId = openId;
        this.token = token;
        this.secret = secret;
    }
}
