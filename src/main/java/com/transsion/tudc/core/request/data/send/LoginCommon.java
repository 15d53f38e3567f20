/*
 * Login request body holding the account type (3 unless the constructor passes another), country
 * code, account and the password signed with HashUtil.sign.
 */
package com.transsion.tudc.core.request.data.send;

import android.text.TextUtils;

import com.transsion.tudc.core.request.encrypt.HashUtil;

public class LoginCommon extends BaseData {
    public int accountType = 3;

    public String cc;
    public String account = "";

    public String pwds = "";

    public LoginCommon(int accountType, String cc, String account, String password) {
        this.accountType = accountType;
        this.cc = cc;
        this.account = account;
        // A null or empty password is not signed, so pwds is sent as the empty string.
        if(!TextUtils.isEmpty(password)) {
            pwds = HashUtil.sign(password);
        }
    }
}
