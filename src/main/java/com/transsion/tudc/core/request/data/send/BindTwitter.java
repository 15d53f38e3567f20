/*
 * Open id and token from LoginFacebook plus a secret; TwitterLoginRequest serializes it as the
 * JSON body.
 */
package com.transsion.tudc.core.request.data.send;

public class BindTwitter extends LoginFacebook {
    public String secret;

    public BindTwitter(String openId, String token, String secret) {
        super(openId, token);
        this.secret = secret;
    }
}
