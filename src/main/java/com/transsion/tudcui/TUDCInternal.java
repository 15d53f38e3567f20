/*
 * Keeps the account session for the UI layer. init configures the SDK and reconciles the stored
 * token, open id and profile with the SDK's login state. login, register, password retrieval and
 * logout either answer from stored state or start the matching activity. Persistent state lives in
 * the "TUDC" shared preferences (TOKEN, OPENID, ACCOUNT_TYPE, PROFILE, IS_THIRD), and the static
 * fields mirror part of it for calls made in this process. Results go out through one shared
 * Listeners instance, so callers register listeners before triggering login, logout or a profile
 * sync. Account type 4 switches profile sync and update from TUDCSdkInnerManager to the device
 * account store.
 */
package com.transsion.tudcui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import com.telnovel.tudcsdk.Tudcsdk;
import com.telnovel.tudcsdk.login.TUDCSdkInnerManager;
import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;
import com.telnovel.tudcsdk.midcore.param.TUDCUserProfiles;
import com.velsatec.misdk.account.UserAccountStore;
import com.velsatec.misdk.account.UserInfo;
import com.transsion.core.AppContextHolder;
import com.transsion.core.log.Log2;
import com.transsion.json.JsonMapper;
import com.transsion.tudcui.activity.login.Login3rdActivity;
import com.transsion.tudcui.activity.login.LoginActivity;
import com.transsion.tudcui.activity.profile.RetrivePasswordActivity;
import com.transsion.tudcui.activity.register.RegisterActivity;
import com.transsion.tudcui.bean.ChangeProfile;
import com.transsion.tudcui.bean.Profile;
import com.transsion.tudcui.listeners.Listeners;
import com.transsion.tudcui.listeners.LoginListener;
import com.transsion.tudcui.listeners.LogoutListener;
import com.transsion.tudcui.listeners.ProfileSyncListener;
import com.transsion.tudcui.listeners.ProfileUpdateListener;

public class TUDCInternal {
    /**
     * In-memory copies set by init, setToken and setOpenId. getToken and getOpenId read the
     * preferences instead, but syncProfile and updateProfile send this openId field to the SDK.
     */
    private static String token = "";
    private static long openId = 0;
    /**
     * Overwritten with the stored value on every getAccountType call; it becomes -1 when nothing
     * is stored.
     */
    private static int accountType = 0;
    private static Listeners listeners;
    /**
     * Last loaded or synced profile. init fills it from preferences and replaces a null result
     * with an empty Profile.
     */
    private static Profile profile;

    static {
        // Created once at class load, so listeners registered before init are kept.
        listeners = new Listeners();
    }

    private TUDCInternal() {

    }

    /**
     * Must run before any other method, since they all take the context from AppContextHolder.
     * channelName is optional, and null leaves it off the channel id.
     */
    public static void init(Context context, String channelName) {
        Log2.logDebug("TUDCInternal init");
        AppContextHolder.init(context);
        Log2.LogConfigBuilder builder = new Log2.LogConfigBuilder();
        builder.setShowThreadInfo(false).setShowBorder(true).setTag("TUDC_LIB");

        // Replaces the process-wide VM policy with one that has no checks enabled.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Tudcsdk.setDebugModel(true);
        Tudcsdk.setToShareTgtByAuthorize(true);
        // Example: brand B, model M, package p.q and channel c give "B_M_p.q_c"; a null channel
        // leaves "B_M_p.q".
        String channelId = android.os.Build.BRAND + "_" + android.os.Build.MODEL + "_" + context.getPackageName();
        if (channelName != null) {
            channelId = channelId + "_" + channelName;
        }
        Tudcsdk.setChannelId(channelId);
        // Both callbacks are empty, so init neither waits for nor reacts to the SDK finishing its
        // setup.
        Tudcsdk.sdkInitialize(AppContextHolder.getContext(), new Tudcsdk.InitializeCallback() {
            @Override
            public void onPermissionError(String[] strings) {

            }

            @Override
            public void onInitialized() {

            }

        });
        // Read after SDK initialisation because isLogin below asks the SDK whether a ticket
        // exists.
        token = getToken();
        openId = getOpenId();
        profile = getProfile();
        // a login state without stored credentials is reset
        if (isLogin()) {
            if (token.length() == 0 || openId == 0) {
                setToken("");
                setOpenId(0);
                logout();
            }
        } else {
            // When not logged in, the stored token and open id are blanked without calling the SDK
            // logout.
            setToken("");
            setOpenId(0);
        }

        if (profile == null) {
            profile = new Profile();
        }

    }

