/*
 * Contract for getting an account id and token, launching an account activity when needed; results
 * come back through OnGetHiAccountTokenListener.
 */
package com.telnovel.tudcsdk.login.model;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

public interface IHiAccountAuthorizeModel {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void toGetHiAccount(final Activity activity, OnGetHiAccountTokenListener listener);

    void toGetHiAccount(final Fragment fragment, OnGetHiAccountTokenListener listener);

    public interface OnGetHiAccountTokenListener {
        void onGetTokenSuccess(String uid, String openid);

        void onGetTokenFail();
    }
}
