/*
 * Payload pairing a type string with a token string, both public and set once.
 */
package com.transsion.tudc.core.request.data.send;

public class GetStByToken extends BaseData {
    public String type;
    public String token;

    public GetStByToken(String type, String token) {
        this.type = type;
        this.token = token;
    }
}
