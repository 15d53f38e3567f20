/*
 * Runs the Twitter, Facebook and Google logins of TUDCSdk3rdInnerManager on a Robolectric
 * FragmentActivity. Each test starts a login and takes the activity it started for a result. It
 * then feeds a built answer back through onActivityResult and waits for the listener. The
 * listeners append to heard, and each test expects the provider's auth callback followed by the
 * outcome of the TUDC login. A last test starts TudcSdkActivity with a platform intent and checks
 * which screen it opens and that it stays open.
 */
package com.telnovel.tudcsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.telnovel.tudcsdk.Tudcsdk;
import com.telnovel.tudcsdk.login.model.listener.Tudc3rdInnerListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each provider's answer comes back as its SDK receives it, an activity result, which the app's
 * activity hands to TUDCSdk3rdInnerManager; the TUDC login with it follows, at the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class TUDCSdk3rdInnerManagerTest {
    /**
     * Built and resumed by setUp, so every login has a live activity to start provider screens
     * from.
     */
    private FragmentActivity activity;
    /**
     * Callback log in arrival order; JUnit makes a new test instance for each test, so each test
     * starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Tudcsdk.sdkInitialize(RuntimeEnvironment.getApplication(), null);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** As the app's login dialog does when it closes: the next login starts with fresh provider models. */
    @After
    public void tearDown() {
        TUDCSdk3rdInnerManager.getManager().cancelLoginByFacebookListener();
    }

    /** What Facebook's login activity hands back for the login intent it was started with: a token for the user. */
    public static Intent facebookAnswer(Intent login, String token, String userId) throws Exception {
        // The answer must carry the same request parcel that the login intent holds in its bundle
        // under "request".
        Parcelable request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken accessToken = new AccessToken(token, "100000000000001", userId, Arrays.asList("public_profile"),
                null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // LoginClient$Result.createTokenResult is reached by reflection, with parameter types
        // taken from the request's runtime class and AccessToken. setAccessible lets the call
        // through if the method is not public, and the null target works because the method is
        // static.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        return new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, accessToken));
    }

    /** What Google's sign-in activity hands back: the account with that id. */
    public static Intent googleAnswer(String id) throws Exception {
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa("{\"id\":\"" + id + "\",\"tokenId\":\"g-token\","
                + "\"email\":\"ada@mail.example\",\"expirationTime\":\"4102444800\",\"obfuscatedIdentifier\":\"" + id + "\",\"grantedScopes\":[]}"));
    }

    private void answer(int requestCode, Intent data) throws InterruptedException {
        // Takes the next intent started for a result, so each call checks a new start; its request
        // code must be the one the manager used.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        TUDCSdk3rdInnerManager.getManager().onActivityResult(requestCode, Activity.RESULT_OK, data);
        // Waits for a second entry, because the auth callback arrives first and the TUDC outcome
        // second. If the wait runs out, the assertion that follows fails and shows what was heard.
        TUDCSdkInnerManagerTest.await(() -> heard.size() > 1);
    }

    @Test
    public void twitterSignInLogsIntoTudc() throws Exception {
        TUDCSdk3rdInnerManager.getManager().loginByTwitter(activity, new Tudc3rdInnerListener.TwitterLoginListner() {
            @Override
            public void twitterAuthSuccess(String secret, String token, String userId) {
                heard.add("auth " + userId + " " + token + " " + secret);
            }

            @Override
            public void TwitterLoginSuccess(String st, String nickname, String avatar) {
                heard.add("tudc " + st.startsWith("ST-"));
            }

            @Override
            public void TwitterLoginFail(int code, String msg) {
                heard.add("fail " + code);
            }
        });

        // The token goes under "tk", the secret under "ts" and the id as a long, which reaches
        // twitterAuthSuccess as the string "42".
        answer(140, new Intent().putExtra("tk", "tw-token").putExtra("ts", "tw-secret").putExtra("user_id", 42L));

        assertEquals("[auth 42 tw-token tw-secret, tudc true]", heard.toString());
    }

    @Test
    public void facebookSignInLogsIntoTudc() throws Exception {
        TUDCSdk3rdInnerManager.getManager().loginByFaceBook(activity, new Tudc3rdInnerListener.FaceBookLoginListener() {
            @Override
            public void facebookAuthSuccess(String openId, String token) {
                heard.add("auth " + openId + " " + token);
            }

            @Override
            public void facebookLoginTudcSuccess(String st, String nickname, String avatar) {
                heard.add("tudc " + st.startsWith("ST-"));
            }

            @Override
            public void facebookLoginTudcError(int code, String msg) {
                heard.add("tudc error " + code);
            }

            @Override
            public void facebookLoginCancel() {
                heard.add("cancel");
            }

            @Override
            public void facebookLoginFail(int code, String msg) {
                heard.add("fail " + msg);
            }
        });
        // The login intent is only peeked here, so answer can still take it and check its request
        // code 64206.
        answer(64206, facebookAnswer(shadowOf(activity).peekNextStartedActivityForResult().intent, "fb-token", "1001"));

        assertEquals("[auth 1001 fb-token, tudc true]", heard.toString());
    }

    @Test
    public void googleSignInLogsIntoTudc() throws Exception {
        TUDCSdk3rdInnerManager.getManager().loginByGoogle(activity, new Tudc3rdInnerListener.GoogleLoginListener() {
            @Override
            public void googleAuthSuccess(String email, String token, String openId) {
                heard.add("auth " + email + " " + openId);
            }

            @Override
            public void googleAuthFail() {
                heard.add("auth fail");
            }

            @Override
            public void googleLoginTudcSuccess(String st, String nickname, String avatar) {
                heard.add("tudc " + st.startsWith("ST-"));
            }

            @Override
            public void googleLoginTudcError(int code, String msg) {
                heard.add("tudc error " + code);
            }

            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                heard.add("connection failed");
            }
        });
        // Google sign-in must have been started with request code 10, and it is answered with the
        // account built for id "g-7".
        answer(10, googleAnswer("g-7"));

        assertEquals("[auth ada@mail.example g-7, tudc true]", heard.toString());
    }

    /** A platform login without a signed-in account waits for the account app's screen. */
    @Test
    public void platformLoginWaitsForTheAccountScreen() {
        Intent platform = new Intent("com.tudc.platform.PLATFORM_ACTION").putExtra("third_appid", "app");
        TudcSdkActivity sdk = Robolectric.buildActivity(TudcSdkActivity.class, platform).setup().get();

        // The started intent's action together with isFinishing being false show that the activity
        // waits for that screen's result.
        assertEquals("com.velsatec.mi.ACCOUNT", shadowOf(sdk).getNextStartedActivityForResult().intent.getAction());
        assertFalse(sdk.isFinishing());
    }
}
