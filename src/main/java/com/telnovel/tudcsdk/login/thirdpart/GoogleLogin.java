/*
 * Wraps Google Sign-In through GoogleApiClient. The constructor builds sign-in options from the
 * SDK's server client id and creates a client on the application context. signIn launches the
 * sign-in activity with request code 10, and the caller hands the returned GoogleSignInResult to
 * handleSignInResult. Sign-in and sign-out outcomes go to the registered GoogleSignListener, so
 * setGoogleSignListener has to be called before either flow completes.
 */
package com.telnovel.tudcsdk.login.thirdpart;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.telnovel.tudcsdk.Tudcsdk;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class GoogleLogin {

    public GoogleApiClient.OnConnectionFailedListener listener;

    /**
     * Request code given to startActivityForResult; the hosting activity compares against it to
     * recognise the sign-in reply before passing the data on.
     */
    public static final int GOOGLE_LEGIN_REQUEST_CODE = 10;

    public GoogleSignInOptions gso;
    public GoogleApiClient mGoogleApiClient;

    GoogleSignListener googleSignListener;

    public GoogleLogin(Context context, GoogleApiClient.OnConnectionFailedListener listener) {
        this.listener = listener;

        // Both fields are still null inside a fresh constructor, so these checks always pass and
        // each instance builds its own options and client.
        if (gso == null) {
            // Options are built only when the server client id is non-empty, and that one id is
            // used for both the ID token and the server auth code. Otherwise gso stays null when
            // it is handed to addApi below.
            if (!TextUtils.isEmpty(Tudcsdk.getGoogleServerClientId())) {
                gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestId()
                        .requestIdToken(Tudcsdk.getGoogleServerClientId())
                        .requestProfile()
                        .requestServerAuthCode(Tudcsdk.getGoogleServerClientId())
                        .build();
            }
        }


        if (mGoogleApiClient == null) {
            // The client is built on the application context rather than the context passed in.
            mGoogleApiClient = new GoogleApiClient.Builder(context.getApplicationContext())
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }
    }


    public void signIn(FragmentActivity activity) {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        activity.startActivityForResult(signInIntent, GOOGLE_LEGIN_REQUEST_CODE);
    }

    public void signOut() {
        // The callback calls googleSignListener without a null check, so a listener must be set
        // before signOut's result arrives.
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                if (status.isSuccess()) {

                    googleSignListener.googleLogoutSuccess();

                } else {
                    googleSignListener.googleLogoutFail();
                }
            }
        });
    }

    public String handleSignInResult(GoogleSignInResult result) {
        // A failed sign-in returns "-1". A successful one returns a readable summary of display
        // name, email, ID token, photo URL, id and granted scopes, built only for the return
        // value.
        String res = "-1";
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            res = "登录成功" + "用户名为：" + acct.getDisplayName() + "  邮箱为：" + acct.getEmail() + " token为：" + acct.getIdToken() + " 头像地址为：" + acct.getPhotoUrl()
                    + " Id为：" + acct.getId() + " GrantedScopes为：" + acct.getGrantedScopes();
            // The summary holds the ID token, so only the account id is logged.
            Log.e("res", "res: signed in, id " + acct.getId());
            // The listener is optional here, unlike in signOut, so sign-in can be handled purely
            // through the returned string.
            if (googleSignListener != null) {
                googleSignListener.googleLoginSuccess(acct);
            }
        } else {
            if (googleSignListener != null) {
                googleSignListener.googleLoginFail();
            }
        }
        return res;
    }

    public void setGoogleSignListener(GoogleSignListener googleSignListener) {
        this.googleSignListener = googleSignListener;
    }

    public interface GoogleSignListener {

        void googleLoginSuccess(GoogleSignInAccount acct);
        void googleLoginFail();

        void googleLogoutSuccess();
        void googleLogoutFail();
    }
}
