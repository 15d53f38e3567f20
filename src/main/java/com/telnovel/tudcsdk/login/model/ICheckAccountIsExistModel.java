/*
 * Asks whether an email, or a phone with its cc, is already registered; each check takes a reqTag
 * and has its own listener type.
 */
package com.telnovel.tudcsdk.login.model;

import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;

public interface ICheckAccountIsExistModel {
    void tudcCheckEmailIsRegisted(String email, Object reqTag, TudcInnerListener.TudcCheckEmailIsRegistedListener listener);

    void tudcCheckPhoneNumberIsRegisted(String phone, String cc, Object reqTag, TudcInnerListener.TudcCheckPhoneNumberIsRegistedListener listener);
}