    public static void unInit() {

    }

    public static Listeners getListeners() {
        return listeners;
    }

    /**
     * isThird is stored as IS_THIRD before branching and picks Login3rdActivity over
     * LoginActivity. When already logged in, no screen opens and the login listeners fire at once
     * with the stored credentials.
     */
    public static void login(boolean isThird) {
        Log2.logInfo("TUDCInternal login isThird:" + isThird);
        AppContextHolder.getContext().getSharedPreferences("TUDC", Context.MODE_MULTI_PROCESS).edit().putBoolean("IS_THIRD", isThird).apply();
        if (isLogin()) {
            Log2.logInfo("TUDCInternal login 已经登陆");
            loginSuccess(getOpenId(), getToken());
        } else {
            Log2.logInfo("TUDCInternal login 没有登陆跳转到登陆页面");
            Intent intent = new Intent(AppContextHolder.getContext(), isThird ? Login3rdActivity.class : LoginActivity.class);
            // NEW_TASK is required because the application context, not an activity, starts the
            // screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContextHolder.getContext().startActivity(intent);
        }
    }

    /**
     * Credentials are persisted before notifying, so listeners that call getToken or getOpenId see
     * the new values.
     */
    public static void loginSuccess(long openId, String token) {
        setToken(token);
        setOpenId(openId);
        listeners.loginSuccess(openId, token);
    }

