/*
 * Tests password login against an account that setUp creates. Registering logs that account in, so
 * setUp saves the session's token and logs out. Each test then logs in again through
 * Screens.login, on LoginActivity or Login3rdActivity, both filled through the same view ids.
 */
package com.transsion.tudcui.activity.login;

import static com.telnovel.tudcsdk.login.TUDCSdkInnerManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.transsion.core.config.ConfigStore;
import com.transsion.tudcui.Screens;
import com.transsion.tudcui.TUDCInternal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private String phone;
    private String registered;

    @Before
    public void setUp() throws Exception {
        TUDCInternal.init(RuntimeEnvironment.getApplication(), null);
        phone = Screens.register("secret1");
        // The registration session's token, kept to show that the later login issues a different
        // one.
        registered = TUDCInternal.getToken();
        // Ends the registration session, so only the test's own login can make isLogin() true.
        TUDCInternal.logout();
    }

    @Test
    public void passwordLoginKeepsTheAccountsTokenAndOpenId() throws Exception {
        LoginActivity login = Screens.login(LoginActivity.class, phone, "secret1");
        await(login::isFinishing);

        assertTrue(login.isFinishing());
        assertTrue(TUDCInternal.isLogin());
        assertTrue(TUDCInternal.getToken().startsWith("AT-"));
        // Logging in again yields a new access token for the same account.
        assertNotEquals(registered, TUDCInternal.getToken());
        assertEquals(ConfigStore.getInstance("TUDC").getString("UID"), String.valueOf(TUDCInternal.getOpenId()));
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        Login3rdActivity login = Screens.login(Login3rdActivity.class, phone, "secret9");
        // Waits until the server's error message reaches a toast. The screen then stays open and
        // no session exists.
        await(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(TUDCInternal.isLogin());
    }
}
