/*
 * Payload of an open id and a token; BindFacebook, BindGoogle and BindTwitter extend it.
 */
package com.transsion.tudc.core.request.data.send;

public class LoginFacebook extends BaseData {
    public String openId;
    public String token;

    public LoginFacebook(String openId, String token) {
        this.openId = openId;
        this.token = token;
    }
}
