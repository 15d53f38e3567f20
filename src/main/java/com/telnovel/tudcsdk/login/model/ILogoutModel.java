/*
 * Logs out, taking only a listener for the outcome.
 */
package com.telnovel.tudcsdk.login.model;

import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;

public interface ILogoutModel {
    void logout(TudcInnerListener.OnLogoutTudcListener listener);
}
