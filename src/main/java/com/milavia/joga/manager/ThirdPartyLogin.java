/*
 * Signs users in with Facebook, Google or Twitter through the Tudcsdk inner manager, then
 * registers the account with the app server. SDK callbacks either report errors, report an
 * auth-stage id and token, or call handleLogin. handleLogin sends saveUserInfo, and LoginCallback
 * turns the server reply into UserSession.onLoginSuccess plus onSuccess, or onFailure. init must
 * run with the Application before any login, and the host activity must forward its results
 * through onActivityResult2.
 */
package com.milavia.joga.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.telnovel.tudcsdk.Tudcsdk;
import com.telnovel.tudcsdk.constant.BuildApkConfig;
import com.telnovel.tudcsdk.login.TUDCSdk3rdInnerManager;
import com.telnovel.tudcsdk.login.model.listener.Tudc3rdInnerListener;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.milavia.components.api.ApiRequests;
import com.milavia.components.action.ActionController;
import com.milavia.components.net.ApiResponse;
import com.milavia.components.net.RequestDispatcher;
import com.milavia.components.utils.StringUtils2;
import com.milavia.joga.R;
import com.milavia.joga.application.TRApplication;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;

public class ThirdPartyLogin {
    /**
     * onError carries SDK-stage codes (101 cancel or connection failure, 102 login or auth
     * failure, 103 SDK error). onFailure carries server-stage codes 104 and 105. onSuccessWithData
     * reports the auth-stage id and token, and onSuccess follows a successful server save.
     */
    public interface LoginListener2 {
        void onSuccess(int type);
        void onError(int type, int errorCode, String errorMessage);
        void onSuccessWithData(int type, String id, String token);
        void onFailure(int code, String msg, int type);
    }
    private static final String logTag = ThirdPartyLogin.class.getSimpleName();
    /**
     * A single callback serves all login types: handleLogin sets its loginType just before each
     * saveUserInfo, and logout cancels requests by this instance.
     */
    private LoginCallback callback = new LoginCallback();
    private Context context;
    private LoginListener2 listener;
    /**
     * Set by reportSuccess and read by handleLogin to build the Facebook picture URL, so it stays
     * null until an auth-success callback has run.
     */
    private String userId;

    class LoginCallback extends ActionController {
        private int loginType;
        public void setLoginType(int loginType) {
            this.loginType = loginType;
        }
        @Override
        public void report(ApiResponse response) {
            if (null != listener) {
                // A request-level failure becomes code 104, with the response message or "onError"
                // when there is no response.
                listener.onFailure(104, null != response ? response.getMessage() : "onError", loginType);
            }
        }
        @Override
        public void notifyAndReport(ApiResponse response) {
            if (null == response || null == response.asJson()) {
                if (null != listener) {
                    listener.onFailure(105, "success but no data", loginType);
                }
                return;
            }
            // The body's own code must be 1000. The session then stores the "data" object before
            // onSuccess fires, and any other code becomes 104 with the server's "msg".
            if (response.asJson().optInt("code") == 1000) {
                UserSession.onLoginSuccess(loginType, response.asJson().optJSONObject("data"));
                if (null != listener) {
                    listener.onSuccess(loginType);
                }
            } else {
                if (null != listener) {
                    listener.onFailure(104, response.asJson().optString("msg"), loginType);
                }
            }
        }
    }

    public ThirdPartyLogin(LoginListener2 listener) {
        this.listener = listener;
        // Server requests use the application context rather than the activity passed to the login
        // methods.
        this.context = TRApplication.getInstance();
    }

    private void reportError(int type, int errorCode, String errorMessage) {
        if (null != listener) {
            listener.onError(type, errorCode, errorMessage);
        }
    }

    private void reportSuccess(int type, String id, String token) {
        this.userId = id;
        if (null != listener) {
            listener.onSuccessWithData(type, id, token);
        }
    }

