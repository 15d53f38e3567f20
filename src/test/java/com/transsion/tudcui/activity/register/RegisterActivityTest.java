package com.transsion.tudcui.activity.register;

import static com.transsion.tudcui.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telnovel.tudcsdk.login.AccountServer;
import com.transsion.tudcui.ResourceIds.TudcuiIdRes;
import com.transsion.tudcui.TUDCInternal;
import com.transsion.tudcui.activity.SuccessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        TUDCInternal.init(RuntimeEnvironment.getApplication(), null);
        server = new AccountServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registerWithAnSmsCodeEndsOnTheSuccessScreenLoggedIn() throws Exception {
        server.reply("/api/login/v1/isexist", 200, "{\"code\":110002,\"msg\":\"not registered\"}")
                .reply("/api/captcha/v1/send/phone", 200, "{\"code\":0}")
                .reply("/api/register/v1/phone", 200, "{\"code\":0,\"tgt\":\"TGT-8\",\"uid\":\"8\"}")
                .reply("/api/login/v1/get/st/bytgt", 200, "{\"code\":0,\"st\":\"ST-8\"}")
                .reply("/api/login/v1/get/token/byst", 200, "{\"code\":0,\"openid\":8,\"token\":\"token-8\"}");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, TudcuiIdRes.register_phone_EditText, "8012345678");
        register.findViewById(TudcuiIdRes.textview_get_code).performClick();
        AccountServer.await(() -> server.last("/api/captcha/v1/send/phone") != null);
        type(register, TudcuiIdRes.tv_code, "123456");
        type(register, TudcuiIdRes.et_password, "abc123");

        register.findViewById(TudcuiIdRes.register_button).performClick();
        AccountServer.await(register::isFinishing);

        Intent success = shadowOf(register).getNextStartedActivity();
        assertEquals(SuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("8012345678", success.getStringExtra("register"));
        assertEquals("123456", server.last("/api/register/v1/phone").body.getString("captcha"));
        assertEquals("token-8", TUDCInternal.getToken());
        assertEquals(8, TUDCInternal.getOpenId());
    }
}
