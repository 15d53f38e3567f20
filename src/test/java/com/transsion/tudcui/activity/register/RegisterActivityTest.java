/*
 * Checks that registering through the screen leaves a session behind. Screens.register already
 * asserts the success screen and the phone number, so only the token and the stored UID are
 * checked here.
 */
package com.transsion.tudcui.activity.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.transsion.core.config.ConfigStore;
import com.transsion.tudcui.Screens;
import com.transsion.tudcui.TUDCInternal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void registerWithAnSmsCodeEndsOnTheSuccessScreenLoggedIn() throws Exception {
        TUDCInternal.init(RuntimeEnvironment.getApplication(), null);

        Screens.register("abc123");

        // Tokens issued for a session begin with AT-.
        assertTrue(TUDCInternal.getToken().startsWith("AT-"));
        // The openId must equal the UID saved in the TUDC config store.
        assertEquals(ConfigStore.getInstance("TUDC").getString("UID"), String.valueOf(TUDCInternal.getOpenId()));
    }
}
