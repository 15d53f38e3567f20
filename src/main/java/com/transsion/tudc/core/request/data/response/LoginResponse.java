/*
 * Login response adding public tgt and uid strings to code and message.
 */
package com.transsion.tudc.core.request.data.response;

public class LoginResponse extends BaseResponse {
    public String tgt;
    public String uid;
}
