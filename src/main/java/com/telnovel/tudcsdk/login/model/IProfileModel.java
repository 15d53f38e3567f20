/*
 * Fetches a profile for an st and a cc, reporting to GetProfileListener.
 */
package com.telnovel.tudcsdk.login.model;

import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;

public interface IProfileModel {
    void getProfile(String st, String cc, Object extra, TudcInnerListener.GetProfileListener getProfileListener);
}
