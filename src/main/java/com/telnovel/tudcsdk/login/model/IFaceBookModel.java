/*
 * Facebook sign-in and the TUDC login made from its uid and credential. None of the login calls
 * takes a listener; the only listener slot is setFaceBookLoginListener, whose
 * FaceBookLoginListener carries auth and TUDC login outcomes.
 */
package com.telnovel.tudcsdk.login.model;

import android.app.Activity;
import com.telnovel.tudcsdk.login.model.listener.Tudc3rdInnerListener;
import com.telnovel.tudcsdk.login.thirdpart.FaceBookLogin;

public interface IFaceBookModel {
    void facebookLogin(Activity activity, boolean is_login_or_logout);

    void tudcLogin(String param_facebook_uid, String credential);

    void tudcLoginForSdk(String param_facebook_uid, String credential);

    FaceBookLogin getFaceBookLoginInstance();

    void setFaceBookLoginListener(Tudc3rdInnerListener.FaceBookLoginListener listener);
}
