/*
 * A lazily created singleton that forwards account operations to per-operation model objects:
 * password, SMS and email login, registration, verification codes, password reset and change,
 * profile reads and edits, avatar upload, phone binding and logout. Most methods first check
 * Tudcsdk.isInitialized() and, if it is false, return without sending anything or calling the
 * listener. Each model is created on first use, kept in a field and reused by every later call,
 * and several methods share one model. Integer codes passed to the models select which variant of
 * an operation runs, so the same model serves several flows.
 */
package com.telnovel.tudcsdk.login;

import android.content.Intent;

import com.telnovel.tudcsdk.Tudcsdk;
import com.telnovel.tudcsdk.internal.TudcErrorImpl;
import com.telnovel.tudcsdk.internal.bean.PasswordVerifyEntity;
import com.telnovel.tudcsdk.internal.bean.ThirdPartParam;
import com.telnovel.tudcsdk.internal.bean.TudcBindParam;
import com.telnovel.tudcsdk.login.model.BindPhoneToUidModel;
import com.telnovel.tudcsdk.login.model.ChangePhoneModel;
import com.telnovel.tudcsdk.login.model.CheckAccountIsExistModel;
import com.telnovel.tudcsdk.login.model.CheckVerifyCodeModel;
import com.telnovel.tudcsdk.login.model.EditprofileModel;
import com.telnovel.tudcsdk.login.model.FileUpLoadModel;
import com.telnovel.tudcsdk.login.model.FindPwModel;
import com.telnovel.tudcsdk.login.model.GetVerifyCodeModel;
import com.telnovel.tudcsdk.login.model.IChangePhoneModel;
import com.telnovel.tudcsdk.login.model.ICheckAccountIsExistModel;
import com.telnovel.tudcsdk.login.model.ICheckVerifyCodeModel;
import com.telnovel.tudcsdk.login.model.IFindPwModel;
import com.telnovel.tudcsdk.login.model.IGetBindInfoModel;
import com.telnovel.tudcsdk.login.model.IGetVerifyCodeModel;
import com.telnovel.tudcsdk.login.model.ILoginModel;
import com.telnovel.tudcsdk.login.model.IPasswordVerifyModel;
import com.telnovel.tudcsdk.login.model.IRegisterModel;
import com.telnovel.tudcsdk.login.model.IUserSt;
import com.telnovel.tudcsdk.login.model.LoginModel;
import com.telnovel.tudcsdk.login.model.LogoutModel;
import com.telnovel.tudcsdk.login.model.PasswordVerifyModel;
import com.telnovel.tudcsdk.login.model.ProfileModel;
import com.telnovel.tudcsdk.login.model.RegisterModel;
import com.telnovel.tudcsdk.login.model.ThirdPartLoginModel;
import com.telnovel.tudcsdk.login.model.UserSt;
import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;
import com.telnovel.tudcsdk.midcore.param.TUDCLoginParam;
import com.transsion.tudc.core.request.SendRequest;
import com.transsion.tudc.core.request.TudcError;
import com.transsion.tudc.core.request.signing.TokenStore;

public class TUDCSdkInnerManager {
    /**
     * volatile makes the double-checked locking in getManager work, so a thread that sees a
     * non-null instance also sees it fully constructed.
     */
    private static volatile TUDCSdkInnerManager instance;
    public static final String THIRDAPPID = "third_appid";
    /**
     * Also written as the type of the bind request built in bindPhoneToTudc, so changing this
     * value changes that request too.
     */
    public static final int SWITCHACCOUNT_CANCELCODE = 1001;
    IGetBindInfoModel mBindInfoModel;
    /**
     * Each model field stays null until the first method that needs it assigns it.
     * mCheckVerifyCodeModel serves four check methods, mFindPwModel five and mLoginModel five, so
     * all of them share one instance.
     */
    private ICheckVerifyCodeModel mCheckVerifyCodeModel;
    private IGetVerifyCodeModel mGetVerifyCodeModel;
    private ICheckAccountIsExistModel mCheckAccountIsExistModel;
    private IRegisterModel mRegisterModel;
    private IFindPwModel mFindPwModel;
    private IUserSt mUserSt;
    private LogoutModel logoutModel;
    private TudcInnerListener.OnLoginBySharedTgtListener mOnLoginBySharedTgtListener;
    private IPasswordVerifyModel mPasswordVerifyModel;
    private ILoginModel mLoginModel;
    private BindPhoneToUidModel bindPhoneToUidModel;
    private IChangePhoneModel changePhoneModel;
    private FileUpLoadModel fileUpLoadModel;
    private ProfileModel profileModel;
    private EditprofileModel editprofileModel;
    private ThirdPartLoginModel thirdPartLoginModel;
    private final String TAG = TUDCSdkInnerManager.class.getSimpleName();


