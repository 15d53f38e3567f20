/*
 * Gets an account id and token from the account SDK's UserAccountStore, and launches an external
 * account activity when no account is stored. toGetHiAccount reads the store through isLogined.
 * With an account it reports success at once; otherwise it starts the activity and waits for
 * onActivityResult. onActivityResult reads the store again and reports success or failure. Because
 * isLogined refreshes mAccountInfo and userInfo on every call, the success paths rely on it having
 * just run. Only the Activity variant also saves a profile built from userInfo.
 */
package com.telnovel.tudcsdk.login.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.telnovel.tudcsdk.Tudcsdk;
import com.telnovel.tudcsdk.internal.CallbackManagerImpl;
import com.telnovel.tudcsdk.utils.LogUtils;
import com.velsatec.misdk.account.AccountInfo;
import com.velsatec.misdk.account.UserAccountStore;
import com.velsatec.misdk.account.UserInfo;
import com.transsion.core.AppContextHolder;
import com.transsion.json.JsonMapper;
import com.transsion.tudcui.bean.Profile;

public class HiAccountAuthorizeModel implements
        IHiAccountAuthorizeModel {
    private final String TAG = HiAccountAuthorizeModel.class.getSimpleName();
    /**
     * Overwritten by each getAccountInfo call, so it reflects the store as of the latest
     * isLogined.
     */
    private AccountInfo mAccountInfo;
    private UserInfo userInfo;
    OnGetHiAccountTokenListener mOnGetHiAccountTokenListener;
    public final int reqCode = 86;

    /**
     * Launches by implicit action with isFinish set. This overload's result comes back under the
     * LoginByOldAccount request code, while the Fragment overload uses the Authorize code.
     */
    public void startActivity(final Activity activity) {
        Intent intent = new Intent("com.velsatec.mi.ACCOUNT");
        intent.putExtra("isFinish", true);
        activity.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.LoginByOldAccount.toRequestCode());
    }

    public void startActivity(final Fragment fragment) {
        Intent intent = new Intent("com.velsatec.mi.ACCOUNT");
        intent.putExtra("isFinish", true);
        fragment.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Authorize.toRequestCode());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code, result code and intent are not examined; the outcome depends only on
        // re-reading the store. A cancelled activity therefore still reports success if an account
        // exists by then.
        if (!isLogined()) {
            if (mOnGetHiAccountTokenListener != null) {
                mOnGetHiAccountTokenListener.onGetTokenFail();
            }
        } else {
            if (mOnGetHiAccountTokenListener != null) {
                mOnGetHiAccountTokenListener.onGetTokenSuccess(mAccountInfo.getmUserId(), mAccountInfo.getmToken());
            }
        }
    }

    @Override
    public void toGetHiAccount(final Activity activity, OnGetHiAccountTokenListener listener) {
        mOnGetHiAccountTokenListener = listener;
        if (!isLogined()) {
            startActivity(activity);
        } else {
            // The profile is built only when a listener is present, since it sits inside this
            // check; userInfo comes from the same store read as mAccountInfo.
            if (mOnGetHiAccountTokenListener != null) {
                mOnGetHiAccountTokenListener.onGetTokenSuccess(mAccountInfo.getmUserId(), mAccountInfo.getmToken());
                Profile profile = new Profile();
                profile.setAvatar(userInfo.getHeadPortraitUrl());
                profile.setBirthdate(userInfo.getAge());
                profile.setCountry(userInfo.getCountry());
                // Gender 1 maps to "F" and any other value to "M". Age goes into the birthdate
                // field and region into state.
                profile.setSex(userInfo.getGender() == 1 ? "F" : "M");
                profile.setNickname(userInfo.getName());
                profile.setCc(userInfo.getPhoneCountryCode());
                profile.setState(userInfo.getRegion());
                profile.setOpenid(userInfo.getUid());
                // The profile is stored as JSON under key PROFILE in the TUDC preferences file;
                // apply() commits the edit asynchronously.
                SharedPreferences preferences = AppContextHolder.getContext().getSharedPreferences("TUDC", Context.MODE_MULTI_PROCESS
                        | Context.MODE_PRIVATE);
                preferences.edit().putString("PROFILE", JsonMapper.toJson(profile)).apply();
            }
            LogUtils.i(TAG, "-isLogined-mAccountInfo---mUserID==" + mAccountInfo.getmUserId() + "--mEmail=="
                    + mAccountInfo.getmEmail() + "--phone===" + mAccountInfo.getPhone()
                    + "--activeStatus===" + mAccountInfo.getActiveStatus() + "--mUserType==" + mAccountInfo.getmUserType() + "----mName==="
                    + mAccountInfo.getmName());
        }
    }

    @Override
    public void toGetHiAccount(final Fragment fragment, OnGetHiAccountTokenListener listener) {
        mOnGetHiAccountTokenListener = listener;
        // As in the Activity variant, onActivityResult reports once the account activity returns.
        // No profile is saved here.
        if (!isLogined()) {
            startActivity(fragment);
        } else {
            if (mOnGetHiAccountTokenListener != null) {
                mOnGetHiAccountTokenListener.onGetTokenSuccess(mAccountInfo.getmUserId(), mAccountInfo.getmToken());
            }
            LogUtils.i(TAG, "-isLogined-mAccountInfo---mUserID==" + mAccountInfo.getmUserId() + "--mEmail=="
                    + mAccountInfo.getmEmail() + "--phone===" + mAccountInfo.getPhone()
                    + "--activeStatus===" + mAccountInfo.getActiveStatus() + "--mUserType==" + mAccountInfo.getmUserType() + "----mName==="
                    + mAccountInfo.getmName());
        }
    }

    /**
     * This check has side effects: each call builds a new UserAccountStore on the SDK application
     * context and overwrites both cached fields. It returns true when an account exists.
     */
    public boolean isLogined() {
        return getAccountInfo(Tudcsdk.getApplicationContext()) != null;
    }

    /**
     * userInfo is refreshed as well, although only mAccountInfo decides whether an account exists.
     */
    public AccountInfo getAccountInfo(Context context) {
        final UserAccountStore store = new UserAccountStore(context);
        mAccountInfo = store.getAccount();
        userInfo = store.getUserInfo();
        return mAccountInfo;
    }

}
