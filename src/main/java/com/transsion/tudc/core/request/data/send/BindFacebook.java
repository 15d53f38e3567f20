/*
 * Payload identical to LoginFacebook: an open id and a token.
 */
package com.transsion.tudc.core.request.data.send;

public class BindFacebook extends LoginFacebook {

    public BindFacebook(String openId, String token) {
        super(openId, token);
    }
}
