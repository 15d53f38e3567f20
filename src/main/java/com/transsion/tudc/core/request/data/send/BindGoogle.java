package com.transsion.tudc.core.request.data.send;

public class BindGoogle extends BaseData {
    public String openId;
    public String email;
    public String token;

    public BindGoogle(String openId, String email, String token) {
        this.openId = openId;
        this.email = email;
        this.token = token;
    }
}