    /**
     * Package-private, so code outside this package must go through getManager. A second instance
     * made inside the package would keep its own separately cached models.
     */
    TUDCSdkInnerManager() {
    }

    /**
     * Double-checked locking: the unsynchronized test skips locking once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static TUDCSdkInnerManager getManager() {
        if (instance == null) {
            synchronized (TUDCSdkInnerManager.class) {
                if (instance == null) {
                    instance = new TUDCSdkInnerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sends nothing and never calls the listener when the SDK is not initialized, so callers
     * cannot rely on a callback in that state.
     */
    public void loginByPhoneAndPassword(String phone, String password, String cc, final TudcInnerListener.TudcLoginListener listener) {
        if (Tudcsdk.isInitialized()) {
            if (mLoginModel == null) {
                mLoginModel = new LoginModel();
            }
            // Phone, cc and password go through the six-argument constructor. The leading code 3
            // is the only thing that separates this request from the SMS-code login, which uses
            // the same slots.
            TUDCLoginParam loginLocalAccount = new TUDCLoginParam(3, phone, cc, null, null, password);
            mLoginModel.login(loginLocalAccount, LoginModel.NORMAL_LOGIN, null, listener);
        }
    }

    public void loginByEmailAndPassword(String email, String password, final TudcInnerListener.TudcLoginListener listener) {
        if (Tudcsdk.isInitialized()) {
            if (mLoginModel == null) {
                mLoginModel = new LoginModel();
            }
            // The email login uses the nine-argument constructor with email in the third slot and
            // password in the fourth. This layout differs from the six-argument one, so the
            // argument positions must not be swapped.
            TUDCLoginParam loginLocalAccount = new TUDCLoginParam(2, null, email, password, null, null, null, null, null);
            mLoginModel.login(loginLocalAccount, LoginModel.NORMAL_LOGIN, null, listener);
        }
    }

    public void loginByUsernameAndPassword(String username, String password, final TudcInnerListener.TudcLoginListener listener) {
        if (Tudcsdk.isInitialized()) {
            if (mLoginModel == null) {
                mLoginModel = new LoginModel();
            }
            // Username and password fill the second and third slots here, unlike the phone
            // variants, where the secret goes in the last slot.
            TUDCLoginParam loginLocalAccount = new TUDCLoginParam(1, username, password, null, null, null);
            mLoginModel.login(loginLocalAccount, LoginModel.NORMAL_LOGIN, null, listener);
        }
    }


    public void loginByPhoneAndSmscode(String phone, String smscode, String cc, final TudcInnerListener.TudcLoginListener listener) {
        if (Tudcsdk.isInitialized()) {
            if (mLoginModel == null) {
                mLoginModel = new LoginModel();
            }
            // Same layout as the phone-password login, with the SMS code in the slot that holds
            // the password there. Only the leading code 5 tells the two apart.
            TUDCLoginParam loginLocalAccount = new TUDCLoginParam(5, phone, cc, null, null, smscode);
            mLoginModel.login(loginLocalAccount, LoginModel.NORMAL_LOGIN, null, listener);
        }
    }

    public void ThirdPardloginVerifyPhoneBySmscode(TUDCLoginParam verifyPhone, final TudcInnerListener.TudcLoginListener loginListener) {
        if (Tudcsdk.isInitialized()) {
            if (mLoginModel == null) {
                mLoginModel = new LoginModel();
            }
            // The caller builds the whole login param, and VERIFY_IDENTIDY replaces NORMAL_LOGIN
            // as the mode, so the same model runs a different flow.
            mLoginModel.login(verifyPhone, LoginModel.VERIFY_IDENTIDY, null, loginListener);
        }
    }

    public void checkPhoneNumberIsRegisted(String phone, String cc, TudcInnerListener.TudcCheckPhoneNumberIsRegistedListener listener) {
        if (Tudcsdk.isInitialized()) {
            if (mCheckAccountIsExistModel == null) {
                mCheckAccountIsExistModel = new CheckAccountIsExistModel();
            }
            // The caller's listener receives the lookup result, and null fills the model's third
            // argument.
            mCheckAccountIsExistModel.tudcCheckPhoneNumberIsRegisted(phone, cc, null, listener);
        }
    }

