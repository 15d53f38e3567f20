/*
 * Runs the app's account flows end to end under Robolectric: signing in with each provider,
 * signing out, an expired token, the Me tab, profiles, follow lists, profile edits and the message
 * tab. The static helpers find and click views by their visible text, wait by running the main
 * looper until a condition holds, and build whichever activity the screen under test started last.
 * Each test starts from a TRMainActivity, with a session set through UserSession or E2E.login and
 * data set up through E2E.request. The expected texts rely on existing accounts with ids 1001 to
 * 1004 and their posts.
 */
package com.milavia.joga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.milavia.components.api.ApiRequests;
import com.milavia.components.utils.SpUtils;
import com.milavia.joga.activity.TRMainActivity;
import com.milavia.joga.activity.TRModifyPersonalInfoActivity;
import com.milavia.joga.activity.TRPostDetailActivity;
import com.milavia.joga.activity.TRSettingUserActivity;
import com.milavia.joga.activity.TRWebActionActivity;
import com.milavia.joga.dialog.TRLoginDialog;
import com.milavia.joga.helper.ActivityNavigator;
import com.milavia.joga.manager.UserSession;
import com.telnovel.tudcsdk.login.TUDCSdk3rdInnerManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The account jobs from the main screen against the stand-in: logging in and out, the Me tab, profiles,
 * follows, edits and messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class AccountTest {

    /**
     * Polls for up to 20 seconds of wall time, letting the main looper run 50 ms of scheduled work
     * per 20 ms sleep so replies posted from other threads get delivered. A timeout returns
     * silently, so callers assert afterwards. The last idle runs whatever the final step queued.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Needs both the shown flag up the hierarchy and a non-empty visible rectangle, so rows
     * scrolled out of the window count as off screen.
     */
    static boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /**
     * The view must exist and be a TextView; otherwise the call throws.
     */
    static String textOf(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Joins the text of every on-screen TextView depth first, each followed by a newline, and
     * skips off-screen subtrees whole. For example, a profile header showing a name and then
     * "Bio:Sunsets" yields "<name>\nBio:Sunsets\n", which the startsWith and regex checks rely on.
     */
    static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (!onScreen(view)) return "";
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /**
     * Builds a new visible main activity on every call, so state left by earlier screens is read
     * again. The idle lets the tab switch finish before the caller reads views.
     */
    static TRMainActivity meTab() {
        TRMainActivity main = Robolectric.buildActivity(TRMainActivity.class).setup().visible().get();
        main.findViewById(R.id.main_tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Clicks the shown view, or its nearest clickable parent, that reads exactly text. */
    static boolean click(View view, String text) {
        // contentEquals needs the whole text to match, not a part of it. From the matching
        // TextView it walks up to the first clickable ancestor. If none is clickable, the search
        // moves on and can return false. The first match in depth-first order wins.
        if (!onScreen(view)) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            for (View v = view; v != null; v = (View) v.getParent()) if (v.isClickable()) return tap(v);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (click(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** A click past the screens' debounce intervals. */
    static boolean tap(View view) {
        // Advances the paused looper's clock by a second before clicking, and the idle afterwards
        // runs what the click posted. The result is performClick's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        boolean clicked = view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return clicked;
    }

    /** Opens the screen the activity started last and waits until it shows text. */
    static Activity next(Activity from, String text) throws Exception {
        // getNextStartedActivity removes the launch it returns, so a later call on the same
        // activity sees the following one. The assertion repeats the wait's check with the
        // screen's text as its message, so a timeout shows what was on screen.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().visible().get();
        await(() -> text(next.getWindow().getDecorView()).contains(text));
        assertTrue(text(next.getWindow().getDecorView()), text(next.getWindow().getDecorView()).contains(text));
        return next;
    }

    @Test
    public void meTabShowsMyProfileCountsAndLists() throws Exception {
        // Login type 2 with a fixed token for account 1001, whose profile and counts the regex
        // below expects.
        UserSession.saveSession(2, "1001", "tok-ana");
        TRMainActivity main = meTab();
        View decor = main.getWindow().getDecorView();
        await(() -> text(decor).contains("Ana"));
        // (?s) lets .* cross newlines. The pattern fixes the order name, bio, then each count
        // followed by its label.
        assertTrue(text(decor), text(decor).matches("(?s)Ana\\nBio:Cats and breakfasts\\n.*2\\nFans\\n1\\nFollowing\\n3\\nHearts\\n.*"));
        // Each list opens as its own activity, so the Me tab's decor stays in place and is reused
        // for the following clicks.
        click(decor, main.getString(R.string.h0));
        assertTrue(text(next(main, "My cat").getWindow().getDecorView()).contains("Breakfast today"));
        click(decor, main.getString(R.string.gw));
        next(main, "Sunset at the pier");
        click(decor, main.getString(R.string.fn));
        View likes = next(main, "What song is stuck").getWindow().getDecorView();
        // The row's save area (R.id.iq): a text post is saved by copying, and lands in Saved and History.
        ArrayList<View> song = new ArrayList<>();
        likes.findViewsWithText(song, "What song is stuck", View.FIND_VIEWS_WITH_TEXT);
        // Takes the first view with the post's text and climbs to the RecyclerView's direct child,
        // so findViewById(R.id.iq) searches only that row.
        View row = song.get(0);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        tap(row.findViewById(R.id.iq));
        // After the save tap, both of the next lists must show the same post.
        click(decor, main.getString(R.string.gx));
        next(main, "What song is stuck");
        click(decor, main.getString(R.string.gz));
        next(main, "What song is stuck");
    }

    @Test
    public void profileFromAvatarShowsTabsAndUnfollowsAndFollows() throws Exception {
        // A fresh account each run, so its follows start empty before it follows 1002 through the
        // app's request.
        E2E.login("Zed");
        E2E.request(c -> ApiRequests.followUser(RuntimeEnvironment.getApplication(), "1002", 0, c));
        TRMainActivity main = meTab();
        tap(main.findViewById(R.id.n5));
        // next waits until the list opened from R.id.n5 shows the followed user, then the name is
        // clicked to open that profile.
        Activity follows = next(main, "Ben");
        click(follows.getWindow().getDecorView(), "Ben");
        Activity page = next(follows, "Sunset at the pier");
        View decor = page.getWindow().getDecorView();
        // startsWith fixes the order of name, bio and the Following label at the top of the page.
        assertTrue(text(decor).startsWith("Ben\nBio:Sunsets\nFollowing\n"));
        // The fan count is read before unfollowing, so the reopened pages can be compared with it:
        // one less after unfollowing, back to it after following again.
        int fans = Integer.parseInt(textOf(decor, R.id.qp));
        tap(decor.findViewById(R.id.q3));
        await(() -> textOf(decor, R.id.q3).equals("Follow"));
        // The tab switch scrolls the pager smoothly, which only drawing would finish: the page is selected and bound.
        tap(((ViewGroup) ((ViewGroup) decor.findViewById(R.id.p9)).getChildAt(0)).getChildAt(1));
        // Item 1 being current is enough here; the page's views are then searched for the post.
        assertEquals(1, ((ViewPager) decor.findViewById(R.id.v_)).getCurrentItem());
        ArrayList<View> likes = new ArrayList<>();
        decor.findViewsWithText(likes, "Breakfast today", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view carries the post's text once the second page is bound.
        assertEquals(1, likes.size());

        // A new instance built from the same intent reads the follow state and counts again,
        // instead of keeping what the first page changed locally.
        View again = reopen(page, "Sunsets");
        await(() -> textOf(again, R.id.q3).equals("Follow"));
        assertEquals(fans - 1, Integer.parseInt(textOf(again, R.id.qp)));
        tap(again.findViewById(R.id.q3));
        await(() -> textOf(again, R.id.q3).equals("Following"));
        View third = reopen(page, "Sunsets");
        await(() -> textOf(third, R.id.q3).equals("Following"));
        assertEquals(fans, Integer.parseInt(textOf(third, R.id.qp)));

        // A web link with a userId query. Only the activity it starts matters, so the screen is
        // not made visible. next then checks that the profile for 1003 opens.
        Activity link = Robolectric.buildActivity(TRWebActionActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://web.shareapp.example/?userId=1003"))).setup().get();
        assertTrue(text(next(link, "What song is stuck").getWindow().getDecorView()).startsWith("Chloe\n"));
    }

    /** The same screen opened anew from its intent, once it shows text. */
    static View reopen(Activity screen, String text) throws InterruptedException {
        View decor = Robolectric.buildActivity(screen.getClass(), screen.getIntent()).setup().visible().get().getWindow().getDecorView();
        await(() -> text(decor).contains(text));
        return decor;
    }

    @Test
    public void messagesPageMarkReadOpenPostProfileAndFollowBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Twenty fresh accounts each follow 1003, so its messages fill more than one page;
        // scrolling to the end must load more than 20 rows.
        for (int i = 0; i < 20; i++) {
            E2E.login("Fan" + i);
            E2E.request(c -> ApiRequests.followUser(app, "1003", 0, c));
        }
        // Sent as the last fan account, before the session switches to 1003.
        E2E.request(c -> ApiRequests.likeContent(app, 3, 3, 1, c));
        UserSession.saveSession(2, "1003", "tok-chloe");
        TRMainActivity main = Robolectric.buildActivity(TRMainActivity.class).setup().visible().get();
        main.findViewById(R.id.main_tab_message).performClick();
        View decor = main.getWindow().getDecorView();
        await(() -> text(decor).contains("Fan19"));
        // The list is the first child of R.id.nd.
        RecyclerView list = (RecyclerView) ((ViewGroup) decor.findViewById(R.id.nd)).getChildAt(0);
        // A scroll far larger than the content reaches the end of the list, which loads the next
        // page.
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() > 20);
        assertTrue(list.getAdapter().getItemCount() > 20);
        // Leaving the tab marks what was shown read, the rows of both pages.
        main.findViewById(R.id.main_tab_home).performClick();
        // Gives the work started by leaving the tab a second of wall time before a new main
        // activity reads the list again.
        Thread.sleep(1000);
        TRMainActivity again = Robolectric.buildActivity(TRMainActivity.class).setup().visible().get();
        again.findViewById(R.id.main_tab_message).performClick();
        await(() -> text(again.getWindow().getDecorView()).contains("Fan19"));
        RecyclerView rows = (RecyclerView) ((ViewGroup) again.findViewById(R.id.nd)).getChildAt(0);
        assertEquals(0, unreadShown(rows));

        // Row 1 is followed back; its text then reads Friends, and the profile opened from R.id.hv
        // shows the same label.
        tap(rows.getChildAt(1).findViewById(R.id.q3));
        await(() -> text(rows.getChildAt(1)).contains("Friends"));
        tap(rows.getChildAt(1).findViewById(R.id.hv));
        assertTrue(text(next(again, "Fan19").getWindow().getDecorView()).contains("Friends"));
        // Row 0 opens a TRPostDetailActivity for the post.
        tap(rows.getChildAt(0));
        assertTrue(next(again, "What song is stuck") instanceof TRPostDetailActivity);
    }

    /**
     * Counts only attached children, that is, rows laid out on screen, not every adapter item.
     */
    static int unreadShown(RecyclerView rows) {
        int n = 0;
        for (int i = 0; i < rows.getChildCount(); i++) if (rows.getChildAt(i).findViewById(R.id.msg_unread).isShown()) n++;
        return n;
    }

    @Test
    public void editProfileNameBioSexAndCroppedAvatarUploaded() throws Exception {
        // The new account's id, expected in the uploaded avatar's address.
        String me = E2E.login("Eve");
        TRMainActivity main = meTab();
        View decor = main.getWindow().getDecorView();
        await(() -> text(decor).contains("Eve"));
        tap(main.findViewById(R.id.ja));
        // Kept so the edit screen's result can be delivered back to the main activity by hand
        // later on.
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        TRModifyPersonalInfoActivity screen = Robolectric.buildActivity(TRModifyPersonalInfoActivity.class, edit).setup().visible().get();
        View rows = screen.getWindow().getDecorView();
        // Clicking a row's label must also move focus to its field; && makes the click succeed
        // first.
        assertTrue(click(rows, screen.getString(R.string.screens_bio)) && screen.findViewById(R.id.dp).hasFocus());
        assertTrue(click(rows, screen.getString(R.string.screens_name)) && screen.findViewById(R.id.dk).hasFocus());
        ((EditText) screen.findViewById(R.id.dk)).setText("Eve Two");
        ((EditText) screen.findViewById(R.id.dp)).setText("Painter");
        assertTrue(click(rows, screen.getString(R.string.screens_sex)));
        // The option picked from the latest popup, which the later check expects to come back as
        // "female".
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.qq).performClick();
        // Granted before the tap so that it starts the picker for a result, which the next lines
        // answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap((View) screen.findViewById(R.id.gi).getParent());
        // A real 300x300 PNG on external storage, so the Uri returned to the screen points to a
        // file.
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's answer is the file Uri. The screen then starts a CROP intent, whose answer
        // carries a 200x200 bitmap under "data".
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        tap(screen.findViewById(R.id.qw));
        // With changes made, saving finishes the screen with RESULT_OK, and that result is passed
        // to main by hand.
        await(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        await(() -> text(decor).contains("Eve Two"));
        assertTrue(text(decor).contains("Eve Two\nBio:Painter\n"));
        tap(main.findViewById(R.id.ja));
        Intent again = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("female", again.getStringExtra("sex"));
        // A new edit intent built from the refreshed profile shows the uploaded avatar under the
        // account's own address prefix.
        assertTrue(again.getStringExtra("userImage"), again.getStringExtra("userImage").startsWith("https://cdn.app.example/u" + me + "/"));
    }

    @Test
    public void editProfileUnchangedSendsNothingAndTakenNameIsRefused() throws Exception {
        E2E.login("Finn");
        TRMainActivity main = meTab();
        await(() -> text(main.getWindow().getDecorView()).contains("Finn"));
        tap(main.findViewById(R.id.ja));
        TRModifyPersonalInfoActivity same = Robolectric.buildActivity(TRModifyPersonalInfoActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().visible().get();
        // Saving an unchanged form finishes the screen with RESULT_CANCELED; a sleep and an idle
        // replace await here.
        tap(same.findViewById(R.id.qw));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(same.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(same).getResultCode());

        tap(main.findViewById(R.id.ja));
        TRModifyPersonalInfoActivity taken = Robolectric.buildActivity(TRModifyPersonalInfoActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().visible().get();
        ((EditText) taken.findViewById(R.id.dk)).setText("Ana");
        // The name entered is one another account already holds. The screen finishes showing the
        // R.string.h2 toast, and the Me tab keeps the old name.
        tap(taken.findViewById(R.id.qw));
        await(taken::isFinishing);
        assertEquals(taken.getString(R.string.h2), ShadowToast.getTextOfLatestToast());
        View again = meTab().getWindow().getDecorView();
        await(() -> text(again).contains("Finn"));
        assertTrue(text(again).contains("Finn"));
    }

    /** A profile without a sex: picking Male and saving sends it. */
    @Test
    public void editProfileWithoutSexPicksMaleAndSaves() throws Exception {
        E2E.login("Ida");
        // The intent is built by hand with a name and an empty bio but no sex extra, so the screen
        // opens with no sex set.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), TRModifyPersonalInfoActivity.class)
                .putExtra("userName", "Ida").putExtra("userDesc", "");
        TRModifyPersonalInfoActivity screen = Robolectric.buildActivity(TRModifyPersonalInfoActivity.class, edit).setup().visible().get();
        assertTrue(click(screen.getWindow().getDecorView(), screen.getString(R.string.screens_sex)));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.r0).performClick();
        tap(screen.findViewById(R.id.qw));
        await(screen::isFinishing);
        // RESULT_OK shows that picking R.id.r0 alone counts as a change.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void followingAndFansListsMineAndAnothersWithFollowButtons() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Id and token are kept so the session can be restored after acting as 1004.
        String gus = E2E.login("Gus"), token = UserSession.getUserToken();
        E2E.request(c -> ApiRequests.followUser(app, "1004", 0, c));
        // Acting as 1004 with its fixed token, so that 1004 follows the new account back.
        UserSession.saveSession(2, "1004", "tok-dev");
        E2E.request(c -> ApiRequests.followUser(app, gus, 0, c));
        UserSession.saveSession(2, gus, token);
        TRMainActivity main = meTab();
        View me = main.getWindow().getDecorView();
        await(() -> text(me).contains("Gus"));

        // Opens 1004's page directly; its R.id.n5 and R.id.n4 lists are then checked from the new
        // account's view.
        ActivityNavigator.openPersonalPage(main, "1004");
        Activity dev = next(main, "Trails");
        tap(dev.findViewById(R.id.n5));
        View devFollows = next(dev, "Chloe").getWindow().getDecorView();
        assertTrue(text(devFollows).contains("Chloe\nFollow\nGus\n"));
        // Clicks the first Follow label, which the next wait expects to turn into Following for
        // the first entry.
        click(devFollows, "Follow");
        await(() -> text(devFollows).contains("Chloe\nFollowing"));
        tap(dev.findViewById(R.id.n4));
        // The empty line between the label and the name comes from a TextView with no text.
        assertTrue(text(next(dev, "Gus").getWindow().getDecorView()).endsWith("Fans\n\nGus\n"));

        tap(main.findViewById(R.id.n5));
        // 1004 and the new account follow each other, and the list labels that entry Friends; the
        // account followed from 1004's list shows as Following.
        assertTrue(text(next(main, "Chloe").getWindow().getDecorView()).contains("Dev\nTrails\nFriends\nChloe\nFollowing\n"));
        tap(main.findViewById(R.id.n4));
        assertTrue(text(next(main, "Dev").getWindow().getDecorView()).contains("Dev\nTrails\nFriends\n"));
    }

    @Test
    public void logOutFromSettingsClearsTheSession() throws Exception {
        // A Facebook session: Google's sign-out waits for Play services, which the test host lacks.
        E2E.login("Hal");
        // Keeps the id and token from E2E.login and changes only the login type to 1. A current
        // AccessToken is set so sign-out has one to clear.
        UserSession.saveSession(1, UserSession.getUserId(), UserSession.getUserToken());
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-hal", "100000000000001", "100000000000003", null,
                null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null));
        TRMainActivity main = meTab();
        View me = main.getWindow().getDecorView();
        await(() -> text(me).contains("Hal"));
        click(me, main.getString(R.string.h1));
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        TRSettingUserActivity settings = Robolectric.buildActivity(TRSettingUserActivity.class, open).setup().visible().get();
        tap(settings.findViewById(R.id.jw));
        // The confirmation is a fragment tagged "login-out" whose R.id.s7 view confirms.
        Fragment confirm = settings.getSupportFragmentManager().findFragmentByTag("login-out");
        tap(confirm.getView().findViewById(R.id.s7));
        await(settings::isFinishing);

        assertTrue(settings.isFinishing());
        assertTrue(!UserSession.isLoggedIn() && "".equals(SpUtils.get("user", "UserToken", "x")));
        assertEquals(null, AccessToken.getCurrentAccessToken());
        // The settings result is delivered to main by hand, after which the Me tab drops the name.
        shadowOf(main).receiveResult(open, Activity.RESULT_CANCELED, null);
        await(() -> !text(me).contains("Hal"));
        assertTrue(!text(me).contains("Hal"));
    }

    @Test
    public void expiredTokenForcesLogout() throws Exception {
        // The session for 1002 carries a token the test expects to be refused, which clears the
        // stored user id and keeps that profile's name off the tab.
        UserSession.saveSession(2, "1002", "expired");
        View me = meTab().getWindow().getDecorView();
        await(() -> !UserSession.isLoggedIn());

        assertTrue(!UserSession.isLoggedIn() && "".equals(SpUtils.get("user", "userId", "x")));
        assertTrue(!text(me).contains("Ben"));
    }

    /** The Me tab of a signed-out user, its avatar tapped: the login dialog, with its option view id tapped. */
    static TRMainActivity signIn(int option) {
        // Needs no session, so the R.id.g7 tap brings up the dialog tagged login_tag; tap's
        // one-second advance keeps the two taps apart.
        TRMainActivity main = meTab();
        tap(main.findViewById(R.id.g7));
        tap(((TRLoginDialog) main.getSupportFragmentManager().findFragmentByTag("login_tag")).getView().findViewById(option));
        return main;
    }

    @Test
    public void cancelledFacebookSignInLeavesUserSignedOut() throws Exception {
        TRMainActivity main = signIn(R.id.ei);
        ShadowActivity.IntentForResult facebook = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(64206, facebook.requestCode);
        // Cancelling shows the R.string.fu toast, dismisses the dialog and leaves no session.
        shadowOf(main).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(main.getString(R.string.fu), ShadowToast.getTextOfLatestToast());
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("login_tag"));
        assertTrue(!UserSession.isLoggedIn());
    }

    /** Facebook's answer as its login activity gives it; the new TUDC account has no name, so it comes from Graph /me. */
    @Test
    public void facebookLoginTakesNameFromGraphAndKeepsSession() throws Exception {
        TRMainActivity main = signIn(R.id.ei);
        Intent facebook = shadowOf(main).getNextStartedActivityForResult().intent;
        // The answer is built from the request intent, as the login activity would return it.
        shadowOf(main).receiveResult(facebook, Activity.RESULT_OK, TUDCSdk3rdInnerManagerTest.facebookAnswer(facebook, "fb-token-eve", "100000000000002"));
        await(() -> text(main.getWindow().getDecorView()).contains("Eve"));

        assertTrue(UserSession.isLoggedIn());
        assertTrue(text(main.getWindow().getDecorView()).contains("Eve"));
    }

    @Test
    public void twitterLoginFromLoginDialogKeepsSession() throws Exception {
        TRMainActivity main = signIn(R.id.u0);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("tk", "tw-token").putExtra("ts", "tw-secret").putExtra("user_id", System.nanoTime()));
        await(() -> text(main.getWindow().getDecorView()).contains("user" + UserSession.getUserId()));

        // The session exists but is not of login type 2.
        assertTrue(UserSession.isLoggedIn() && !UserSession.isLoginTypeTwo());
        assertTrue(text(main.getWindow().getDecorView()).contains("user" + UserSession.getUserId()));
    }

    @Test
    public void googleLoginFromMeTabKeepsSessionAndShowsProfile() throws Exception {
        TRMainActivity main = signIn(R.id.fb);
        Intent signIn = shadowOf(main).getNextStartedActivityForResult().intent;
        // A unique Google id for each run; the stored userId must match the session's, and the
        // login dialog must be gone.
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, TUDCSdk3rdInnerManagerTest.googleAnswer("g-" + System.nanoTime()));
        await(() -> text(main.getWindow().getDecorView()).contains("user" + UserSession.getUserId()));

        assertTrue(UserSession.isLoggedIn());
        assertEquals(UserSession.getUserId(), SpUtils.get("user", "userId", ""));
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("login_tag"));
        assertTrue(text(main.getWindow().getDecorView()), text(main.getWindow().getDecorView()).contains("user" + UserSession.getUserId()));
    }
}
