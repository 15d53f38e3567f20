package com.transsion.tudcui.activity.profile;

import static com.transsion.tudcui.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.telnovel.tudcsdk.login.AccountServer;
import com.transsion.tudc.core.request.encrypt.HashUtil;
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
public class RetrivePasswordActivityTest {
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
    public void aRegisteredPhoneGetsACodeAndANewPassword() throws Exception {
        server.reply("/api/login/v1/isexist", 200, "{\"code\":0,\"clientKey\":\"salt-7\"}")
                .reply("/api/captcha/v1/send/phone", 200, "{\"code\":0}")
                .reply("/api/password/v1/reset", 200, "{\"code\":0}");
        RetrivePasswordActivity retrieve = Robolectric.buildActivity(RetrivePasswordActivity.class).setup().get();
        type(retrieve, TudcuiIdRes.register_phone_EditText, "8012345678");
        retrieve.findViewById(TudcuiIdRes.textview_get_code).performClick();
        AccountServer.await(() -> server.last("/api/captcha/v1/send/phone") != null);
        type(retrieve, TudcuiIdRes.tv_code, "654321");
        type(retrieve, TudcuiIdRes.et_password, "abc456");

        retrieve.findViewById(TudcuiIdRes.register_button).performClick();
        AccountServer.await(retrieve::isFinishing);

        assertEquals(SuccessActivity.class.getName(), shadowOf(retrieve).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, server.last("/api/captcha/v1/send/phone").body.getInt("businessType"));
        AccountServer.Call reset = server.last("/api/password/v1/reset");
        assertEquals("654321", reset.body.getString("captcha"));
        assertEquals(HashUtil.sign("abc456"), reset.body.getString("npwds"));
    }
}
