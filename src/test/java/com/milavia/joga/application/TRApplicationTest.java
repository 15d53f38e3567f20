/*
 * Saves a session with a token the server does not accept, sends a user-info request through the
 * application instance, and waits until the session is cleared, which shows that the expired reply
 * logs the user out.
 */
package com.milavia.joga.application;

import static com.telnovel.tudcsdk.login.TUDCSdkInnerManagerTest.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.milavia.components.action.ActionController;
import com.milavia.components.api.ApiRequests;
import com.milavia.joga.manager.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TRApplicationTest {

    @Test
    public void aSessionTheServerCallsExpiredIsLoggedOut() throws Exception {
        UserSession.saveSession(1, "1001", "stale-token");
        assertTrue(UserSession.isLoggedIn());
        ApiRequests.fetchUserInfo(TRApplication.getInstance(), "", new ActionController());
        await(() -> !UserSession.isLoggedIn());
        assertFalse(UserSession.isLoggedIn());
    }
}