    public void getSmscodeForLogin(String phone, String cc, TudcInnerListener.GetTudcSMSCodeListener listener) {
    }

    public void getSmscodeForBind(String phone, String cc, TudcInnerListener.GetTudcSMSCodeListener listener) {
        if (Tudcsdk.isInitialized()) {
            if (mGetVerifyCodeModel == null) {
                mGetVerifyCodeModel = new GetVerifyCodeModel();
            }
            // Shares mGetVerifyCodeModel with the register and forgot-password requests. Only the
            // code (4 here, 1 for register, 3 for forgot-password) distinguishes them.
            mGetVerifyCodeModel.getSmsCode(phone, cc, 4, null, listener);
        }
    }

    public void getSmscodeForRegister(String phone, String cc, TudcInnerListener.GetTudcSMSCodeListener listener) {
        if (Tudcsdk.isInitialized()) {
            if (mGetVerifyCodeModel == null) {
                mGetVerifyCodeModel = new GetVerifyCodeModel();
            }
            mGetVerifyCodeModel.getSmsCode(phone, cc, 1, null, listener);
        }
    }

    public void checkSmscodeForRegisterIsLegal(String phone, String cc, String smscode, TudcInnerListener.TudcCheckVerifyCodeListener checkVerifyCodeListener) {
        if (Tudcsdk.isInitialized()) {
             if (mCheckVerifyCodeModel == null) {
                 mCheckVerifyCodeModel = new CheckVerifyCodeModel();
             }
            // All four code checks go through one model. Code 1 is used here, 2 for login and 3
            // for forgot-password, both SMS and email.
            mCheckVerifyCodeModel.checkVerifySmsCode(phone, cc, smscode, 1, null, checkVerifyCodeListener);
        }
    }

    public void checkSmscodeForLoinIsLegal(String phone, String cc, String smscode, TudcInnerListener.TudcCheckVerifyCodeListener checkVerifyCodeListener) {
        if (Tudcsdk.isInitialized()) {
            if (mCheckVerifyCodeModel == null) {
                mCheckVerifyCodeModel = new CheckVerifyCodeModel();
            }
            // Code 2 is the only difference from the register check above.
            mCheckVerifyCodeModel.checkVerifySmsCode(phone, cc, smscode, 2, null, checkVerifyCodeListener);
        }
    }

    public void checkSmscodeForForgotPassword(String phone, String cc, String smscode, TudcInnerListener.TudcCheckVerifyCodeListener checkVerifyCodeListener) {
        if (Tudcsdk.isInitialized()) {
            if (mCheckVerifyCodeModel == null) {
                mCheckVerifyCodeModel = new CheckVerifyCodeModel();
            }
            // Uses the same code 3 that the email forgot-password check passes to
            // checkVerifyEmailCode.
            mCheckVerifyCodeModel.checkVerifySmsCode(phone, cc, smscode, 3, null, checkVerifyCodeListener);
        }

    }

    public void registerByPhone(String phone, String password, String cc, String smsCode, String userName, final TudcInnerListener.TudcRegisterListener registerListener) {
        if (Tudcsdk.isInitialized()) {
            if (mRegisterModel == null) {
                mRegisterModel = new RegisterModel();
            }
            // Leading 0 selects the plain phone registration. userName fills the slot where
            // registerByThirdPard passes appName, and the third-party param is null.
            mRegisterModel.tudcRegisterByPhone(0, phone, cc, smsCode, null, null, password, userName, null, null, registerListener);
        }
    }

    public void registerByThirdPard(String phone, String password, String cc, String smscode, String appName,ThirdPartParam thirdPartParam, final TudcInnerListener.TudcRegisterListener registerListener) {
        if (Tudcsdk.isInitialized()) {
            if (mRegisterModel == null) {
                mRegisterModel = new RegisterModel();
            }
            // Leading 1 and a non-null ThirdPartParam distinguish this from registerByPhone. The
            // shared RegisterModel handles both.
            mRegisterModel.tudcRegisterByPhone(1, phone, cc, smscode, null, null, password, appName, thirdPartParam, null, registerListener);
        }
    }

    public void checkEmailIsRegisted(String email, final TudcInnerListener.TudcCheckEmailIsRegistedListener checkEmailIsRegisted) {
        if (Tudcsdk.isInitialized()) {
            if (mCheckAccountIsExistModel == null) {
                mCheckAccountIsExistModel = new CheckAccountIsExistModel();
            }
            // Reuses the account-exist model created by checkPhoneNumberIsRegisted if that ran
            // first.
            mCheckAccountIsExistModel.tudcCheckEmailIsRegisted(email, null, checkEmailIsRegisted);
        }
    }

