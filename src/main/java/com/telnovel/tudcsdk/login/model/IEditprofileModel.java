/*
 * Updates a profile for user_mid in one of two forms: a TUDCUserProfiles object with a user name,
 * or a profile JSON string with a gestureCode; both report to UpdateProfileListener.
 */
package com.telnovel.tudcsdk.login.model;

import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;
import com.telnovel.tudcsdk.midcore.param.TUDCUserProfiles;

public interface IEditprofileModel {
    void updateProfile(String user_mid, TUDCUserProfiles profiles, String user_name, Object userData, TudcInnerListener.UpdateProfileListener listener);

    void updateProfile(String user_mid, String profile_json_str, String gestureCode, Object userData, TudcInnerListener.UpdateProfileListener listener);
}
