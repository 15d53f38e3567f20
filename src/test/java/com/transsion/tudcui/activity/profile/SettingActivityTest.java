package com.transsion.tudcui.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.telnovel.tudcsdk.login.AccountServer;
import com.transsion.tudcui.ResourceIds.TudcuiIdRes;
import com.transsion.tudcui.Screens;
import com.transsion.tudcui.TUDCInternal;
import com.transsion.tudcui.activity.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        TUDCInternal.init(RuntimeEnvironment.getApplication(), null);
        server = new AccountServer();
        Screens.loggedIn(7, "token-7");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void changingThePasswordLogsOutToTheLoginScreen() throws Exception {
        server.reply("/api/password/v1/verify", 200, "{\"code\":0}")
                .reply("/api/password/v1/modify", 200, "{\"code\":0}");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(TudcuiIdRes.setting_modify_password).performClick();
        Intent change = shadowOf(settings).getNextStartedActivity();
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class, change).setup().get();
        ((EditText) activity.findViewById(TudcuiIdRes.framelayout_password).findViewById(TudcuiIdRes.et_password)).setText("secret1");
        ((EditText) activity.findViewById(TudcuiIdRes.framelayout_password_new).findViewById(TudcuiIdRes.et_password)).setText("abc789");

        activity.findViewById(TudcuiIdRes.change_button).performClick();
        AccountServer.await(activity::isFinishing);

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, server.calls.size());
        assertFalse(TUDCInternal.isLogin());
    }
}
