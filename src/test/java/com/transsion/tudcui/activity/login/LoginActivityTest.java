package com.transsion.tudcui.activity.login;

import static com.transsion.tudcui.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telnovel.tudcsdk.login.AccountServer;
import com.transsion.tudcui.ResourceIds.TudcuiIdRes;
import com.transsion.tudcui.TUDCInternal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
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
    public void passwordLoginKeepsTheAccountsTokenAndOpenId() throws Exception {
        server.reply("/api/login/v1/base", 200, "{\"code\":0,\"tgt\":\"TGT-1\",\"uid\":\"7\"}")
                .reply("/api/login/v1/get/st/bytgt", 200, "{\"code\":0,\"st\":\"ST-1\"}")
                .reply("/api/login/v1/get/token/byst", 200, "{\"code\":0,\"openid\":7,\"token\":\"token-7\"}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, TudcuiIdRes.login_username, "8012345678");
        type(login, TudcuiIdRes.et_password, "secret1");

        login.findViewById(TudcuiIdRes.login_button).performClick();
        AccountServer.await(login::isFinishing);

        assertTrue(login.isFinishing());
        assertEquals("ST-1", server.last("/api/login/v1/get/token/byst").body.getString("st"));
        assertTrue(TUDCInternal.isLogin());
        assertEquals("token-7", TUDCInternal.getToken());
        assertEquals(7, TUDCInternal.getOpenId());
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        server.reply("/api/login/v1/base", 200, "{\"code\":110001,\"msg\":\"Wrong password\"}");
        Login3rdActivity login = Robolectric.buildActivity(Login3rdActivity.class).setup().get();
        type(login, TudcuiIdRes.login_username, "8012345678");
        type(login, TudcuiIdRes.et_password, "secret9");

        login.findViewById(TudcuiIdRes.login_button).performClick();
        AccountServer.await(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(TUDCInternal.isLogin());
    }
}
