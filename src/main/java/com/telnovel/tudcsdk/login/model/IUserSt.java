/*
 * Gets a user st with opaque user_data, reporting to a TudcGetUserStListener. OnGetUserSt adapts
 * that listener to one success method through default methods, so an implementer writes only
 * getUserStSuccess.
 */
package com.telnovel.tudcsdk.login.model;

import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;

public interface IUserSt {
    void getUserSt(Object user_data, TudcInnerListener.TudcGetUserStListener listener);

    /**
     * Hears the st and the avatar of a successful exchange; errors are dropped.
     */
    interface OnGetUserSt extends TudcInnerListener.TudcGetUserStListener {
        /**
         * Gets the avatar as its second argument under the name openId; the nickname is not passed
         * on.
         */
        void getUserStSuccess(String token, String openId);

        @Override
        default void onTudcGetUserStSuccess(String st, String nickname, String avatar) {
            getUserStSuccess(st, avatar);
        }

        @Override
        default void onTudcGetUserStError(int code, String msg) {
        }
    }
}
