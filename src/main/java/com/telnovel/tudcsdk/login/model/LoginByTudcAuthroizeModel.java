/*
 * Logs in by handing off to an external authorization app. startLogin checks that the app is
 * installed, stores the listener, and launches an explicit intent carrying the SDK app id. The
 * matching activity result must be passed to onActivityResult, which turns cancel, an empty result
 * and a non-empty result into the listener's cancel, fail and success callbacks.
 */
package com.telnovel.tudcsdk.login.model;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tudc.res.R;
import com.telnovel.tudcsdk.Tudcsdk;
import com.telnovel.tudcsdk.base.StartActivityDelegate;
import com.telnovel.tudcsdk.internal.CallbackManagerImpl;
import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;
import com.telnovel.tudcsdk.utils.AuthUtil;

public class LoginByTudcAuthroizeModel implements ILoginByTudcAuthroizeModel {

    private TudcInnerListener.TudcAuthorizeLoginListener mOnLoginByTudcAuthorizeListener;

    @Override
    public void startLogin(StartActivityDelegate delegate, TudcInnerListener.TudcAuthorizeLoginListener listener) {
        mOnLoginByTudcAuthorizeListener = listener;
        // If the app is missing, the listener gets code -1 with a localized message and nothing is
        // launched; the listener is called here without a null check.
        if (!AuthUtil.isTudcExist()) {
            mOnLoginByTudcAuthorizeListener.tudcAuthorizeLoginFail(-1, Tudcsdk.getApplicationContext().getResources()
                    .getString(R.string.tudc_is_not_exist));
            return;
        }
        Intent intent = new Intent("com.tudc.platform.PLATFORM_ACTION");
        intent.setPackage("com.transsion.tudc");

        intent.putExtra("third_appid", Tudcsdk.getUserApp_Id());
        delegate.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Authorize.toRequestCode());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel carries the app's cancel_code extra, or 0 when no intent came back; result
        // codes other than canceled and OK are ignored.
        if (resultCode == Activity.RESULT_CANCELED) {
            int cancelCode = 0;
            if (data != null) {
                cancelCode = data.getIntExtra("cancel_code", 0);
            }
            if (mOnLoginByTudcAuthorizeListener != null) {
                mOnLoginByTudcAuthorizeListener.tudcAuthorizeLoginCancel(cancelCode);
            }

        } else if (resultCode == Activity.RESULT_OK) {
            String loginResult = "";
            if (data != null) {
                loginResult = data.getStringExtra("loginresult");
            }
            // An OK result with a missing or empty loginresult is reported as failure code 0 with
            // the login_errmsg extra, which may be null.
            if (TextUtils.isEmpty(loginResult)) {
                String errorMsg = data != null ? data.getStringExtra("login_errmsg") : null;
                if (mOnLoginByTudcAuthorizeListener != null) {
                    mOnLoginByTudcAuthorizeListener.tudcAuthorizeLoginFail(0, errorMsg);
                }
            } else {
                if (mOnLoginByTudcAuthorizeListener != null) {
                    mOnLoginByTudcAuthorizeListener.tudcAuthorizeLoginSuccess(loginResult);
                }
            }
        }
    }

}
