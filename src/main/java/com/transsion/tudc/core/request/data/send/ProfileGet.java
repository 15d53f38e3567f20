/*
 * Payload pairing an open id with a ticket string, both set by the constructor.
 */
package com.transsion.tudc.core.request.data.send;

public class ProfileGet extends BaseData {
    public String openId;
    public String ticket;

    public ProfileGet(String openId, String ticket) {
        this.openId = openId;
        this.ticket = ticket;
    }
}
