/*
 * Runs Facebook sign-in. The constructor initialises the Facebook SDK if needed, creates a
 * CallbackManager and registers a callback on the shared LoginManager. login starts the permission
 * request, and the hosting activity must pass its result through getCallbackManager() for the
 * callback to fire. A granted token goes to the model's tudcLogin, and cancel and error go to the
 * listener.
 */
package com.telnovel.tudcsdk.login.thirdpart;

import android.app.Activity;
import android.content.Context;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.telnovel.tudcsdk.login.model.FaceBookModel;
import com.telnovel.tudcsdk.login.model.listener.Tudc3rdInnerListener;

import java.util.Arrays;

/**
 * Facebook sign-in through the Facebook SDK; a granted token goes on to the model's TUDC login.
 */
public class FaceBookLogin {
    private final CallbackManager callbackManager;

    public FaceBookLogin(Context context, final Tudc3rdInnerListener.FaceBookLoginListener listener, final FaceBookModel model) {
        // The guard keeps repeated construction from initialising the SDK again.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context);
        }
        callbackManager = CallbackManager.Factory.create();
        // LoginManager is a process-wide singleton, so this registration ties its results to this
        // instance's callback manager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                model.tudcLogin(result.getAccessToken().getUserId(), result.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                listener.facebookLoginCancel();
            }

            @Override
            public void onError(FacebookException error) {
                // Errors are reported with code -1 and the exception's message.
                listener.facebookLoginFail(-1, error.getMessage());
            }
        });
    }

    public void logOutBeforeLogin() {
        // Ends the current Facebook session, so the next login starts without it.
        LoginManager.getInstance().logOut();
    }

    public void login(Activity activity, boolean is_login_or_logout) {
        // Asks for public_profile and email read permissions.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }
}
