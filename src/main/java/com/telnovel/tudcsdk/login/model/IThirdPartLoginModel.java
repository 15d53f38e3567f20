/*
 * Third-party account steps against TUDC: authenticating by phone with a token, checking whether a
 * phone is bound, binding from a TUDCLoginParam, and getting an st by token. Each step reports
 * through its own listener type.
 */
package com.telnovel.tudcsdk.login.model;

import com.telnovel.tudcsdk.midcore.param.TUDCLoginParam;
import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;

public interface IThirdPartLoginModel {
    void TUDCAuthByPhone(String phoneNumber, String phonenumbercc, String token, Object extra, TudcInnerListener.ThirdPartyAuthTudcListener listener);

    void TUDCCheckIsBindPhone(TudcInnerListener.ThirdPartyRelatedPhoneNumberListener listener);

    void TUDCBind(TUDCLoginParam tudcLoginParam, Object extra, TudcInnerListener.ThirdPartyRelatedTudcListener listener);

    void TUDCGetStByToken(String token, Object extra, TudcInnerListener.ThirdpartyGetStByTokenTudcListener listener);
}
