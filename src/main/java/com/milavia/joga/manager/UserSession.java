/*
 * Holds login state in static fields. The user id, token and login type are persisted in the
 * "user" preferences through SpUtils, mirrored in the fields, and passed to ApiClient whenever
 * they change. loadSession must run before the getters return stored values. saveSession writes to
 * both places, onLoginSuccess adds account-switch cleanup and notifications, and logout overwrites
 * the session with empty values.
 */
package com.milavia.joga.manager;

import android.content.Context;
import android.text.TextUtils;

import com.milavia.components.net.ApiClient;
import com.milavia.components.entry.TRPostContentEntry;
import com.milavia.components.startup.ComponentsStarter;
import com.milavia.components.utils.CollectLikeManager;
import com.milavia.components.utils.FollowManager;
import com.milavia.components.utils.SpUtils;
import com.milavia.components.utils.StringUtils2;
import com.milavia.core.event.BusEvent;
import com.milavia.core.event.EventBus;
import com.milavia.joga.activity.TRBaseActivity;
import com.milavia.joga.application.TRApplication;
import com.milavia.joga.dialog.TRLoginDialog;

import org.json.JSONObject;

public class UserSession {
    private static int loginType;

    private static String userId;
    private static String userToken;

    public static String getUserId() {
        return userId;
    }

    public static boolean isLoginTypeOne() {
        return loginType == 1;
    }

    public static boolean isLoginTypeTwo() {
        return loginType == 2;
    }

    public static boolean isLoggedIn() {
        // Both id and token must be non-blank. After logout both are empty, so this returns false.
        return !StringUtils2.isBlank(userId) && !StringUtils2.isBlank(userToken);
    }

    public static void showLoginDialog(Context context) {
        // Shows nothing unless given a TRBaseActivity, because the dialog is shown through that
        // activity's fragment manager.
        if (context == null || !(context instanceof TRBaseActivity))
            return;

        TRBaseActivity curActivity = (TRBaseActivity) context;
        TRLoginDialog dialog = TRLoginDialog.newInstance("");
        dialog.show(curActivity.getSupportFragmentManager(), "login_tag");
    }



    public static void loadSession() {
        //用户信息处理
        userId = (String) SpUtils.get("user", "userId", "");
        userToken = (String) SpUtils.get("user", "UserToken", "");
        ApiClient.setCredentials(userId, userToken);
        loginType = (Integer) SpUtils.get("user", "userLoginType", 0);
    }

    public static void onLoginSuccess(int loginType, JSONObject object) {
        // optString returns an empty string for a missing key. A response without these fields
        // therefore saves an empty session and skips the account-switch block below.
        String uid = object.optString("userId");
        String token = object.optString("token");
        saveSession(loginType, uid, token);

        EventBus.getInstance().post(new BusEvent(111));

        if (!TextUtils.isEmpty(uid)) {
            String pre_user_id = (String) SpUtils.get("user", "pre_user_id", "");
            // Data is cleared only when a different previous user is recorded. The first login on
            // a device, with no stored previous id, keeps the existing data.
            if (!TextUtils.isEmpty(pre_user_id)) {
                if (!pre_user_id.equals(uid)) {
                    // change account clear old data
                    CollectLikeManager.clear();
                    TRPostContentEntry.deletTypePostArrayFromDb();
                }
            }
            SpUtils.put("user", "pre_user_id", uid);

            ComponentsStarter.start();

        }
        // This runs on every call, even when uid is empty.
        FollowManager.refresh(TRApplication.getInstance(), true);

    }


    /**
     * Writes preferences first, then the fields, then ApiClient, so the stored and in-memory
     * copies match once it returns.
     */
    public static void saveSession(int loginType, String uid, String token) {
        SpUtils.put("user", "userId", uid);
        SpUtils.put("user", "UserToken", token);
        SpUtils.put("user", "userLoginType", loginType);
        userId = uid;
        userToken = token;
        UserSession.loginType = loginType;
        ApiClient.setCredentials(userId, userToken);
    }

    public static String getUserToken() {
        return userToken;
    }

    public static String getCachedUserId() {
        return userId;
    }

    public static void logout(){
        // The stored type becomes 11, so both isLoginTypeOne and isLoginTypeTwo return false
        // afterwards.
        saveSession(11, "", "");
        FollowManager.clear();
        EventBus.getInstance().post(new BusEvent(101));
    }
}
