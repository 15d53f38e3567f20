/*
 * Fetches bind info with no account argument, reporting to GetTudcBindInfoListener.
 */
package com.telnovel.tudcsdk.login.model;

import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;

public interface IGetBindInfoModel {
    void getBindInfo(Object obj, TudcInnerListener.GetTudcBindInfoListener listener);
}
