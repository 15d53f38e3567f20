/*
 * Connects Google Sign-In to the SDK's own login. googleLogin starts sign-in through GoogleLogin,
 * and the caller then hands the activity-result intent to loginTudc. loginTudc takes the account
 * out of that intent and reports the raw auth outcome to the GoogleLoginListener. It then sends
 * the email, ID token and account id through LoginModel and forwards that login's success or error
 * to the same listener. setData can later replace the listener, while the GoogleLogin and
 * LoginModel instances are created once and reused.
 */
package com.telnovel.tudcsdk.login.model;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.telnovel.tudcsdk.login.model.listener.Tudc3rdInnerListener;
import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;
import com.telnovel.tudcsdk.login.thirdpart.GoogleLogin;
import com.telnovel.tudcsdk.midcore.param.TUDCLoginParam;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.transsion.core.log.Log2;

/**
 * Google Sign
 */
public class GoogleLoginModel implements IGoogleLoginModel, GoogleApiClient.OnConnectionFailedListener {

    private final String TAG = GoogleLoginModel.class.getSimpleName();
    private GoogleLogin googleLogin;
    private LoginModel loginModel;
    Tudc3rdInnerListener.GoogleLoginListener mGoogleLoginListener;
    private String mtoken;

    public GoogleLoginModel(Context context, Tudc3rdInnerListener.GoogleLoginListener listener) {
        if (googleLogin == null) {
            googleLogin = new GoogleLogin(context, this);
        }
        mGoogleLoginListener = listener;
        loginModel = new LoginModel();
    }

    /**
     * Only the listener always changes; the context is used only when googleLogin is still null,
     * so an existing GoogleLogin keeps its original context.
     */
    public void setData(Context context, Tudc3rdInnerListener.GoogleLoginListener listener) {
        if (googleLogin == null) {
            googleLogin = new GoogleLogin(context, this);
        }
        mGoogleLoginListener = listener;
    }

    // Google登录----->>调用auth登陆
    @Override
    public void googleLogin(FragmentActivity fragmentActivity) {
        googleLogin.signIn(fragmentActivity);
    }

    // Google登出----->>
    @Override
    public void googleLogout() {
        googleLogin.signOut();
    }

    // TudcLogin
    @Override
    public void loginTudc(Intent data) {
        // Null means auth failed, and getGoogleSignAccount has already told the listener, except
        // for a successful result with no account, which reports nothing.
        GoogleSignInAccount acct = getGoogleSignAccount(data);
        if (acct != null) {
            Log2.log("google auth success");
            mtoken = acct.getIdToken();

            // The first argument is 6, followed by the email, the ID token, an empty slot, the
            // Google account id and another empty slot.
            TUDCLoginParam tudcLoginParam = new TUDCLoginParam(6,
                    acct.getEmail(), acct.getIdToken(), null, acct.getId(), null);

            // While an earlier LoginModel request is still pending, this call is ignored and
            // neither callback below fires for it.
            loginModel.login(tudcLoginParam, LoginModel.NORMAL_LOGIN, null, new TudcInnerListener.TudcLoginListener() {
                // For NORMAL_LOGIN, LoginModel fills these three arguments with the fetched user
                // token, an empty string and the open id, in that order.
                @Override
                public void onTudcLoginSuccess(String uid, String token, String bindToken) {//登陆成功，将token反馈给第三方
                    Log2.log("google tudclogin success");
                    if (mGoogleLoginListener != null) {
                        mGoogleLoginListener.googleLoginTudcSuccess(uid, token, bindToken);
                    }
                }

                @Override
                public void onTudcLoginError(int errorCode, String errorMsg) {
                    Log2.logError("google tudclogin fail");
                    if (mGoogleLoginListener != null) {
                        mGoogleLoginListener.googleLoginTudcError(errorCode, errorMsg);
                    }
                }
            });
        }else{
            Log2.logError("google auth fail");
        }
    }

    /**
     * 从google登陆返回的data中获取用户信息
     *
     * @param data
     * @return
     */
    private GoogleSignInAccount getGoogleSignAccount(Intent data) {
        // There are three outcomes. A null intent or an unsuccessful result reports googleAuthFail
        // and returns null. A successful result with an account reports googleAuthSuccess before
        // returning it. A successful result whose account is null returns null with no callback.
        GoogleSignInAccount signInAccount = null;
        if (data != null) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null && result.isSuccess()) {
                signInAccount = result.getSignInAccount();
                if (signInAccount != null) {// google auth登陆成功，返回用户信息
                    if (mGoogleLoginListener != null) {
                        mGoogleLoginListener.googleAuthSuccess(signInAccount.getEmail(), signInAccount.getIdToken(), signInAccount.getId());
                    }
                    Log2.log("gmail:" + signInAccount.getEmail() + "---openid:" + signInAccount.getId());
                }
            } else {// google auth登陆失败
                if (mGoogleLoginListener != null) {
                    // The status is logged only when a listener is set, because this whole failure
                    // branch sits inside the listener check.
                    if (result != null) {
                        Log2.logWithTag("getGoogleSignAccount", result.getStatus().toString());
                    }
                    mGoogleLoginListener.googleAuthFail();
                }
            }
        } else {
            if (mGoogleLoginListener != null) {
                mGoogleLoginListener.googleAuthFail();
            }
        }
        return signInAccount;
    }

    /**
     * Passes the ConnectionResult to the listener unchanged; nothing is retried and no state
     * changes.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (mGoogleLoginListener != null) {
            mGoogleLoginListener.onConnectionFailed(connectionResult);
        }
    }
}
