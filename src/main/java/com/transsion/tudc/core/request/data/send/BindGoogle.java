/*
 * LoginFacebook's open id and token plus an email; constructor order is openId, email, token.
 */
package com.transsion.tudc.core.request.data.send;

public class BindGoogle extends LoginFacebook {
    public String email;

    public BindGoogle(String openId, String email, String token) {
        super(openId, token);
        this.email = email;
    }
}