    public void getEmailcodeForForgotPassword(String email, final TudcInnerListener.GetTudcEmaiCodeListener getTudcEmaiCode) {
        if (Tudcsdk.isInitialized()) {
            if (mFindPwModel == null) {
                mFindPwModel = new FindPwModel();
            }
            // Code 3 matches the forgot-password code used for SMS codes and code checks in this
            // class.
            mFindPwModel.getEmailCode(email, null, 3, null, null, getTudcEmaiCode);
        }
    }

    public void getSmscodeforForgotPassword(String phone, String cc, TudcInnerListener.GetTudcSMSCodeListener listener) {
        if (Tudcsdk.isInitialized()) {
            if (mGetVerifyCodeModel == null) {
                mGetVerifyCodeModel = new GetVerifyCodeModel();
            }
            mGetVerifyCodeModel.getSmsCode(phone, cc, 3, null, listener);
        }
    }

    public void checkEmailcodeForForgotPassword(String email, String emailcode, TudcInnerListener.TudcCheckVerifyCodeListener checkVerifyCode) {
        if (Tudcsdk.isInitialized()) {
            if (mCheckVerifyCodeModel == null) {
                mCheckVerifyCodeModel = new CheckVerifyCodeModel();
            }
            mCheckVerifyCodeModel.checkVerifyEmailCode(email, emailcode, 3, null, checkVerifyCode);
        }
    }

    public void resetPassWordByPhone(String phone, String cc, String smsCode, String newPw, final TudcInnerListener.TudcPasswordResetListener pwRe1setListener) {
        if (Tudcsdk.isInitialized()) {
            if (mFindPwModel == null) {
                mFindPwModel = new FindPwModel();
            }
            // Phone reset passes code 3. The email reset below passes 2 to the same
            // onSetupPassword, with the email in the phone's slot.
            mFindPwModel.onSetupPassword(phone, cc, smsCode, newPw, 3, null, null, pwRe1setListener);
        }
    }

    public void resetPassWordByEmail(String email, String cc, String emailCode, String newPw, final TudcInnerListener.TudcPasswordResetListener listener) {
        if (Tudcsdk.isInitialized()) {
            if (mFindPwModel == null) {
                mFindPwModel = new FindPwModel();
            }
            // Unlike other email methods here, this one also forwards cc, in the second slot, as
            // the phone reset does.
            mFindPwModel.onSetupPassword(email, cc, emailCode, newPw, 2, null, null, listener);
        }
    }

    public void passwordVerifyForResetPassword(String passwork, final TudcInnerListener.TudcPasswordVerifyListener passwordVerifyListener) {
        if (Tudcsdk.isInitialized()) {
            if (mFindPwModel == null) {
                mFindPwModel = new FindPwModel();
            }
            // Verifies the current password through the find-password model. bindPhonePwValidate
            // does a similar check through PasswordVerifyModel instead.
            mFindPwModel.onPasswordVerify(passwork, null, null, passwordVerifyListener);
        }
    }


    public void modifyPassword(String oldPw, String newPw, final TudcInnerListener.TudcPasswordModifyListener modifyListener) {
        if (Tudcsdk.isInitialized()) {
            if (mFindPwModel == null) {
                mFindPwModel = new FindPwModel();
            }
            mFindPwModel.onPasswordModify(oldPw, newPw, null, null, modifyListener);
        }
    }


    public boolean isExistTgt() {
        // Builds a fresh TokenStore on every call and skips the initialization check, so the
        // answer reflects whatever the store holds at that moment.
        return new TokenStore().hasTgt();
    }


    /**
     * Skips the initialization check that most methods here perform, and reuses one UserSt once
     * created.
     */
    public void getStByTgt(final TudcInnerListener.TudcGetUserStListener stcallBack) {
        if (mUserSt == null) {
            mUserSt = new UserSt();
        }
        mUserSt.getUserSt("", stcallBack);
    }

    public void logOut(final TudcInnerListener.OnLogoutTudcListener logoutListener) {
        if (Tudcsdk.isInitialized()) {
            if (logoutModel == null) {
                logoutModel = new LogoutModel();
            }
            // The model is reused across calls, so a later login through this manager does not
            // need a new LogoutModel.
            logoutModel.logout(logoutListener);
        }
    }

