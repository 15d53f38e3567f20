/*
 * Google login contract: start sign-in, sign out, and turn a sign-in result intent into an SDK
 * login.
 */
package com.telnovel.tudcsdk.login.model;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

public interface IGoogleLoginModel {

    void googleLogin(FragmentActivity fragmentActivity);

    void googleLogout();

    void loginTudc(Intent data);
}
