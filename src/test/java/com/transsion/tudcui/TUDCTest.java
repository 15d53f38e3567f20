/*
 * Exercises the host-facing TUDC API under Robolectric. Each test binds a freshly created
 * IRemoteService, drives login, profile sync and logout through TUDC's static methods, and checks
 * what the registered listeners record. All three listeners append short strings to one shared
 * events list, so assertions compare the text and order of callbacks. setUp initialises TUDC,
 * hands Android the service's binder and then registers the listeners. tearDown removes exactly
 * those listener instances and destroys the service.
 */
package com.transsion.tudcui;

import static com.telnovel.tudcsdk.login.TUDCSdkInnerManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.transsion.core.config.ConfigStore;
import com.transsion.tudcui.activity.login.LoginActivity;
import com.transsion.tudcui.bean.Profile;
import com.transsion.tudcui.ext.IRemoteService;
import com.transsion.tudcui.listeners.LoginListener;
import com.transsion.tudcui.listeners.LogoutListener;
import com.transsion.tudcui.listeners.ProfileSyncListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** The client API as a host app uses it, through the bound IRemoteService. */
@RunWith(RobolectricTestRunner.class)
public class TUDCTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callback log shared by all three listeners, in arrival order. Assertions compare its
     * toString(), which reads like "[login <openId> <token>, synced]".
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Controller of the service created in setUp, kept so tearDown can destroy it.
     */
    private ServiceController<IRemoteService> service;

    /**
     * Records a login as "login <openId> <token>", so a test can rebuild the expected line from
     * TUDC.getOpenId() and getToken() afterwards. A failure records only its code.
     */
    private final LoginListener loginListener = new LoginListener() {
        @Override
        public void onSuccess(long openId, String token) {
            events.add("login " + openId + " " + token);
        }

        @Override
        public void onFail(int code, String message) {
            events.add("login failed " + code);
        }
    };

    /**
     * Records sync outcomes; tests wait for "synced" to appear.
     */
    private final ProfileSyncListener syncListener = new ProfileSyncListener() {
        @Override
        public void onSuccess() {
            events.add("synced");
        }

        @Override
        public void onFail(int code, String message) {
            events.add("sync failed " + code);
        }
    };

    /**
     * Records logout outcomes; logoutEndsTheSession expects "logout" as the last entry.
     */
    private final LogoutListener logoutListener = new LogoutListener() {
        @Override
        public void onSuccess() {
            events.add("logout");
        }

        @Override
        public void onFail(int code, String message) {
            events.add("logout failed " + code);
        }
    };

    @Before
    public void setUp() {
        TUDC.init(app, "test");
        // Only create() runs on the controller. The binder is taken directly from onBind(null) in
        // the next step.
        service = Robolectric.buildService(IRemoteService.class).create();
        // the host's part: Android hands the bound service's binder to TUDC
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IRemoteService.class), service.get().onBind(null));
        // Clears a binding an earlier test may have left in this static field, so this test's
        // calls cannot reach that test's destroyed service.
        TUDC.remoteService = null;
        // Registered after init, and into an empty log, because JUnit builds a fresh instance of
        // this class for every test.
        TUDC.registerListener(loginListener);
        TUDC.registerListener(logoutListener);
        TUDC.registerListener(syncListener);
    }

    @After
    public void tearDown() {
        TUDC.unregisterListener(loginListener);
        TUDC.unregisterListener(logoutListener);
        TUDC.unregisterListener(syncListener);
        service.destroy();
    }

    /**
     * Robolectric runs work posted to the main thread only when the looper is idled. This runs
     * every queued task, including callbacks TUDC posts there.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in as a user does: TUDC.login() opens the login screen, and the user registers a new phone. */
    private String loggedIn() throws InterruptedException {
        TUDC.login();
        idle();
        // Pops the login screen's intent, so later lookups of started activities see only what
        // follows. Screens.register builds RegisterActivity directly.
        shadowOf(app).getNextStartedActivity();
        // The registration logs the account in, and idle() then delivers any callbacks it posted.
        String phone = Screens.register("secret1");
        idle();
        return phone;
    }

    @Test
    public void loginBindsTheServiceAndOpensTheLoginScreen() {
        TUDC.login();
        idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // The application, not an activity, starts the screen, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK. The bitwise AND is nonzero only when that flag is set.
        assertNotEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // Opening the screen does not by itself log anyone in.
        assertFalse(TUDC.isLogin());
    }

    @Test
    public void anAppUnderTheHubsNameWithAnotherKeyIsNotBound() {
        // A package under the hub's name, signed with a different key, whose service cannot be
        // bound. Login must still reach the local LoginActivity.
        PackageInfo hub = new PackageInfo();
        hub.packageName = "com.transsion.tudc";
        hub.signatures = new Signature[] {new Signature("0102")};
        shadowOf(app.getPackageManager()).installPackage(hub);
        shadowOf(app).declareComponentUnbindable(new ComponentName(hub.packageName, IRemoteService.class.getName()));

        TUDC.login();
        idle();

        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterALoginTheServiceAnswersWithTheAccountAndSyncsItsProfile() throws Exception {
        String phone = loggedIn();

        TUDC.syncProfile();
        await(() -> events.contains("synced"));

        // Rebuilt from the getters after the fact, because the openId and token exist only once
        // the account does.
        String login = "login " + TUDC.getOpenId() + " " + TUDC.getToken();
        // The exact list: one login, then one sync, and nothing else.
        assertEquals("[" + login + ", synced]", events.toString());
        assertTrue(TUDC.isLogin());
        assertTrue(TUDC.getToken().startsWith("AT-"));
        assertEquals(ConfigStore.getInstance("TUDC").getString("UID"), String.valueOf(TUDC.getOpenId()));
        Profile profile = TUDC.getProfile();
        assertEquals(phone, profile.getPhone());
        assertEquals("234", profile.getCc());
        // a second login reports the stored account at once
        TUDC.login();
        idle();
        // Index 2 is the third event, after the first login and the sync. It must repeat the first
        // login line exactly.
        assertEquals(login, events.get(2));
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        loggedIn();

        TUDC.logout();
        idle();

        assertEquals("logout", events.get(events.size() - 1));
        assertFalse(TUDC.isLogin());
        // After logout the token reads as an empty string rather than null, and the openId reads
        // as 0.
        assertEquals("", TUDC.getToken());
        assertEquals(0, TUDC.getOpenId());
    }
}
