/*
 * Twitter sign-in, either from an Activity with a TwitterLoginListner or for the SDK with a
 * TwitterAuthListner; onActivityResult takes activity results from the host.
 */
package com.telnovel.tudcsdk.login.model;

import android.app.Activity;
import android.content.Intent;
import com.telnovel.tudcsdk.login.model.listener.Tudc3rdInnerListener;

public interface ITwitterLoginModel {
    void twitterLogin(Activity activity, Tudc3rdInnerListener.TwitterLoginListner listener);

    void twitterLoginForSdk(TwitterAuthListner listner);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
