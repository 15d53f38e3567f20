/*
 * Verifies a password alone, without the lang argument that IFindPwModel's onPasswordVerify takes.
 */
package com.telnovel.tudcsdk.login.model;

import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;

public interface IPasswordVerifyModel {
    void passwordVerify(String password, Object mData, TudcInnerListener.TudcPasswordVerifyListener listener);
}
