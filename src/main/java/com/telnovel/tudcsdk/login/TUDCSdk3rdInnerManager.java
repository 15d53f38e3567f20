/*
 * Keeps process-wide login models for Google, Facebook and Twitter behind one lazily created
 * instance. Each loginBy method does nothing until Tudcsdk is initialized. It then creates or
 * reuses that provider's model with the caller's listener and starts the flow from the given
 * activity. The host activity has to forward onActivityResult here, and that method routes the
 * result by request code to whichever model is still held. The cancel methods drop a model, so
 * later results for that provider are ignored and the next login builds a new model.
 */
package com.telnovel.tudcsdk.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.telnovel.tudcsdk.Tudcsdk;
import com.telnovel.tudcsdk.login.model.FaceBookModel;
import com.telnovel.tudcsdk.login.model.GoogleLoginModel;
import com.telnovel.tudcsdk.login.model.IFaceBookModel;
import com.telnovel.tudcsdk.login.model.IFindPwModel;
import com.telnovel.tudcsdk.login.model.IUserSt;
import com.telnovel.tudcsdk.login.model.TwitterLoginModel;
import com.telnovel.tudcsdk.login.model.listener.Tudc3rdInnerListener;
import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;
import com.telnovel.tudcsdk.login.thirdpart.GoogleLogin;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.facebook.internal.CallbackManagerImpl;
import com.transsion.core.log.Log2;

/**
 * 第三方登录内部使用的管理类
 */
public class TUDCSdk3rdInnerManager {

    private final String TAG = TUDCSdk3rdInnerManager.class.getSimpleName();
    /**
     * The field is volatile so that the double-checked locking in getManager cannot let another
     * thread see a half-built instance.
     */
    static private volatile TUDCSdk3rdInnerManager instance = null;

    private IFindPwModel mFindPwModel;
    private IUserSt mUserSt;
    private IFaceBookModel mFaceBookModel;
    private GoogleLoginModel googleLoginModel;
    private TwitterLoginModel twitterLoginModel;
    private TudcInnerListener.OnLoginBySharedTgtListener mOnLoginBySharedTgtListener;


    /**
     * This has the same value as TUDCSdkAuthInnerManager.SWITCHACCOUNT_CANCELCODE.
     */
    public final static int SWITCHACCOUNT_CANCELCODE = 1001;
    public final static String THIRDAPPID = "third_appid";

    /**
     * 获取实例(单例)
     */
    static public TUDCSdk3rdInnerManager getManager() {
        if (instance == null) {
            synchronized (TUDCSdk3rdInnerManager.class) {
                if (instance == null) {
                    instance = new TUDCSdk3rdInnerManager();
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is package-private, so classes in this package can still create separate
     * instances; getManager returns the shared one.
     */
    TUDCSdk3rdInnerManager() {

    }

    /**
     * google登录
     */
    public void loginByGoogle(FragmentActivity activity, Tudc3rdInnerListener.GoogleLoginListener googleLoginListener) {

        // When the SDK is not initialized, the call returns silently and the listener is never
        // invoked.
        if (Tudcsdk.isInitialized() == true) {
            if (googleLoginModel == null) {
                // The model gets the application context, and the activity is passed only to
                // googleLogin, so the stored model keeps no reference to it.
                googleLoginModel = new GoogleLoginModel(activity.getApplicationContext(), googleLoginListener);
            } else {
                // A reused model is given the new listener, so callbacks go to the most recent
                // caller.
                googleLoginModel.setData(activity.getApplicationContext(), googleLoginListener);
            }

            googleLoginModel.googleLogin(activity);

        }


    }

    /**
     * Clearing the model makes onActivityResult ignore Google results and makes the next
     * loginByGoogle build a new model.
     */
    public void cancelLoginByGoogleListener() {
        if (googleLoginModel != null) {
            googleLoginModel = null;
        }
    }

    /**
     * facebook登录
     */
    public void loginByFaceBook(Activity activity, Tudc3rdInnerListener.FaceBookLoginListener faceBookLoginListener) {
        if (Tudcsdk.isInitialized() == true) {
            if (mFaceBookModel == null) {
                mFaceBookModel = new FaceBookModel(activity.getApplicationContext(), faceBookLoginListener);
            } else {
                mFaceBookModel.setFaceBookLoginListener(faceBookLoginListener);
                // Only a reused Facebook model logs out its earlier session before logging in
                // again; a first login skips this step.
                mFaceBookModel.getFaceBookLoginInstance().logOutBeforeLogin();
            }

            mFaceBookModel.facebookLogin(activity, false);
        }


    }

    public void cancelLoginByFacebookListener() {
        if (mFaceBookModel != null) {
            mFaceBookModel = null;
        }
    }

    /**
     * Twitter登录
     */
    public void loginByTwitter(Activity activity, Tudc3rdInnerListener.TwitterLoginListner twitterLoginListner) {
        Log2.log("TUDC", "-----------------------------------------------version 1.1.11");
        if (Tudcsdk.isInitialized() == true) {
            // The Twitter model is built once, and the current listener is passed again on each
            // twitterLogin call.
            if (twitterLoginModel == null) {
                twitterLoginModel = new TwitterLoginModel(activity.getApplicationContext(), twitterLoginListner);
            }
            twitterLoginModel.twitterLogin(activity,twitterLoginListner);

        }
    }

    public void cancelLoginByTwitterListener() {
        if (twitterLoginModel != null) {
            twitterLoginModel = null;
        }
    }


    /**
     * 处理登录回调的Activity的onActivityResult
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branches are checked in order and only the first match runs. A result whose provider
        // model has been cleared, for example a Google request code while googleLoginModel is
        // null, is dropped.
        if (mFaceBookModel != null && requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
            mFaceBookModel.getFaceBookLoginInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
        } else if (googleLoginModel != null && requestCode == GoogleLogin.GOOGLE_LEGIN_REQUEST_CODE) {
            // Only the data intent reaches the Google model; resultCode is not passed on.
            googleLoginModel.loginTudc(data);
        } else if (twitterLoginModel != null && requestCode == TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE) {
            twitterLoginModel.onActivityResult(requestCode, resultCode, data);

        }

    }

}
