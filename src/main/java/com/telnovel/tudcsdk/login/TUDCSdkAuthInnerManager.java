/*
 * Keeps process-wide state for two authorization flows behind one lazily created instance: Hi
 * account token lookup and login relayed through the TUDC channel. loginByHiaccount runs only when
 * Tudcsdk is initialized; it reuses or creates the Hi account model and adapts that model's token
 * callbacks to the caller's listener. authorizeLoginByTudc starts the relay login through a
 * delegate that wraps the target activity. Results arrive only when the host forwards
 * onActivityResult here, which matches request codes from the SDK's own CallbackManagerImpl
 * offsets.
 */
package com.telnovel.tudcsdk.login;

import android.app.Activity;
import android.content.Intent;

import com.telnovel.tudcsdk.Tudcsdk;
import com.telnovel.tudcsdk.base.ActivityStartActivityDelegate;
import com.telnovel.tudcsdk.internal.CallbackManagerImpl;
import com.telnovel.tudcsdk.login.model.HiAccountAuthorizeModel;
import com.telnovel.tudcsdk.login.model.ICheckAccountIsExistModel;
import com.telnovel.tudcsdk.login.model.IFindPwModel;
import com.telnovel.tudcsdk.login.model.IHiAccountAuthorizeModel;
import com.telnovel.tudcsdk.login.model.ILoginByTudcAuthroizeModel;
import com.telnovel.tudcsdk.login.model.IUserSt;
import com.telnovel.tudcsdk.login.model.LoginByTudcAuthroizeModel;
import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;

/**
 * 授权登录内部使用的管理类
 */
public class TUDCSdkAuthInnerManager {

    private final String TAG = TUDCSdkAuthInnerManager.class.getSimpleName();
    /**
     * The field is volatile so that the double-checked locking in getManager publishes a fully
     * constructed instance.
     */
    static private volatile TUDCSdkAuthInnerManager instance = null;

    private IFindPwModel mFindPwModel;
    private IUserSt mUserSt;
    private IHiAccountAuthorizeModel mHiAccountAuthorizeModel;
    private ILoginByTudcAuthroizeModel mLoginByTudcAuthroizeModel;
    private ICheckAccountIsExistModel mCheckAccountIsExistModel;

    /**
     * AuthorizeLoginFragment puts this value into the cancel_code extra when the user switches
     * account.
     */
    public final static int SWITCHACCOUNT_CANCELCODE = 1001;
    public final static String THIRDAPPID = "third_appid";

    /**
     * 获取实例(单例)
     */
    static public TUDCSdkAuthInnerManager getManager() {
        if (instance == null) {
            synchronized (TUDCSdkAuthInnerManager.class) {
                if (instance == null) {
                    instance = new TUDCSdkAuthInnerManager();
                }
            }
        }
        return instance;
    }

    TUDCSdkAuthInnerManager() {

    }

    /**
     * Hi账号登录
     */
    public void loginByHiaccount(Activity activity, final TudcInnerListener.HiAccountLoginListener listener) {
        if (Tudcsdk.isInitialized()) {
            if (mHiAccountAuthorizeModel == null) {
                mHiAccountAuthorizeModel = new HiAccountAuthorizeModel();
            }
            // Because the listener may be null, each callback checks it before forwarding.
            mHiAccountAuthorizeModel.toGetHiAccount(activity, new IHiAccountAuthorizeModel.OnGetHiAccountTokenListener() {
                @Override
                public void onGetTokenSuccess(String token, String openId) {
                    if (listener != null) {
                        listener.hiAccountLoginSuccess(token, openId);
                    }
                }

                @Override
                public void onGetTokenFail() {
                    if (listener != null) {
                        // Every token failure is reported with code -1 and a fixed message; no
                        // detail from the model is passed on.
                        listener.hiAccountLoginFail(-1, "account not log in");
                    }
                }
            });

        }
    }

    /**
     * 取消Hi账号登录
     */
    public void cancelLoginByHiaccount() {
        if (mHiAccountAuthorizeModel != null) {
            // After this, results with the LoginByOldAccount request code are no longer routed to
            // any model.
            mHiAccountAuthorizeModel = null;
        }
    }


    //通过TUDC渠道中转授权登录
    public void authorizeLoginByTudc(Activity targetActivity, TudcInnerListener.TudcAuthorizeLoginListener listener) {
        // Unlike loginByHiaccount, this method does not check Tudcsdk.isInitialized.
        if (mLoginByTudcAuthroizeModel == null) {
            mLoginByTudcAuthroizeModel = new LoginByTudcAuthroizeModel();
        }
        // The model starts its activity through the delegate, so the answer has to come back
        // through onActivityResult below.
        mLoginByTudcAuthroizeModel.startLogin(new ActivityStartActivityDelegate(targetActivity), listener);
    }

    /**
     * 处理登录回调的Activity的onActivityResult
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Both checks run independently on every result, and each model receives only its own
        // request code.
        if (mLoginByTudcAuthroizeModel != null && CallbackManagerImpl.RequestCodeOffset.Authorize.toRequestCode() == requestCode) {
            mLoginByTudcAuthroizeModel.onActivityResult(requestCode, resultCode, data);
        }

        if (mHiAccountAuthorizeModel != null && CallbackManagerImpl.RequestCodeOffset.LoginByOldAccount.toRequestCode() == requestCode) {
            mHiAccountAuthorizeModel.onActivityResult(requestCode, resultCode, data);
        }
    }

}
