/*
 * Shares the method name TUDCBindPhoneToUid with IBindPhoneToUidModel but reports through a
 * ChangeOrBindPhoneListener instead.
 */
package com.telnovel.tudcsdk.login.model;

import com.telnovel.tudcsdk.midcore.param.TUDCLoginParam;
import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;

public interface IChangePhoneModel {
    void TUDCBindPhoneToUid(TUDCLoginParam param, Object reqTag, TudcInnerListener.ChangeOrBindPhoneListener listener);
}
