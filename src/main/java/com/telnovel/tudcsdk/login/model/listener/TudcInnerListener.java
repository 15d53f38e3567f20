/*
 * Declares the callbacks that the SDK's account calls report to. Most pair a success method with
 * an error method that carries a code and a message, and some add a cancel or progress method.
 * Some interfaces turn one callback shape into another through default methods, so an implementer
 * writes only its own methods and the inherited ones are routed to them. TudcLoginListener folds
 * both third-party relation results into login success or error, and PhoneAndPasswordLoginListener
 * then folds those into its own pair. Two interfaces declare no methods.
 */
package com.telnovel.tudcsdk.login.model.listener;

import com.telnovel.tudcsdk.internal.TudcErrorImpl;
import com.telnovel.tudcsdk.internal.bean.BindInfo;
import com.telnovel.tudcsdk.midcore.param.TUDCUserProfiles;

/**
 * Listeners of the SDK's account calls. Where a call hands its result to a listener of another
 * form, the receiving listener carries a default that passes it on.
 */
public interface TudcInnerListener {

    /**
     * Failure arrives as one TudcErrorImpl object, not as a code and a message.
     */
    interface ChangeOrBindForValidateListener {
        void onSuccess();

        void onFailed(TudcErrorImpl error);
    }

    interface ChangeOrBindPhoneListener {
        void onChangeOrBindPhoneSuccess();

        void onChangeOrBindPhoneError(int code, String msg);
    }

    interface GetProfileListener {
        void onGetProfileSuccess(TUDCUserProfiles profiles);

        void onGetProfileError(int code, String msg);
    }

    interface GetTudcBindInfoListener {
        void onGetTudcBindInfoCompleled(BindInfo info);

        void onGetTudcBindInfoError(int code, String msg);
    }

    interface GetTudcEmaiCodeListener {
        void onGetTudcEmaiCodeCompleled();

        void onGetTudcEmaiCodeError(int code, String msg);
    }

    interface GetTudcSMSCodeListener {
        void onGetTudcSMSCodeSuccess();

        void onGetTudcSMSCodeError(int code, String msg);
    }

    interface HiAccountLoginListener {
        void hiAccountLoginSuccess(String openId, String token);

        void hiAccountLoginFail(int code, String msg);

        void hiAccountLoginCancel();
    }

    /**
     * onProgress hands the caller's userData back with each progress value, and completion gives a
     * fileUrl string.
     */
    interface OnFileUpLoadListener {
        void onProgress(Object userData, int progress);

        void onFileUpLoadCompleled(String fileUrl);

        void onFileUpLoadError(int code, String msg);
    }

    /**
     * Declares no methods, so it serves only as a type.
     */
    interface OnLoginBySharedTgtListener {
    }

    interface OnLogoutTudcListener {
        void onLogoutSuccess();

        void onLogoutFail(int code, String msg);
    }

    interface ThirdPartyAuthTudcListener {
    }

    interface ThirdPartyRelatedPhoneNumberListener {
        void onThirdPartyRelatedPhoneNumberCompleled(boolean isBind, String phone, String cc);

        void onThirdPartyRelatedPhoneNumberError(int code, String msg);
    }

    interface ThirdPartyRelatedTudcListener {
        void onThirdPartyRelatedTudcCompleled(boolean isBind);

        void onThirdPartyRelatedTudcdError(int code, String msg);
    }

    interface ThirdpartyGetStByTokenTudcListener {
        void onTudcGetStByTokenSuccess(String st);

        void onTudcGetStByTokenError(int code, String msg);
    }

    /**
     * Cancel carries an int code, while HiAccountLoginListener's cancel carries none.
     */
    interface TudcAuthorizeLoginListener {
        void tudcAuthorizeLoginSuccess(String st);

        void tudcAuthorizeLoginFail(int code, String msg);

        void tudcAuthorizeLoginCancel(int cancelCode);
    }

    interface TudcCheckEmailIsRegistedListener {
        void onTudcCheckEmailIsRegistedCompleled(boolean exist);

        void onTudcCheckEmailIsRegistedError(int code, String msg);
    }

    interface TudcCheckPhoneNumberIsRegistedListener {
        void onTudcCheckPhoneNumberIsRegistedCompleled(boolean exist);

        void onTudcCheckPhoneNumberIsRegistedError(int code, String msg);
    }

    interface TudcCheckPhoneNumberVerifyListener {
        void onTudcCheckPhoneNumberVerifyCodeSuccess();