    /**
     * facebook登录
     */
    public void loginByFacebook(Activity context) {
        TUDCSdk3rdInnerManager.getManager().loginByFaceBook(context
                , new Tudc3rdInnerListener.FaceBookLoginListener() {

                    @Override
                    public void facebookLoginTudcSuccess(String s, String s1, String s2) {
                        Log.d(logTag, "googleAuthSuccess name = " + s1 + " ; avatar = " + s2);
                        // The arguments arrive as token, name and avatar, matching handleLogin's
                        // parameter order.
                        handleLogin(1, s, s1, s2);
                    }

                    @Override
                    public void facebookLoginTudcError(int i, String s) {
                        reportError(1, 103, "code = " + i + " ; msg = " + s);
                    }

                    @Override
                    public void facebookLoginCancel() {
                        reportError(1, 101, "cancel");
                    }

                    @Override
                    public void facebookLoginFail(int i, String s) {
                        reportError(1, 102, "code = " + i + " ; msg = " + s);
                    }

                    @Override
                    public void facebookAuthSuccess(String s, String s1) {
                        reportSuccess(1, s, s1);
                    }
                });
    }
    public void loginByGoogle2(final FragmentActivity context) {
        TUDCSdk3rdInnerManager.getManager().loginByGoogle(context
                , new Tudc3rdInnerListener.GoogleLoginListener() {
                    @Override
                    public void googleAuthSuccess(String s, String s1, String s2) {
                        Log.d(logTag, "googleAuthSuccess s = " + s + " ; s2 = " + s1 + " ; s3 = " + s2);
                        // Google reports its first two values as id and token.
                        reportSuccess(2, s, s1);
                    }

                    @Override
                    public void googleLoginTudcSuccess(String s, String s1, String s2) {
                        Log.d(logTag, "name" + s1 + " ; avatar = " + s2);
                        handleLogin(2, s, s1, s2);
                    }

                    @Override
                    public void googleLoginTudcError(int i, String s) {
                        reportError(2, 103, "code = " + i + " ; msg = " + s);
                    }

                    @Override
                    public void googleAuthFail() {
                        reportError(2, 102, "auth fail");
                    }

                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        reportError(2, 101, "code = " + connectionResult.getErrorCode() + " ; msg = " + connectionResult.getErrorMessage());
                    }
                });
    }
    public void loginByTwitter2(FragmentActivity context) {
        TUDCSdk3rdInnerManager.getManager().loginByTwitter(context
                , new Tudc3rdInnerListener.TwitterLoginListner() {
                    @Override
                    public void TwitterLoginSuccess(String s, String s1, String s2) {
                        handleLogin(3, s, s1, s2);
                    }

                    @Override
                    public void TwitterLoginFail(int i, String s) {
                        reportError(3, 102, "code = " + i + " ; msg = " + s);
                    }

                    @Override
                    public void twitterAuthSuccess(String s, String s1, String s2) {
                        Log.d(logTag, "twitterAuthSuccess s = " + s + " ; s1 = " + s1 + " ; s2 = " + s2);
                        // Twitter passes its second and third values as id and token, while Google
                        // and Facebook pass their first two.
                        reportSuccess(3, s1, s2);
                    }
                });
    }

    // loginType: 1 = Facebook, 2 = Google, 3 = Twitter
    private void handleLogin(final int loginType, final String token, final String name, String avatar) {
        // The URL uses userId at call time. For type 1 it replaces the SDK avatar, or it is sent
        // with the name fetched from the Graph API.
        final String pictureUrl = "http://graph.facebook.com/" + userId + "/picture?type=large";
        // For Facebook with a blank name and a current access token, the name is fetched
        // asynchronously from "/me" before saving. Only the "name" field is used, and nothing is
        // saved if the Graph response has no JSON.
        if (loginType == 1 && StringUtils2.isBlank(name) && AccessToken.getCurrentAccessToken() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("fields", "gender,picture,name,id,email,permissions");
            GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
                    "/me", bundle, HttpMethod.GET,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse graphResponse) {
                            if (graphResponse.getJSONObject() != null) {
                                String name = graphResponse.getJSONObject().optString("name");
                                callback.setLoginType(loginType);
                                ApiRequests.saveUserInfo(context, token, name, pictureUrl, callback);
                            }
                        }
                    });
            request.executeAsync();
        } else {
            if (loginType == 1) avatar = pictureUrl;
            callback.setLoginType(loginType);
            ApiRequests.saveUserInfo(context, token, name, avatar, callback);
        }
    }

    public static GoogleSignInClient createGoogleClient(Activity context) {
        // Uses default sign-in and requests an ID token with the client id held in a string
        // resource.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.el))
                .build();
        return GoogleSignIn.getClient(context, gso);
    }

    public void onActivityResult2( int requestCode, int resultCode, Intent data) {
        // The SDK completes login flows started from the activity only when it receives these
        // results.
        TUDCSdk3rdInnerManager.getManager().onActivityResult(requestCode, resultCode, data);
    }

    public static void init(Application context)
    {
        // The SDK is initialized with the new-server flag and the "joga" channel before
        // UserSession is loaded.
        Tudcsdk.sdkInitialize(context, null);
        BuildApkConfig.setNewServer(true);
        Tudcsdk.setChannelId("joga");

        UserSession.loadSession();
    }

    public void logout() {
        // Detaches the SDK listeners for all three providers and cancels in-flight server requests
        // tied to callback. UserSession is not cleared here.
        TUDCSdk3rdInnerManager.getManager().cancelLoginByGoogleListener();
        TUDCSdk3rdInnerManager.getManager().cancelLoginByTwitterListener();
        TUDCSdk3rdInnerManager.getManager().cancelLoginByFacebookListener();
        RequestDispatcher.cancelByListener(callback);
    }

}
