/*
 * Holds one callback interface per provider: Google, Facebook and Twitter. In each, TUDC success
 * carries st, nickname and avatar, and a TUDC error carries a code and message; only Facebook has
 * a cancel callback.
 */
package com.telnovel.tudcsdk.login.model.listener;

import com.google.android.gms.common.ConnectionResult;

/**
 * Third-party sign-in: the provider's answer (auth), then the TUDC login made with it.
 */
public interface Tudc3rdInnerListener {

    interface GoogleLoginListener {
        void googleAuthSuccess(String email, String token, String openId);

        void googleAuthFail();

        void googleLoginTudcSuccess(String st, String nickname, String avatar);

        void googleLoginTudcError(int code, String msg);

        /**
         * Gets Google Play services' ConnectionResult when the client connection fails, apart from
         * googleAuthFail, which carries no detail.
         */
        void onConnectionFailed(ConnectionResult connectionResult);
    }

    interface FaceBookLoginListener {
        void facebookAuthSuccess(String openId, String token);

        void facebookLoginTudcSuccess(String st, String nickname, String avatar);

        void facebookLoginTudcError(int code, String msg);

        void facebookLoginCancel();

        void facebookLoginFail(int code, String msg);
    }

    interface TwitterLoginListner {
        /**
         * Argument order is secret, token, userId, unlike Facebook's openId then token.
         */
        void twitterAuthSuccess(String secret, String token, String userId);

        void TwitterLoginSuccess(String st, String nickname, String avatar);

        void TwitterLoginFail(int code, String msg);
    }
}