        void onTudcCheckPhoneNumberVerifyCodeError(int code, String msg);
    }

    interface TudcCheckVerifyCodeListener {
        void onCheckVerifyCodeSuccess();

        void onCheckVerifyCodeError(int code, String msg);
    }

    interface TudcCheckVerifyEmailCodeListener {
        void onCheckVerifyEmailCodeSuccess();

        void onCheckVerifyEmailCodeError(int code, String msg);
    }

    interface TudcGetUserStListener {
        void onTudcGetUserStSuccess(String st, String nickname, String avatar);

        void onTudcGetUserStError(int code, String msg);
    }

    interface TudcPasswordModifyListener {
        void onPasswordModifySuccess();

        void onPasswordModifyError(int code, String msg);
    }

    interface TudcPasswordResetListener {
        void onPasswordResetCompleled();

        void onPasswordResetError(int code, String msg);
    }

    interface TudcPasswordVerifyListener {
        void onPasswordVerifySuccess();

        void onPasswordVerifyError(int code, String msg);
    }

    interface UpdateProfileListener {
        void onUpdateProfileSuccess();

        void onUpdateProfileError(int code, String msg);
    }

    /**
     * Implementers write only onTudcLoginSuccess and onTudcLoginError. The four inherited
     * third-party methods have defaults that call them, so an instance can go wherever either
     * relation listener is asked for.
     */
    interface TudcLoginListener extends ThirdPartyRelatedTudcListener, ThirdPartyRelatedPhoneNumberListener {
        void onTudcLoginSuccess(String st, String nickname, String avatar);

        void onTudcLoginError(int code, String msg);

        @Override
        default void onThirdPartyRelatedTudcCompleled(boolean isBind) {
            onTudcLoginSuccess(null, null, null);
        }

        @Override
        default void onThirdPartyRelatedTudcdError(int code, String msg) {
            onTudcLoginError(code, msg);
        }

        @Override
        default void onThirdPartyRelatedPhoneNumberCompleled(boolean isBind, String phone, String cc) {
            onTudcLoginSuccess(String.valueOf(isBind), phone, cc);
        }

        @Override
        default void onThirdPartyRelatedPhoneNumberError(int code, String msg) {
            onTudcLoginError(code, msg);
        }
    }

    /**
     * Stacks on TudcLoginListener. A relation result goes to onTudcLogin* through that interface's
     * defaults, then to onPhoneAndPassword* through these. For example,
     * onThirdPartyRelatedTudcCompleled ends as onPhoneAndPasswordLoginSuccess with all five values
     * null.
     */
    interface PhoneAndPasswordLoginListener extends TudcLoginListener {
        void onPhoneAndPasswordLoginSuccess(String md5_pwd_salt, String user_name, String mail, String phone, String user_mid);

        void onPhoneAndPasswordLoginError(int error_code, String error_msg, int dialog_flag);

        @Override
        default void onTudcLoginSuccess(String st, String nickname, String avatar) {
            onPhoneAndPasswordLoginSuccess(st, nickname, avatar, null, null);
        }

        @Override
        default void onTudcLoginError(int code, String msg) {
            onPhoneAndPasswordLoginError(code, msg, 0);
        }
    }

    interface GetUserStListener extends TudcGetUserStListener {
        void onGetUserStSuccess(String st);

        void onGetUserStError(int code, String msg);

        void onGetUserStFailure(int error, String msg);

        @Override
        default void onTudcGetUserStSuccess(String st, String nickname, String avatar) {
            onGetUserStSuccess(st);
        }

        @Override
        default void onTudcGetUserStError(int code, String msg) {
            onGetUserStError(code, msg);
        }
    }

    interface OnThirdAccountBindToPhoneListener {
        void onThirdAccountBindToPhoneSuccess(String open_id, String token, String token_secret);

        void onThirdAccountBindToPhoneError(int code, String msg);

        /**
         * This overload takes only st and passes it as token, with open_id and token_secret null.
         */
        default void onThirdAccountBindToPhoneSuccess(String st) {
            onThirdAccountBindToPhoneSuccess(null, st, null);
        }
    }

    interface TudcRegisterListener {
        void onTudcRegisterSuccess(String ticket, String userName, String passw);

        void onTudcRegisterCodeError(int code, String msg);

        /**
         * st goes in as the ticket, and userName and passw are null.
         */
        default void onTudcRegisterCodeSuccess(String st) {
            onTudcRegisterSuccess(st, null, null);
        }
    }
}