    /**
     * The listener stays registered after the registration screen opens; it must be removed with
     * unregisterListener.
     */
    public static void register(LoginListener listener) {
        Log2.logDebug("TUDCInternal register");
        listeners.addLoginListener(listener);
        Intent intent = new Intent(AppContextHolder.getContext(), RegisterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
    }

    public static void retrivePassword() {
        Log2.logDebug("TUDCInternal retrivePassword");
        Intent intent = new Intent(AppContextHolder.getContext(), RetrivePasswordActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
    }

    public static void logout() {
        Log2.logDebug("TUDCInternal logout");
        // The account type becomes -1 before the SDK answers, so isOSAccount is false even if the
        // logout then fails. Stored credentials and profile are removed only on success, and the
        // in-memory token, openId and profile fields keep their values.
        setAccountType(-1);
        TUDCSdkInnerManager.getManager().logOut(new TudcInnerListener.OnLogoutTudcListener() {
            @Override
            public void onLogoutSuccess() {
                // drop the stored credentials and profile
                AppContextHolder.getContext().getSharedPreferences("TUDC", Context.MODE_MULTI_PROCESS).edit().remove("OPENID").apply();
                AppContextHolder.getContext().getSharedPreferences("TUDC", Context.MODE_MULTI_PROCESS).edit().remove("TOKEN").apply();
                AppContextHolder.getContext().getSharedPreferences("TUDC", Context.MODE_MULTI_PROCESS).edit().remove("PROFILE").apply();
                listeners.logoutSuccess();
            }

            @Override
            public void onLogoutFail(int i, String s) {
                listeners.logoutFail(i, s);
            }
        });
    }

    /**
     * Does nothing, and notifies no listener, when not logged in. OS accounts are read
     * synchronously from UserAccountStore. Other accounts are fetched by openId through the SDK
     * and answered in its callback.
     */
    public static void syncProfile() {
        Log2.logDebug("TUDCInternal syncProfile");
        if (isLogin()) {
            if (isOSAccount()) {
                UserInfo userInfo = new UserAccountStore(AppContextHolder.getContext()).getUserInfo();
                if (userInfo != null) {
                    profile = new Profile();
                    profile.setAvatar(userInfo.getHeadPortraitUrl());
                    profile.setBirthdate(userInfo.getAge());
                    profile.setCountry(userInfo.getCountry());
                    // Gender 1 maps to F and every other value maps to M. A stored 2 therefore
                    // reads back as M, and updateProfile writes it back as 0.
                    profile.setSex(userInfo.getGender() == 1 ? "F" : "M");
                    profile.setNickname(userInfo.getName());
                    profile.setCc(userInfo.getPhoneCountryCode());
                    profile.setState(userInfo.getRegion());
                    profile.setOpenid(userInfo.getUid());
                    setProfile(profile);
                    listeners.profileSyncSuccess();
                } else {
                    // A logged-in OS account with no user info is reported as a sync failure with
                    // code -1 and is then logged out.
                    listeners.profileSyncFail(-1, "fail");
                    logout();
                }
            } else {
                // Uses the in-memory openId field set by init or setOpenId, not the stored value.
                TUDCSdkInnerManager.getManager().getProfile(openId + "", new TudcInnerListener.GetProfileListener() {
                    @Override
                    public void onGetProfileError(int i, String s) {
                        Log2.logDebug("TUDCInternal onGetProfileError");
                        listeners.profileSyncFail(i, s);
                    }

                    @Override
                    public void onGetProfileSuccess(TUDCUserProfiles tudcUserProfiles) {
                        Log2.logDebug("TUDCInternal onGetProfileSuccess");
                        profile = new Profile();
                        profile.setNickname(tudcUserProfiles.name);
                        profile.setSex(tudcUserProfiles.sex);
                        profile.setAvatar(tudcUserProfiles.avatar);
                        profile.setBirthdate(tudcUserProfiles.birthdate);
                        profile.setCountry(tudcUserProfiles.country);
                        profile.setState(tudcUserProfiles.state);
                        profile.setCity(tudcUserProfiles.city);
                        profile.setPhone(tudcUserProfiles.phone);
                        profile.setCc(tudcUserProfiles.cc);
                        profile.setNickname(tudcUserProfiles.nickname);
                        setProfile(profile);
                        listeners.profileSyncSuccess();
                    }
                });
            }
        }
    }

    // account type 4 marks an account held by the OS account store
    public static boolean isOSAccount() {
        return getAccountType() == 4;
    }

    /**
     * The listener joins the shared Listeners, so any other registered update listeners are
     * notified as well. It is removed again after success or failure. The OS branch reports
     * success as soon as updateUserInfo returns.
     */
    public static void updateProfile(Profile changeProfile, ProfileUpdateListener profileUpdateListener) {
        Log2.logDebug("TUDCInternal updateProfile");
        listeners.addProfileUpdateListener(profileUpdateListener);
        if (isOSAccount()) {
            UserAccountStore mAccountManager = new UserAccountStore(AppContextHolder.getContext());
            UserInfo userInfo = new UserInfo();

            userInfo.setHeadPortraitUrl(changeProfile.getAvatar());
            userInfo.setAge(changeProfile.getBirthdate());
            userInfo.setCountry(changeProfile.getCountry());
            // Only "F" becomes gender 1; any other sex, including null, becomes 0.
            userInfo.setGender("F".equals(changeProfile.getSex()) ? 1 : 0);
            userInfo.setName(changeProfile.getNickname());
            userInfo.setPhoneCountryCode(changeProfile.getCc());
            userInfo.setRegion(changeProfile.getState());
            mAccountManager.updateUserInfo(userInfo);
            listeners.profileUpdateSuccess();
            listeners.removeProfileUpdateListener(profileUpdateListener);

        } else {
            // Stamps the current openId onto the caller's own Profile object, then copies it into
            // a ChangeProfile that becomes the JSON body.
            changeProfile.setOpenid(openId);
            ChangeProfile cp = new ChangeProfile();
            cp.clone(changeProfile);
            TUDCSdkInnerManager.getManager().updateProfile(openId + "", JsonMapper.toJson(cp), new TudcInnerListener.UpdateProfileListener() {
                @Override
                public void onUpdateProfileSuccess() {
                    Log2.logDebug("TUDCInternal onUpdateProfileSuccess");
                    listeners.profileUpdateSuccess();
                    listeners.removeProfileUpdateListener(profileUpdateListener);
                }

                @Override
                public void onUpdateProfileError(int i, String s) {
                    Log2.logDebug("TUDCInternal onUpdateProfileError " + i);
                    listeners.profileUpdateFail(i, s);
                    listeners.removeProfileUpdateListener(profileUpdateListener);
                }
            });
        }
    }

    /**
     * An OS account counts as logged in without checking the token or open id. Otherwise the SDK
     * ticket decides, except that a ticket with an empty token or an open id of 0 or less triggers
     * logout and returns false. Example: a ticket with token "" gives false plus a logout, while
     * no ticket gives false without one.
     */
    public static boolean isLogin() {
        boolean isLogin;
        if (isOSAccount()) {
            isLogin = true;
            Log2.logInfo("TUDCInternal isLogin 已经登陆OS账户");
        } else {
            isLogin = TUDCSdkInnerManager.getManager().isExistTgt();
            Log2.logInfo("TUDCInternal isLogin isExistTgt:" + isLogin);
            if (getToken().length() <= 0 || getOpenId() <= 0) {
                Log2.logInfo("TUDCInternal isLogin token或者openID为空");
                if (isLogin) {
                    Log2.logInfo("TUDCInternal isLogin 未登陆");
                    logout();
                    return false;
                }
            }
            Log2.logInfo("TUDCInternal isLogin 登陆状态：" + isLogin);
        }
        return isLogin;
    }

    /**
     * apply writes to disk asynchronously, but the preferences object updates in memory at once,
     * so a getToken right after returns the new value.
     */
    public static void setToken(String tempToken) {
        token = tempToken;
        AppContextHolder.getContext().getSharedPreferences("TUDC", Context.MODE_MULTI_PROCESS).edit().putString("TOKEN", token).apply();

    }

    public static void setOpenId(long tempOpenId) {
        openId = tempOpenId;
        AppContextHolder.getContext().getSharedPreferences("TUDC", Context.MODE_MULTI_PROCESS).edit().putLong("OPENID", openId).apply();
    }

    /**
     * Reads the stored value, not the token field, and returns an empty string when nothing is
     * stored.
     */
    public static String getToken() {
        return AppContextHolder.getContext().getSharedPreferences("TUDC", Context.MODE_MULTI_PROCESS).getString("TOKEN", "");
    }

    /**
     * Returns 0 when nothing is stored; isLogin treats 0 or less as missing.
     */
    public static long getOpenId() {
        return AppContextHolder.getContext().getSharedPreferences("TUDC", Context.MODE_MULTI_PROCESS).getLong("OPENID", 0);

    }

    public static void setAccountType(int type) {
        accountType = type;
        AppContextHolder.getContext().getSharedPreferences("TUDC", Context.MODE_MULTI_PROCESS).edit().putInt("ACCOUNT_TYPE", accountType).apply();
    }

    /**
     * The default -1 matches the value logout stores, so both mean "no account type".
     */
    public static int getAccountType() {
        accountType = AppContextHolder.getContext().getSharedPreferences("TUDC", Context.MODE_MULTI_PROCESS).getInt("ACCOUNT_TYPE", -1);
        return accountType;
    }

    /**
     * Returns an empty Profile when nothing is stored or parsing throws; the error is only logged.
     */
    public static Profile getProfile() {
        Profile p = new Profile();
        try {
            String str = AppContextHolder.getContext().getSharedPreferences("TUDC", Context.MODE_MULTI_PROCESS).getString("PROFILE", "");
            if (!TextUtils.isEmpty(str)) {
                p = JsonMapper.fromJson(str, Profile.class);
            }
        } catch (Exception e) {
            Log2.logInfo("TUDCInternal getProfile 获取用户信息失败，error：" + e.getMessage());
        }
        return p;
    }

    /**
     * A null profile is ignored and leaves the stored one in place.
     */
    public static void setProfile(Profile p) {
        if (p != null) {
            String str = JsonMapper.toJson(p);
            AppContextHolder.getContext().getSharedPreferences("TUDC", Context.MODE_MULTI_PROCESS).edit().putString("PROFILE", str).apply();
        }
    }

    /**
     * The overloads pick the listener list from the parameter type.
     */
    public static void registerListener(LoginListener loginListener) {
        listeners.addLoginListener(loginListener);
    }

    public static void unregisterListener(LoginListener loginListener) {
        listeners.removeLoginListener(loginListener);
    }

    public static void registerListener(LogoutListener loginListener) {
        listeners.addLogoutListener(loginListener);
    }

    public static void unregisterListener(LogoutListener logoutListener) {
        listeners.removeLogoutListener(logoutListener);
    }

    public static void registerListener(ProfileSyncListener profileSyncListener) {
        listeners.addProfileSyncListener(profileSyncListener);
    }

    public static void unregisterListener(ProfileSyncListener profileSyncListener) {
        listeners.removeProfileSyncListener(profileSyncListener);
    }
}