    public void thirdAccountbindPhoneToTUDC(TudcBindParam bindParams, TudcInnerListener.OnThirdAccountBindToPhoneListener listener) {
        if (Tudcsdk.isInitialized()) {
            if (bindPhoneToUidModel == null) {
                bindPhoneToUidModel = new BindPhoneToUidModel();
            }
            // bindParams must be non-null, since its fields are read directly and a null would
            // throw NullPointerException before any request. bindType becomes the param's type.
            TUDCLoginParam verifyPhone = new TUDCLoginParam(bindParams.bindType, bindParams.phone, bindParams.captcha, bindParams.cc);
            bindPhoneToUidModel.TUDCBindPhoneToUid(verifyPhone, null, listener);
        }
    }

    public void getProfile(String uid, TudcInnerListener.GetProfileListener getProfileListener) {
        if (Tudcsdk.isInitialized()) {
            if (profileModel == null) {
                profileModel = new ProfileModel();
            }
            // The uid and listener are forwarded, and both extra arguments are null.
            profileModel.getProfile(uid, null, null, getProfileListener);
        }
    }

    public void updateProfile(String key, String val, TudcInnerListener.UpdateProfileListener updateProfileListener) {
        if (Tudcsdk.isInitialized()) {
            if (editprofileModel == null) {
                editprofileModel = new EditprofileModel();
            }
            // One key-value pair is sent per call, so changing several profile fields takes
            // several calls.
            editprofileModel.updateProfile(key, val, null, null, updateProfileListener);
        }
    }

    public void upLoadProfilePicture(String filePath, String uid, int width, int height, final TudcInnerListener.OnFileUpLoadListener fileUpLoadListener) {
        if (Tudcsdk.isInitialized()) {
            if (fileUpLoadModel == null) {
                fileUpLoadModel = new FileUpLoadModel();
            }
            // The two zeros and the null precede the caller's width and height in the model's
            // argument order and are not taken from the caller.
            fileUpLoadModel.upLoadFile(filePath, uid, 0, 0, null, width, height, fileUpLoadListener);
        }

    }

    /**
     * No initialization check. If validateListener is null, no request is sent at all, because the
     * callback would have nothing to report to.
     */
    public void bindPhonePwValidate(String pw, final TudcInnerListener.ChangeOrBindForValidateListener validateListener) {
        if (mPasswordVerifyModel == null) {
            mPasswordVerifyModel = new PasswordVerifyModel();
        }
        if (validateListener != null) {
            // Adapts the request callback to the listener: any success calls onSuccess, and a
            // TudcError is wrapped in TudcErrorImpl before onFailed.
            mPasswordVerifyModel.passwordVerify(pw, null, new SendRequest.SendCallback<PasswordVerifyEntity>() {
                @Override
                public void onSendSuccess(PasswordVerifyEntity result) {
                    validateListener.onSuccess();
                }

                @Override
                public void onSendError(TudcError error) {
                    validateListener.onFailed(new TudcErrorImpl(error));
                }
            });
        }
    }

    /**
     * No initialization check. The param is filled field by field instead of through a constructor
     * and sent through ChangePhoneModel, not the BindPhoneToUidModel used by
     * thirdAccountbindPhoneToTUDC.
     */
    public void bindPhoneToTudc(String phone, String capture, String cc, String password, final TudcInnerListener.ChangeOrBindPhoneListener changeOrBindPhoneListener) {
        if (changePhoneModel == null) {
            changePhoneModel = new ChangePhoneModel();
        }
        TUDCLoginParam verifyPhone = new TUDCLoginParam();
        verifyPhone.cc = cc;
        verifyPhone.phone = phone;
        verifyPhone.captcha = capture;
        verifyPhone.password = password;
        verifyPhone.type = SWITCHACCOUNT_CANCELCODE;
        // isChangeBind set to true, together with the type above, marks this request as a
        // change-binding, unlike the plain bind request.
        verifyPhone.isChangeBind = true;
        changePhoneModel.TUDCBindPhoneToUid(verifyPhone, null, changeOrBindPhoneListener);

    }


    public void checkThirdAccountIsBindPhone(final TudcInnerListener.ThirdPartyRelatedPhoneNumberListener relatedPhoneNumberListener) {
        if (thirdPartLoginModel == null) {
            thirdPartLoginModel = new ThirdPartLoginModel();
        }
        // No initialization check. The listener is the only argument, so the model must supply the
        // account details itself.
        thirdPartLoginModel.TUDCCheckIsBindPhone(relatedPhoneNumberListener);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    
}
