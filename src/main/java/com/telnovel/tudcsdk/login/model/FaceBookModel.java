/*
 * Connects a Facebook sign-in to a TUDC login. The constructor creates a FaceBookLogin on the
 * application context and calls logOutBeforeLogin on it, and facebookLogin hands the activity to
 * that object. tudcLogin takes a Facebook uid and credential and logs in to TUDC through
 * LoginModel. Both stages are reported to the FaceBookLoginListener stored in
 * mTudcInnerFaceBookLoginListener.
 */
package com.telnovel.tudcsdk.login.model;

import android.app.Activity;
import android.content.Context;

import com.telnovel.tudcsdk.login.model.listener.Tudc3rdInnerListener;
import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;
import com.telnovel.tudcsdk.login.thirdpart.FaceBookLogin;
import com.telnovel.tudcsdk.midcore.param.TUDCLoginParam;

public class FaceBookModel implements IFaceBookModel {

    private final String TAG = FaceBookModel.class.getSimpleName();

    private FaceBookLogin faceBookLogin;

    Tudc3rdInnerListener.FaceBookLoginListener mTudcInnerFaceBookLoginListener;

    private LoginModel loginModel;

    public FaceBookModel(Context context, Tudc3rdInnerListener.FaceBookLoginListener listener) {
        // The field is always null in a new instance, so this check always creates the
        // FaceBookLogin, giving it this model as well as the listener.
        if (faceBookLogin == null) {
            faceBookLogin = new FaceBookLogin(context.getApplicationContext(), listener,FaceBookModel.this);
        }
        faceBookLogin.logOutBeforeLogin();
        this.mTudcInnerFaceBookLoginListener = listener;
        loginModel = new LoginModel();
    }

    @Override
    public void facebookLogin(Activity activity, boolean is_login_or_logout) {
        faceBookLogin.login(activity, is_login_or_logout);
    }

    @Override
    public void tudcLogin(String param_facebook_uid, String credential) {
        // The listener hears of the Facebook auth before the TUDC login starts, then its outcome.
        mTudcInnerFaceBookLoginListener.facebookAuthSuccess(param_facebook_uid,credential);
        // The parameter is built with the value 7, the credential and the Facebook uid, with the
        // other slots left null.
        TUDCLoginParam param = new TUDCLoginParam(7, null,
                credential, null, param_facebook_uid,null);
        // The anonymous callbacks read mTudcInnerFaceBookLoginListener when they fire, so a
        // listener set meanwhile with setFaceBookLoginListener gets the result; phone, user_mid
        // and dialog_flag are not passed on.
        loginModel.login(param, LoginModel.NORMAL_LOGIN, null, new TudcInnerListener.PhoneAndPasswordLoginListener() {
            @Override
            public void onPhoneAndPasswordLoginSuccess(String md5_pwd_salt, String user_name, String mail, String phone, String user_mid) {
                mTudcInnerFaceBookLoginListener.facebookLoginTudcSuccess(md5_pwd_salt, user_name, mail);
            }

            @Override
            public void onPhoneAndPasswordLoginError(int error_code, String error_msg,int dialog_flag) {
                mTudcInnerFaceBookLoginListener.facebookLoginTudcError(error_code, error_msg);
            }
        });
    }

    @Override
    public void tudcLoginForSdk(String param_facebook_uid, String credential) {
        }

    @Override
    public FaceBookLogin getFaceBookLoginInstance() {
        return faceBookLogin;
    }
    @Override
    public void setFaceBookLoginListener(Tudc3rdInnerListener.FaceBookLoginListener listener){
        this.mTudcInnerFaceBookLoginListener = listener;
    }

}
