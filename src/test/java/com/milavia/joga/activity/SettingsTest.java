/*
 * Opens TRSettingUserActivity and taps its rows, checking what each one starts: the updater
 * dialog, the cache size and toasts, the policy intent, the About screen and the language picker.
 * The update tests set the remote rules through UpdaterTest before building the screen and let
 * them settle after. The language test lets the picker run until it exits the process, which a
 * temporary security manager turns into an exception, then rebuilds the application and the main
 * screen from the intent it started and reads their text in the chosen language.
 */
package com.milavia.joga.activity;

import static com.telnovel.tudcsdk.login.TUDCSdkInnerManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.milavia.components.utils.SpUtils;
import com.milavia.joga.E2E;
import com.milavia.joga.R;
import com.milavia.joga.fragment.TRMainForYouFragment;
import com.transsion.updater.UpdateDialog;
import com.transsion.updater.Updater;
import com.transsion.updater.UpdaterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;

/** Me → Settings: update check, cache, policy, About and the language row. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void checkForUpdateShowsUpdaterDialog() throws Exception {
        // The rules name version 2 while the app is version 1, so an update is offered.
        TRSettingUserActivity settings = settingsWithLatestVersion(2);
        settings.findViewById(R.id.i3).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertTrue(Updater.isDialogShowing());
    }

    @Test
    public void checkForUpdateAtLatestShowsNothing() throws Exception {
        // At version 1 the app is current, so no dialog shows.
        settingsWithLatestVersion(1).findViewById(R.id.i3).performClick();
        assertFalse(Updater.isDialogShowing());
    }

    @Test
    public void clearCacheShowsSizeBeforeAndAfter() throws Exception {
        TRSettingUserActivity settings = Robolectric.buildActivity(TRSettingUserActivity.class).setup().get();
        // 200 × 1024 = 204,800 bytes go into the cache directory before a second screen is built,
        // so the size it shows includes them.
        try (FileOutputStream out = new FileOutputStream(new File(settings.getCacheDir(), "cached"))) {
            out.write(new byte[200 * 1024]);
        }
        settings = Robolectric.buildActivity(TRSettingUserActivity.class).setup().get();
        TextView size = settings.findViewById(R.id.r1);
        // Before clearing the size has two decimals; after, 0.0M has one, so the assertions depend
        // on both formats.
        assertEquals("0.20M", size.getText().toString());
        settings.findViewById(R.id.i4).performClick();
        assertEquals(settings.getString(R.string.b1), ShadowToast.getTextOfLatestToast());
        // The text changes only later, so the wait polls for it.
        await(() -> !size.getText().toString().equals("0.20M"));
        assertEquals("0.0M", size.getText().toString());
        // Under 0.01M there is nothing to clear.
        settings.findViewById(R.id.i4).performClick();
        // The second tap finds nothing to clear and shows R.string.gk instead of R.string.b1.
        assertEquals(settings.getString(R.string.gk), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void policyAndAboutRows() {
        TRSettingUserActivity settings = Robolectric.buildActivity(TRSettingUserActivity.class).setup().get();
        // The policy row opens a VIEW intent for the policy address rather than a screen of the
        // app.
        settings.findViewById(R.id.n8).performClick();
        Intent policy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("http://public.vendor.example/legal/en1/policy", policy.getDataString());
        settings.findViewById(R.id.n1).performClick();
        TRAboutUsActivity about = Robolectric.buildActivity(TRAboutUsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.ug)).getText().toString());
    }

    @Test
    public void languageRowRestartsMainInChosenLanguage() throws Exception {
        TRSettingUserActivity settings = Robolectric.buildActivity(TRSettingUserActivity.class).setup().get();
        settings.findViewById(R.id.my).performClick();
        TRChangeLanguageActivity languages = Robolectric.buildActivity(TRChangeLanguageActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Tag 1 in the language list is expected to read Français.
        TextView item = (TextView) languages.getWindow().getDecorView().findViewWithTag(1).findViewById(R.id.text_item);
        assertEquals("Français", item.getText().toString());
        TRMainActivity french = choose(languages, 1);
        // The choice is saved as index 1, and the new main screen's configuration carries the fr
        // locale.
        assertEquals(1, SpUtils.getLanguage());
        assertEquals("fr", french.getResources().getConfiguration().getLocales().get(0).getLanguage());
        String tabs = E2E.text(french.getWindow().getDecorView());
        assertTrue(tabs, tabs.contains("Accueil\n") && tabs.contains("Pour vous\n"));
        // French keeps left-to-right layout; Arabic, tag 2, switches to right-to-left below.
        assertEquals(View.LAYOUT_DIRECTION_LTR, french.getWindow().getDecorView().getLayoutDirection());
        // The feed rows are made on the application context.
        View forYou = E2E.find(french.getSupportFragmentManager(), TRMainForYouFragment.class).get(0).getView();
        // The For You rows arrive from the server, so the wait polls until R.id.sd exists.
        E2E.until(() -> forYou.findViewById(R.id.sd) != null);
        assertEquals("Enregistrer", ((TextView) forYou.findViewById(R.id.sd)).getText().toString());
        french.findViewById(R.id.main_tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String me = E2E.text(french.getWindow().getDecorView());
        // The Me tab's text is in French as well.
        assertTrue(me, me.contains("Modifier le profil\n") && me.contains("Connectez-vous pour voir votre profil\n"));

        TRMainActivity arabic = choose(languages, 2);
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.getWindow().getDecorView().getLayoutDirection());
    }

    /** Taps the language with that tag and returns the main screen that the choice restarts. */
    private static TRMainActivity choose(TRChangeLanguageActivity languages, int tag) {
        // The screen ends the process after starting the main screen; here that exit is stopped.
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check passes, which also lets setSecurityManager(null)
            // restore the default in finally.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Turning the exit into an exception unwinds the click instead of stopping the
                // test JVM.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            languages.getWindow().getDecorView().findViewWithTag(tag).performClick();
            // Reaching here means the tap returned without exiting, which the test treats as
            // failure.
            fail();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        Intent main = shadowOf(languages).getNextStartedActivity();
        // The main screen must start as a new task that clears the old one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, main.getFlags());
        // The new process starts the application before its main screen.
        RuntimeEnvironment.getApplication().onCreate();
        return Robolectric.buildActivity(TRMainActivity.class, main).setup().visible().get();
    }

    /** Settings opened after the remote config names the given latest version (the app is version 1). */
    private TRSettingUserActivity settingsWithLatestVersion(int latest) throws Exception {
        // The numbers go to UpdaterTest as given; reset and settle bracket the screen's creation
        // so its update check sees these rules.
        UpdaterTest.rules(2, latest, 0);
        UpdaterTest.reset();
        TRSettingUserActivity settings = Robolectric.buildActivity(TRSettingUserActivity.class).setup().get();
        UpdaterTest.settle();
        return settings;
    }
}
