/*
 * Tests the in-app updater against rules that each test writes to a properties file, named through
 * the remoteconfig.file system property. The rules set an update type (1 posts a notification, 2
 * shows a dialog, 3 shows a forced dialog) and version bounds, compared with the app's versionCode
 * of 1. Updater keeps its state in static fields and runs its fetches on a static executor, so the
 * test reaches both by reflection. reset() drains the executor and clears the fields before each
 * test. settle() alternates draining the executor and idling the main looper until results reach
 * the screen.
 */
package com.transsion.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;

@RunWith(RobolectricTestRunner.class)
public class UpdaterTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs first, so a fetch left over from an earlier test ends before its fields are
        // cleared.
        reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Updater keeps its state in statics, which outlive one test. The app's start has queued a
     * fetch of the last test's rules; it ends before the state is cleared.
     */
    public static void reset() throws Exception {
        ((ExecutorService) field("executor").get(null)).submit(() -> { }).get();
        set("updateInfo", null);
        set("updateDialog", null);
        set("fetchDay", -1);
        set("startedActivityCount", 0);
        set("configFetchStarted", false);
    }

    @Test
    public void type1PostsNotification() throws Exception {
        // Type 1, with latest version 2 above the app's 1, and a max version of 1 that covers the
        // app.
        startWithRules(1, 2, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks the notification up by the fixed id it is posted under.
        assertNotNull(shadowOf(manager).getNotification(6636321));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void type2ShowsDialog() throws Exception {
        // Closing a type-2 dialog dismisses it.
        dialogFor(2).findViewById(UpdaterRes.IdRes.iv_close).performClick();
        assertFalse(Updater.isDialogShowing());
    }

    @Test
    public void type3ShowsForcedDialog() throws Exception {
        dialogFor(3).findViewById(UpdaterRes.IdRes.btn_update_do).performClick();
        // Pressing update on a forced dialog leaves the dialog showing and sends the user to the
        // Play Store package.
        assertTrue(Updater.isDialogShowing());
        assertEquals("com.android.vending", shadowOf(app).getNextStartedActivity().getPackage());
    }

    @Test
    public void leavingBeforeThePostedDialogRunsShowsNothing() throws Exception {
        // The rules must be in place before the fetch that init and the resumed activity lead to.
        rules(2, 2, 1);
        Updater.init(app, true);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).create().start().resume();
        // the fetch, its listener, then the check that posts the dialog; nothing else runs the main looper
        ExecutorService executor = (ExecutorService) field("executor").get(null);
        executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        // After this last drain, the dialog's show is posted but still waiting on the main looper.
        executor.submit(() -> { }).get();

        // the user leaves before the posted dialog runs
        screen.get().finish();
        // finish() comes first, so the activity reports isFinishing when the posted show runs
        // after destroy.
        screen.pause().stop().destroy();
        // Runs the posted show, which must find the activity gone.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void versionAtLatestShowsNothing() throws Exception {
        // versionCode 1 is the latest, so the rules' range ends below it.
        startWithRules(2, 1, 0);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void fetchesAtMostFiveTimesADay() throws Exception {
        // From here on the test triggers each fetch itself with doFetchConfig.
        Updater.init(app, false);
        rules(1, 1, 1);
        // Four fetches here and the one with latest 2 below make five in the day.
        for (int i = 0; i < 4; i++) {
            Updater.doFetchConfig(false);
            settle();
        }
        rules(1, 2, 1);
        Updater.doFetchConfig(false);
        settle();
        // The fifth fetch still runs, so it sees latest version 2.
        assertTrue(Updater.hasNewVersion());
        rules(1, 1, 1);
        // A sixth fetch is over the daily limit, so the latest 2 from the fifth fetch stays and
        // hasNewVersion remains true.
        Updater.doFetchConfig(false);
        settle();
        assertTrue(Updater.hasNewVersion());
    }

    @Test
    public void hasNewVersionBelowLatest() throws Exception {
        // Before any fetch there is no update info, so there is no new version.
        assertFalse(Updater.hasNewVersion());
        Updater.init(app, false);
        rules(1, 2, 1);
        Updater.doFetchConfig(false);
        settle();
        assertTrue(Updater.hasNewVersion());
        rules(1, 1, 1);
        Updater.doFetchConfig(false);
        settle();
        // A latest version of 1 equals the app's versionCode, so nothing is newer.
        assertFalse(Updater.hasNewVersion());
    }

    private Dialog dialogFor(int type) throws Exception {
        startWithRules(type, 2, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Types 2 and 3 both use UpdateDialog.
        assertTrue(dialog instanceof UpdateDialog);
        assertTrue(Updater.isDialogShowing());
        // The content comes from update_content, which rules() writes as "New in " plus the latest
        // version.
        assertEquals("New in 2", ((TextView) dialog.findViewById(UpdaterRes.IdRes.tv_update_dialog_content)).getText().toString());
        // Only a forced update (3) can't be cancelled or closed.
        assertEquals(type != 3, shadowOf(dialog).isCancelable());
        assertEquals(type != 3 ? View.VISIBLE : View.GONE, dialog.findViewById(UpdaterRes.IdRes.iv_close).getVisibility());
        return dialog;
    }

    /** Starts the updater and an activity under the given rules; the app's versionCode is 1. */
    private void startWithRules(int type, int latest, int max) throws Exception {
        rules(type, latest, max);
        // init, then a full activity lifecycle up to resume, then settle() lets the fetch and the
        // check run to the screen.
        Updater.init(app, true);
        Robolectric.buildActivity(Activity.class).setup();
        settle();
    }

    /** Points the Remote Config stand-in at rules with that update type and versions. */
    public static void rules(int type, int latest, int max) throws Exception {
        // A new temp file on each call, deleted when the JVM exits.
        File file = File.createTempFile("rules", ".properties");
        file.deleteOnExit();
        try (FileWriter out = new FileWriter(file)) {
            // The min version is fixed at 0, so the app's version 1 must fall between 0 and max.
            // Max 1 includes it and max 0 does not, as the tests show.
            out.write("update_all={\"updateType\":" + type + ",\"updateLatestVer\":" + latest + ",\"updateMinVer\":0,\"updateMaxVer\":" + max
                    + ",\"updateInterval\":0,\"updateVer\":1,\"updateFreq\":3}\nupdate_content=New in " + latest + "\n");
        }
        // Read from a system property, so the rules hold until the next call replaces them, across
        // tests too.
        System.setProperty("remoteconfig.file", file.getPath());
    }

    /** Lets the updater's executor and the main looper run until both are idle. */
    public static void settle() throws Exception {
        // Three rounds cover the longest chain these tests use: a fetch on the executor, its
        // listener on the main thread, then a check back on the executor that posts to the main
        // thread.
        for (int i = 0; i < 3; i++) {
            ((ExecutorService) field("executor").get(null)).submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void set(String name, Object value) throws Exception {
        // A null target is how reflection writes a static field.
        field(name).set(null, value);
    }

    private static Field field(String name) throws Exception {
        Field field = Updater.class.getDeclaredField(name);
        // The fields are private to Updater, so access checks must be switched off.
        field.setAccessible(true);
        return field;
    }
}
