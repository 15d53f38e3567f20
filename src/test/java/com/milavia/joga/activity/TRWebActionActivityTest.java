/*
 * Sends share links through the manifest's VIEW filter into TRWebActionActivity and follows where
 * it sends the user, then checks when the rating dialog tagged five_star appears after saves. open
 * builds a browsable VIEW intent, resolves it through the package manager and launches the
 * resolved component. openPost waits for the link screen to finish and builds the detail screen it
 * started. saveText clicks R.id.iq there and returns the rating fragment or null, and rate touches
 * one child of R.id.m0. The start time and count set in each test decide whether the dialog shows.
 */
package com.milavia.joga.activity;

import static com.telnovel.tudcsdk.login.TUDCSdkInnerManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.components.entry.TRPostContentEntry;
import com.milavia.components.net.RequestDispatcher;
import com.milavia.components.stats.PostStatsReporter;
import com.milavia.components.utils.PostContentCache;
import com.milavia.components.utils.SpUtils;
import com.milavia.joga.R;
import com.milavia.joga.StartTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Shared links (as TRShareDialog writes them) through the manifest's VIEW filter, and the rating dialog after saves. */
@RunWith(RobolectricTestRunner.class)
public class TRWebActionActivityTest {

    @Before
    public void setUp() {
        // The saved-posts store is a singleton over the first test's database: start from this test's.
        ReflectionHelpers.setStaticField(PostStatsReporter.class, "instance", null);
        PostContentCache.loadPosts();
    }

    @Test
    public void userLinkOpensProfile() throws Exception {
        // A link carrying userId hands that id on as otherSn; the profile screen is then built
        // from the intent that was started.
        TRWebActionActivity web = open("userId=1002");
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals("1002", next.getStringExtra("otherSn"));
        TRPersonalPageActivity page = Robolectric.buildActivity(TRPersonalPageActivity.class, next).setup().visible().get();
        // The profile fills in after a request, so the visible text is polled until the name
        // appears before the assertion.
        await(() -> StartTest.visibleText(page.getWindow().getDecorView(), false, new StringBuilder()).toString().contains("Ben"));
        assertTrue(StartTest.visibleText(page.getWindow().getDecorView(), false, new StringBuilder()).toString().contains("Ben"));
    }

    @Test
    public void postLinkOpensPostElseMain() throws Exception {
        // Post 4 of type video resolves to the detail screen, which receives the entry as the
        // postContentEntry parcelable with id 4.
        assertEquals(Long.valueOf(4), ((TRPostContentEntry) openPost("4", "video").getIntent().getParcelableExtra("postContentEntry")).getPostId());
        // A missing post and a link without ids open the main screen.
        for (TRWebActionActivity web : new TRWebActionActivity[]{open("id=999&type=video"), open("from=mail")}) {
            // Both links are opened before either is awaited; each activity is then checked on its
            // own for finishing and for the main screen as the next one it started.
            await(web::isFinishing);
            assertEquals(TRMainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void failedPostLinkOpensMain() throws Exception {
        // The static client is kept so the finally block can put it back; later tests in the run
        // share the same field.
        OkHttpClient client = RequestDispatcher.httpClient;
        try {
            // An HTTP error without a body, and a reply with an error code.
            for (String reply : new String[]{"", "{\"code\":1101}"}) {
                // The interceptor answers every request itself and never reaches the server: an
                // empty reply becomes HTTP 500 with an empty body, and the JSON one becomes HTTP
                // 200 carrying code 1101. In both cases the link screen is expected to give up on
                // the post and open the main screen.
                RequestDispatcher.httpClient = client.newBuilder().addInterceptor(chain -> new Response.Builder().request(chain.request())
                        .protocol(Protocol.HTTP_1_1).code(reply.isEmpty() ? 500 : 200).message("").body(ResponseBody.create(null, reply)).build()).build();
                TRWebActionActivity web = open("id=4&type=video");
                await(web::isFinishing);
                assertEquals(TRMainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
            }
        } finally {
            RequestDispatcher.httpClient = client;
        }
    }

    @Test
    public void ratingAfterTwoSavesTwoDaysAfterFirstStart() throws Exception {
        // 49 × 3,600,000 ms puts the first start 49 hours back, just past two days. The first save
        // (post 3) then shows no dialog, and the second (post 6) does.
        SpUtils.setLastStartApp(System.currentTimeMillis() - 49 * 3600000L);
        assertNull(saveText("3"));
        DialogFragment rating = saveText("6");
        Activity detail = rating.getActivity();
        rate(rating, 5);
        // After five stars, 600 ms of main-looper time pass; by then the detail screen must have
        // started an intent whose data is the app's store page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent store = shadowOf(detail).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.milavia.joga", store.getDataString());
    }

    @Test
    public void fewerStarsOfferFeedback() throws Exception {
        SpUtils.setLastStartApp(System.currentTimeMillis() - 49 * 3600000L);
        // With the count preset to 1, a single save is enough for the dialog here, where the test
        // above needed two.
        SpUtils.setPostDownCount(1);
        DialogFragment rating = saveText("3");
        // With three stars, R.id.aw in the dialog is expected to be shown, and clicking it starts
        // the feedback screen.
        rate(rating, 3);
        View feedback = rating.getDialog().findViewById(R.id.aw);
        assertTrue(feedback.isShown());
        feedback.performClick();
        assertEquals(TRFeedbackActivity.class.getName(), shadowOf(rating.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noRatingWithinTwoDaysOfFirstStart() throws Exception {
        // 47 hours is still inside the two-day window, so even with the count preset to 1 the save
        // brings no dialog.
        SpUtils.setLastStartApp(System.currentTimeMillis() - 47 * 3600000L);
        SpUtils.setPostDownCount(1);
        assertNull(saveText("3"));
    }

    private static TRWebActionActivity open(String query) {
        // The query is appended to a fixed share path. resolveActivity returns null when no filter
        // matches, which throws here, so a manifest that stops matching fails the test.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://web.shareapp.example/v1/share.html/share?" + query));
        // The BROWSABLE category is added, so only a filter that declares it can match.
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        Intent resolved = new Intent(link).setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.getComponentName());
        return Robolectric.buildActivity(TRWebActionActivity.class, resolved).setup().get();
    }

    /** The post detail screen that the post's link opens. */
    private static TRPostDetailActivity openPost(String id, String type) throws Exception {
        TRWebActionActivity web = open("id=" + id + "&type=" + type);
        // The link screen fetches the post before moving on, so its finishing means the next
        // intent has been started.
        await(web::isFinishing);
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(TRPostDetailActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(TRPostDetailActivity.class, next).setup().visible().get();
    }

    /** Saves a text post on its detail screen; returns the rating dialog if one shows. */
    private static DialogFragment saveText(String id) throws Exception {
        TRPostDetailActivity detail = openPost(id, "text");
        // The first idle lets the detail screen settle before the click; the second runs what the
        // click posted, so the five_star fragment is in place when it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.iq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("five_star");
    }

    private static void rate(DialogFragment rating, int stars) {
        assertNotNull(rating);
        // Star n is child n - 1 of the group, so rate(rating, 5) touches child 4.
        View star = ((ViewGroup) rating.getDialog().findViewById(R.id.m0)).getChildAt(stars - 1);
        // The star gets a raw down and up at (0, 0), both at time 0, instead of a click.
        star.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        star.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
