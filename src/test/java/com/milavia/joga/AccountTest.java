package com.milavia.joga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.milavia.components.utils.SpUtils;
import com.milavia.joga.activity.TRMainActivity;
import com.milavia.joga.dialog.TRLoginDialog;
import com.milavia.joga.manager.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * Issue 12 from the main screen against the stand-in: logging in and out, the Me tab, profiles,
 * follows, edits and messages.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown()) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    static TRMainActivity meTab() {
        TRMainActivity main = Robolectric.buildActivity(TRMainActivity.class).setup().visible().get();
        main.findViewById(R.id.main_tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void googleLoginFromMeTabKeepsSessionAndShowsProfile() throws Exception {
        TRMainActivity main = meTab();
        main.findViewById(R.id.g7).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TRLoginDialog dialog = (TRLoginDialog) main.getSupportFragmentManager().findFragmentByTag("login_tag");
        dialog.getView().findViewById(R.id.fb).performClick();
        Intent signIn = shadowOf(main).getNextStartedActivityForResult().intent;
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g-" + System.nanoTime() + "\",\"tokenId\":\"g-token\","
                + "\"email\":\"ada@mail.example\",\"expirationTime\":\"4102444800\",\"obfuscatedIdentifier\":\"g\",\"grantedScopes\":[]}");

        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        await(() -> text(main.getWindow().getDecorView()).contains("user" + UserSession.getUserId()));

        assertTrue(UserSession.isLoggedIn());
        assertEquals(UserSession.getUserId(), SpUtils.get("user", "userId", ""));
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("login_tag"));
        assertTrue(text(main.getWindow().getDecorView()), text(main.getWindow().getDecorView()).contains("user" + UserSession.getUserId()));
    }
}
