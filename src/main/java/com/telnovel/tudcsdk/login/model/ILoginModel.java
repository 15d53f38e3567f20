/*
 * Logs in from a TUDCLoginParam and logintype; unlike the other models, it returns an int.
 */
package com.telnovel.tudcsdk.login.model;

import com.telnovel.tudcsdk.midcore.param.TUDCLoginParam;
import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;

public interface ILoginModel {
    int login(TUDCLoginParam param, int logintype, Object mData, TudcInnerListener.TudcLoginListener listener);
}
