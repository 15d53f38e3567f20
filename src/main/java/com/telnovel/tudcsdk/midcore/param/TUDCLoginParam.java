/*
 * Holds one login or bind request, filled directly or through constructors that chain down to the
 * ten-argument form. The shorter forms fill the gaps with null. No constructor sets
 * third_loginType or isChangeBind, so they stay 0 and false until assigned.
 */
package com.telnovel.tudcsdk.midcore.param;

/**
 * One login or bind call. The account goes to user_name and phone (and email where no email is
 * given apart); the password slot also serves as captcha and, where no token is given apart,
 * token.
 */
public class TUDCLoginParam {
    public int type;
    public String cc;
    public String user_name;
    public String email;
    public String phone;
    public String password;
    public String captcha;
    public String open_id;
    public String token;
    public String token_secret;
    public int third_loginType;
    public String api_key;
    public String api_secret;
    public boolean isChangeBind;

    public TUDCLoginParam() {
    }

    /**
     * Sets only type, phone, captcha and cc; user_name, password and the other fields stay null.
     */
    public TUDCLoginParam(int type, String phone, String captcha, String cc) {
        this.type = type;
        this.phone = phone;
        this.captcha = captcha;
        this.cc = cc;
    }

    public TUDCLoginParam(int type, String account, String password, String token_secret, String open_id, String cc) {
        this(type, account, password, token_secret, open_id, null, null, cc);
    }

    public TUDCLoginParam(int type, String account, String password, String token_secret, String open_id,
                          String api_key, String api_secret, String cc) {
        this(type, account, account, password, password, token_secret, open_id, api_key, api_secret, cc);
    }

    public TUDCLoginParam(int type, String account, String email, String password, String token,
                          String token_secret, String open_id, String api_key, String api_secret) {
        // Same as the ten-argument form, with cc left null.
        this(type, account, email, password, token, token_secret, open_id, api_key, api_secret, null);
    }

    public TUDCLoginParam(int type, String account, String email, String password, String token,
                          String token_secret, String open_id, String api_key, String api_secret, String cc) {
        this.type = type;
        this.user_name = account;
        this.phone = account;
        this.email = email;
        this.password = password;
        this.captcha = password;
        this.token = token;
        this.token_secret = token_secret;
        this.open_id = open_id;
        this.api_key = api_key;
        this.api_secret = api_secret;
        this.cc = cc;
    }
}
