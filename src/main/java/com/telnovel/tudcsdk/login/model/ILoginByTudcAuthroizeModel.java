/*
 * Contract for authorize-login through an external app: startLogin launches it through a delegate,
 * and onActivityResult must receive its result.
 */
package com.telnovel.tudcsdk.login.model;

import android.content.Intent;

import com.telnovel.tudcsdk.base.StartActivityDelegate;
import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;

public interface ILoginByTudcAuthroizeModel {


    public void startLogin(StartActivityDelegate delegate, TudcInnerListener.TudcAuthorizeLoginListener listener);

    public void onActivityResult(int requestCode, int resultCode, Intent data);

}
