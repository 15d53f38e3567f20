/*
 * Follows a password change that starts on the settings screen. ChangePasswordActivity has two
 * password fields that share the et_password id and are told apart only by their enclosing frames.
 * A successful change ends the session and opens LoginActivity. The test then logs in with the new
 * password to show the server accepted it.
 */
package com.transsion.tudcui.activity.profile;

import static com.telnovel.tudcsdk.login.TUDCSdkInnerManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.transsion.tudcui.ResourceIds.TudcuiIdRes;
import com.transsion.tudcui.Screens;
import com.transsion.tudcui.TUDCInternal;
import com.transsion.tudcui.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void changingThePasswordLogsOutToTheLoginScreen() throws Exception {
        TUDCInternal.init(RuntimeEnvironment.getApplication(), null);
        // Registration leaves the account logged in, the state the settings screen starts from.
        String phone = Screens.register("secret1");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(TudcuiIdRes.setting_modify_password).performClick();
        // The settings entry starts the change screen with a plain intent, which is reused to
        // build it.
        Intent change = shadowOf(settings).getNextStartedActivity();
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class, change).setup().get();
        ((EditText) activity.findViewById(TudcuiIdRes.framelayout_password).findViewById(TudcuiIdRes.et_password)).setText("secret1");
        ((EditText) activity.findViewById(TudcuiIdRes.framelayout_password_new).findViewById(TudcuiIdRes.et_password)).setText("abc789");

        // Submits the old password secret1 and the new password abc789.
        activity.findViewById(TudcuiIdRes.change_button).performClick();
        await(activity::isFinishing);

        // The change screen opens the login screen as it finishes.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The password change also ends the session.
        assertFalse(TUDCInternal.isLogin());
        LoginActivity login = Screens.login(LoginActivity.class, phone, "abc789");
        await(login::isFinishing);
        assertTrue(TUDCInternal.isLogin());
    }
}
