/*
 * End-to-end tests of the home feeds, the post actions and the post detail screen against the
 * local server, run under Robolectric. Helpers find the feed fragments and wait for them to load,
 * scroll a post's row into view and tap views in it, push a list into the settling state its
 * scroll listener watches, and collect post ids into sorted sets. Where an action needs a user,
 * tests log in through E2E and check what the server stored with direct ApiRequests calls through
 * E2E.call. When a reply must be changed, RequestDispatcher.httpClient is swapped inside
 * try/finally.
 */
package com.milavia.joga.fragment;

import static com.milavia.joga.E2E.find;
import static com.milavia.joga.E2E.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.milavia.components.api.ApiRequests;
import com.milavia.components.entry.TRImageTextEntry;
import com.milavia.components.entry.TRPostContentEntry;
import com.milavia.components.net.RequestDispatcher;
import com.milavia.components.stats.PostStatsReporter;
import com.milavia.components.utils.CommonUtils;
import com.milavia.joga.E2E;
import com.milavia.joga.R;
import com.milavia.joga.dialog.TRLoginDialog;
import com.milavia.joga.dialog.TRShareDialog;
import com.milavia.components.utils.StoragePaths;
import com.milavia.joga.activity.TRImagesActivity;
import com.milavia.joga.activity.TRMainActivity;
import com.milavia.joga.activity.TRPostDetailActivity;
import com.milavia.joga.activity.TRRecommendActivity;
import com.milavia.joga.activity.TRSettingContentActivity;
import com.milavia.joga.dialog.TRExitDialog;
import com.milavia.joga.activity.TRTopicActivity;
import com.milavia.components.entry.TRBaseUserEntry;
import com.milavia.joga.dialog.TRCommentDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.json.JSONObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The Home feeds from the stand-in server: For You, Video, Image and Text; refresh and load more. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

    /** Each test starts the app as a new process would: no stored posts. */
    @Before
    public void freshProcess() {
        ReflectionHelpers.setStaticField(PostStatsReporter.class, "instance", null);
    }

    /**
     * Explore is also a TRBasePostFragment but is not a Home feed, so it is dropped. The wait ends
     * only when no feed is loading and each has at least one entry, so callers can read
     * entries.get(0).
     */
    static List<TRBasePostFragment> feeds(TRMainActivity main) {
        List<TRBasePostFragment> feeds = find(main.getSupportFragmentManager(), TRBasePostFragment.class);
        feeds.removeIf(f -> f instanceof TRMainExploreFragment);
        waitFor("the feeds", () -> feeds.stream().allMatch(f -> !f.loading && f.entries.size() > 0));
        return feeds;
    }

    /** The list settles after a fling: what the feed's scroll listener waits for. */
    static void fling(TRBasePostFragment feed) {
        // recycleView holds the actual RecyclerView in a private field named recyclerView, read
        // here by reflection.
        RecyclerView list = ReflectionHelpers.getField(feed.recycleView, "recyclerView");
        // setScrollState is not public; calling it with SETTLING fires the scroll listeners' state
        // change as a fling would, without moving the list.
        ReflectionHelpers.callInstanceMethod(list, "setScrollState", ReflectionHelpers.ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_SETTLING));
    }

    @Test
    public void homeFeedsShowTheirTypesAndRefresh() {
        TRMainActivity main = Robolectric.buildActivity(TRMainActivity.class).setup().visible().get();
        List<TRBasePostFragment> feeds = feeds(main);
        // For You mixes the three types; Video, Image and Text hold one each.
        TRBasePostFragment text = null;
        Set<Integer> single = new TreeSet<>();
        for (TRBasePostFragment f : feeds) {
            // These are the distinct data types in each feed. For You must hold all three and each
            // other feed one, and the single-type feeds together must cover 1, 2 and 3.
            Set<Integer> types = f.entries.stream().map(e -> (int) e.getDataType()).collect(Collectors.toSet());
            assertEquals(f instanceof TRMainForYouFragment ? 3 : 1, types.size());
            if (!(f instanceof TRMainForYouFragment)) single.addAll(types);
            if (types.equals(Collections.singleton(3))) text = f;
        }
        assertEquals("[1, 2, 3]", single.toString());
        TRBasePostFragment textFeed = text;
        // The listener is read from the SwipeRefreshLayout's private mListener field and called
        // directly, with no gesture. loading turns true at once, and page is 1 after the reply.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(text.recycleView, "mListener").onRefresh();
        assertTrue(text.loading);
        waitFor("the refresh", () -> !textFeed.loading);
        assertEquals(1, text.page);
        assertTrue(text.entries.size() > 0);
    }

    /** Taps a view of the post's row, past the feed's click debounce. */
    static void tap(TRBasePostFragment feed, TRPostContentEntry post, int id) {
        // The row is scrolled into view first, and the idle then runs what the click posted.
        row(feed, post).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The post's row, scrolled into view: the list's row that shows it. */
    static View row(TRBasePostFragment feed, TRPostContentEntry post) {
        // Scrolls to position 0, 1, 2 and on, idling after each, until the adapter has a holder
        // bound to the post.
        for (int p = 0; feed.adapter.findViewHolder(post) == null; p++) {
            feed.recycleView.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 300 ms of looper time pass before the row is returned, and each tap goes through here,
        // so taps on a row are at least that far apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView list = ReflectionHelpers.getField(feed.recycleView, "recyclerView");
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows carry their post as the view tag. The match is by identity, so the entry must
            // be the same object the feed holds.
            if (list.getChildAt(i).getTag() == post) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows post " + post.getPostId());
    }

    static Set<Long> ids(JSONObject feed) {
        // Sorted ids make two results comparable as sets and keep failure messages readable.
        return ids(TRPostContentEntry.parseArray(feed));
    }

    static Set<Long> ids(List<TRPostContentEntry> posts) {
        return posts.stream().map(TRPostContentEntry::getPostId).collect(Collectors.toCollection(TreeSet::new));
    }

    @Test
    public void likeCollectSaveAndShareATextPost() {
        // The share dialog lists apps from the package manager, so one target for text/plain
        // ACTION_SEND is registered before the main screen opens.
        E2E.login("Tess");
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        ResolveInfo whatsApp = new ResolveInfo();
        whatsApp.activityInfo = new ActivityInfo();
        whatsApp.activityInfo.packageName = "com.whatsapp";
        whatsApp.activityInfo.name = "com.whatsapp.ContactPicker";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, whatsApp);
        TRMainActivity main = Robolectric.buildActivity(TRMainActivity.class).setup().visible().get();
        // The text feed is the single-type feed whose first entry has type 3.
        TRBasePostFragment text = feeds(main).stream().filter(f -> f.entries.get(0).getDataType() == 3 && !(f instanceof TRMainForYouFragment)).findFirst().get();
        TRPostContentEntry post = text.entries.get(0);
        int likes = post.getLikesCount();

        tap(text, post, R.id.io);
        View row = row(text, post);
        assertEquals(CommonUtils.formatCount(likes + 1), ((TextView) row.findViewById(R.id.j1)).getText().toString());
        assertEquals(R.drawable.mu, shadowOf(((ImageView) row.findViewById(R.id.fx)).getDrawable()).getCreatedFromResId());
        tap(text, post, R.id.le);
        // After the tap on R.id.le the count stays at likes + 1 and the collect status is 1; both
        // server lists must then contain the post.
        assertEquals(likes + 1, post.getLikesCount());
        assertEquals(1, post.getCollectStatus());
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(ids(E2E.call(c -> ApiRequests.fetchUserPagedItems(app, "", 1, 50, "", c))).contains(post.getPostId()));
        assertTrue(ids(E2E.call(c -> ApiRequests.fetchPagedItems(app, 1, 50, "", c))).contains(post.getPostId()));

        // A text post is saved by copying it; it joins the saved list, and both taps the history list.
        tap(text, post, R.id.iq);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        TRImageTextEntry.ArticleInfo article = post.getImageTextEntry().getArticleInfo();
        // The clip is the title and content joined with nothing between them.
        assertEquals(article.getArticleTitle() + article.getArticleContent(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(post.getPostId(), PostStatsReporter.getInstance().queryPosts(14).get(0).getPostId());
        assertEquals(post.getPostId(), PostStatsReporter.getInstance().queryPosts(11).get(0).getPostId());

        tap(text, post, R.id.ir);
        TRShareDialog share = (TRShareDialog) text.getFragmentManager().findFragmentByTag("share");
        share.getView().findViewById(R.id.n2).performClick();
        // The copied link is kept, because the later send to another app must end with the same
        // link.
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.contains(post.getPostId() + ""));

        // Shared to another app: the link goes there and the server counts the share.
        tap(text, post, R.id.ir);
        RecyclerView apps = ((TRShareDialog) text.getFragmentManager().findFragmentByTag("share")).getView().findViewById(R.id.m9);
        // The first child of the app list is the target registered at the start of the test.
        apps.getChildAt(0).performClick();
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals("com.whatsapp.ContactPicker", sent.getComponent().getClassName());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
        // The share count appears as articleShares in the reply to submitReport with 3 and the
        // post id; waitFor repeats the call until it reads 1.
        waitFor("the share count", () -> E2E.call(c -> ApiRequests.submitReport(app, 3, "" + post.getPostId(), c)).toString().contains("\"articleShares\":1"));
    }

    /** A collected picture post shows its thumbnail over the Me tab for a moment. */
    @Test
    public void collectingAPicturePostShowsItsThumbnail() {
        E2E.login("Tess");
        TRMainActivity main = Robolectric.buildActivity(TRMainActivity.class).setup().visible().get();
        TRBasePostFragment pictures = feed(main, 2);
        TRPostContentEntry post = pictures.entries.get(0);

        tap(pictures, post, R.id.le);
        assertEquals(1, post.getCollectStatus());
        // The thumbnail is checked right after the tap, while it is still visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_collect_thumb).getVisibility());
    }

    /**
     * get() throws NoSuchElementException if no single-type feed starts with the given type.
     */
    static TRBasePostFragment feed(TRMainActivity main, int type) {
        return feeds(main).stream().filter(f -> !(f instanceof TRMainForYouFragment) && f.entries.get(0).getDataType() == type).findFirst().get();
    }

    @Test
    public void detailListsCommentsAndSendsThemFromDialogAndSendButton() {
        E2E.login("Tess");
        TRMainActivity main = Robolectric.buildActivity(TRMainActivity.class).setup().visible().get();
        TRBasePostFragment images = feed(main, 2);
        main.findViewById(R.id.it).performClick();
        // Post 2 is a seeded post whose comments include the text waited for below.
        TRPostContentEntry post = images.entries.stream().filter(e -> e.getPostId() == 2).findFirst().get();
        int count = post.getCommentsCount();
        tap(images, post, R.id.h8);
        // The detail screen is built from the intent that the tap on R.id.h8 started.
        TRPostDetailActivity detail = Robolectric.buildActivity(TRPostDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        waitFor("the comments", () -> E2E.text(detail.getWindow().getDecorView()).contains("Looks tasty"));

        // The code hides a comment's like count (PostDetailAdapter:186) but keeps its handler.
        TextView like = ((RecyclerView) detail.findViewById(R.id.c7)).getChildAt(1).findViewById(R.id.comment_like);
        // Child 1 of the detail list is the first comment row; child 0 is the post itself.
        like.performClick();
        // The view turns selected asynchronously, so the server is asked only after the wait.
        waitFor("the comment's like", () -> like.isSelected());
        assertTrue(E2E.call(c -> ApiRequests.fetchComments(detail, 2, 1, 20, "", 2L, c)).toString().contains("\"commentLikes\":1"));

        // After the click and an idle, the comment dialog is found under the tag comment.
        detail.findViewById(R.id.vn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TRCommentDialog dialog = (TRCommentDialog) detail.getSupportFragmentManager().findFragmentByTag("comment");
        ((EditText) dialog.getView().findViewById(R.id.dj)).setText("From the dialog");
        dialog.getView().findViewById(R.id.r5).performClick();
        waitFor("the dialog's comment", () -> E2E.text(detail.getWindow().getDecorView()).contains("From the dialog"));
        assertEquals(count + 1, post.getCommentsCount());

        EditText input = detail.findViewById(R.id.vk);
        input.setText("From the send button");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        detail.findViewById(R.id.lf).performClick();
        // The field must be cleared and the comment shown. The post's count then stands two above
        // where it began, one for each comment.
        waitFor("the inline comment", () -> input.length() == 0 && E2E.text(detail.getWindow().getDecorView()).contains("From the send button"));
        assertEquals(count + 2, post.getCommentsCount());
        // Both texts must be stored on the server, checked by a direct fetch of post 2's comments.
        JSONObject stored = E2E.call(c -> ApiRequests.fetchComments(detail, 2, 1, 20, "", 2L, c));
        assertTrue(stored.toString(), stored.toString().contains("From the dialog") && stored.toString().contains("From the send button"));
    }

    static TRMainForYouFragment forYou() {
        TRMainActivity main = Robolectric.buildActivity(TRMainActivity.class).setup().visible().get();
        // Each call builds a new main activity and waits on the first For You fragment found until
        // it has entries.
        TRMainForYouFragment forYou = find(main.getSupportFragmentManager(), TRMainForYouFragment.class).get(0);
        waitFor("For You", () -> forYou.entries.size() > 0);
        return forYou;
    }

    @Test
    public void offlineForYouShowsTheBundledPostsThenTheCachedFeed() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network is what these tests use for offline; the original info is kept so
        // it can be restored.
        shadowOf(network).setActiveNetworkInfo(null);
        // Nothing has been cached yet in this test, so the first For You must show the bundled
        // posts.
        assertEquals("Welcome to Joga", forYou().entries.get(0).getImageTextEntry().getArticleInfo().getArticleTitle());

        shadowOf(network).setActiveNetworkInfo(online);
        TRMainForYouFragment fetched = forYou();
        // The wait lets the fetched feed finish loading, so it is cached before the network is
        // removed again.
        waitFor("the server's feed", () -> !fetched.loading);
        shadowOf(network).setActiveNetworkInfo(null);
        // A third For You, opened offline, must show exactly the ids of the fetched feed.
        assertEquals(ids(fetched.entries), ids(forYou().entries));
    }

    @Test
    public void likeWhileLoggedOutOpensTheLoginDialog() {
        TRMainActivity main = Robolectric.buildActivity(TRMainActivity.class).setup().visible().get();
        TRBasePostFragment text = feed(main, 3);
        TRPostContentEntry post = text.entries.get(0);
        int likes = post.getLikesCount();
        // No login comes before this test, so the tap must open TRLoginDialog under login_tag and
        // leave the count unchanged.
        tap(text, post, R.id.io);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("login_tag") instanceof TRLoginDialog);
        assertEquals(likes, post.getLikesCount());
    }

    @Test
    public void exploreOpensATopicAndFollowsARecommendedUser() {
        Context app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 8; i++) E2E.call(c -> ApiRequests.saveUserInfo(app, "login-" + System.nanoTime(), "", "", c));
        E2E.login("Tess");
        TRMainActivity main = Robolectric.buildActivity(TRMainActivity.class).setup().visible().get();
        main.findViewById(R.id.main_tab_explore).performClick();
        TRMainExploreFragment explore = find(main.getSupportFragmentManager(), TRMainExploreFragment.class).get(0);
        // The wait covers three loads: explore's entries, a view with the text Kitchen, and
        // R.id.m3 being shown.
        waitFor("popular posts, topics and users", () -> explore.entries.size() > 0 && E2E.withText(explore.getView(), "Kitchen") != null
                && explore.getView().findViewById(R.id.m3).isShown());

        E2E.withText(explore.getView(), "Kitchen").performClick();
        // Each started intent is turned into its activity by hand, since Robolectric does not
        // launch it.
        TRTopicActivity topic = Robolectric.buildActivity(TRTopicActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        TRMainTopicFragment posts = find(topic.getSupportFragmentManager(), TRMainTopicFragment.class).get(0);
        waitFor("the topic's posts", () -> posts.entries.size() > 0);
        assertTrue(ids(posts.entries).containsAll(Arrays.asList(2L, 6L)) && !ids(posts.entries).contains(1L));

        // 600 ms of looper time separate this click from the topic click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        explore.getView().findViewById(R.id.m3).performClick();
        TRRecommendActivity users = Robolectric.buildActivity(TRRecommendActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        RecyclerView list = users.findViewById(R.id.m5);
        // The first row's R.id.n6 carries its user entry as the tag, and that user's id is then
        // looked for in the follow list.
        TRBaseUserEntry user = (TRBaseUserEntry) list.getChildAt(0).findViewById(R.id.n6).getTag();
        list.getChildAt(0).findViewById(R.id.q3).performClick();
        // R.id.q3 being enabled again is what the test waits for before reading the follow list.
        waitFor("the follow", () -> list.getChildAt(0).findViewById(R.id.q3).isEnabled());
        // The followings are read as one page of up to 500 entries.
        JSONObject followings = E2E.call(c -> ApiRequests.fetchFollowList(app, 1, 500, "", "", "followings", c));
        assertTrue(followings.toString(), followings.toString().contains("\"userId\":\"" + user.getUserId() + "\""));

        // Explore's rows show the author's follow button.
        TRPostContentEntry post = explore.entries.stream().filter(e -> !e.getUserEntry().isFollowed()).findFirst().get();
        tap(explore, post, R.id.lj);
        waitFor("the author's follow", () -> E2E.call(c -> ApiRequests.fetchFollowList(app, 1, 500, "", "", "followings", c)).toString()
                .contains("\"userId\":\"" + post.getUserEntry().getUserId() + "\""));
    }

    @Test
    public void pictureViewerSavesThePictureAndLikesCollectsFollowsAndShares() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        E2E.login("Tess");
        TRMainActivity main = Robolectric.buildActivity(TRMainActivity.class).setup().visible().get();
        TRBasePostFragment images = feed(main, 2);
        main.findViewById(R.id.it).performClick();
        TRPostContentEntry post = images.entries.stream().filter(e -> e.getPostId() == 2).findFirst().get();
        ((ViewGroup) row(images, post).findViewById(R.id.lo)).getChildAt(1).findViewById(R.id.fc).performClick();
        TRImagesActivity viewer = Robolectric.buildActivity(TRImagesActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();

        for (int id : new int[] {R.id.gt, R.id.gm, R.id.gp, R.id.gu}) viewer.findViewById(id).performClick();
        String url = post.getImageTextEntry().getAttachments().get(1).getUrl();
        // The picture opened was child 1 of R.id.lo, so the file is looked up for post 2 with
        // attachment 1's url and index 1; the save status must also reach 3.
        waitFor("the saved picture", () -> StoragePaths.getImageFile(2L, url, 1, false).exists() && post.getSaveStatus() == 3);
        // The first broadcast sent must be the media scanner scan for the saved file.
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals(2L, (long) PostStatsReporter.getInstance().queryPosts(14).get(0).getPostId());
        assertTrue(ids(E2E.call(c -> ApiRequests.fetchUserPagedItems(app, "", 1, 50, "", c))).contains(2L));
        assertTrue(ids(E2E.call(c -> ApiRequests.fetchPagedItems(app, 1, 50, "", c))).contains(2L));
        // After the viewer's clicks, user 1001 must appear in the followings.
        assertTrue(E2E.call(c -> ApiRequests.fetchFollowList(app, 1, 500, "", "", "followings", c)).toString().contains("\"userId\":\"1001\""));

        viewer.findViewById(R.id.gv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TRShareDialog) viewer.getSupportFragmentManager().findFragmentByTag("share")).getView().findViewById(R.id.n2).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("2"));
    }

    @Test
    public void deletingOwnPostRemovesItFromMyPostsAndTheServer() {
        Context app = RuntimeEnvironment.getApplication();
        E2E.login("Tess");
        // publishArticle's reply carries the new post's id at data.articleId.
        long id = E2E.call(c -> ApiRequests.publishArticle(app, "", "text", "", "Soon gone", "", c)).optJSONObject("data").optLong("articleId");
        TRSettingContentActivity mine = Robolectric.buildActivity(TRSettingContentActivity.class,
                new Intent(app, TRSettingContentActivity.class).putExtra("setting_content_type", 15)).setup().visible().get();
        TRSettingPostFragment posts = find(mine.getSupportFragmentManager(), TRSettingPostFragment.class).get(0);
        // The wait requires exactly one entry, which must be the post made above.
        waitFor("my posts", () -> !posts.loading && posts.entries.size() == 1);
        assertEquals(id, (long) posts.entries.get(0).getPostId());

        // The tap on R.id.lh opens a TRExitDialog under the tag publish, and clicking R.id.rr in
        // it is expected to delete the post.
        tap(posts, posts.entries.get(0), R.id.lh);
        ((TRExitDialog) mine.getSupportFragmentManager().findFragmentByTag("publish")).getView().findViewById(R.id.rr).performClick();
        waitFor("the delete", () -> posts.entries.isEmpty());
        // The server's list for the user must also come back empty.
        assertTrue(ids(E2E.call(c -> ApiRequests.fetchUserPagedList(app, "", 1, 50, "", c))).isEmpty());
    }

    @Test
    public void aTopicWithoutPostsShowsItsPlaceholder() {
        // Topic 999 has no posts on the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TRTopicActivity.class).putExtra("topic_name", "Nothing").putExtra("topic_id", 999);
        TRTopicActivity topic = Robolectric.buildActivity(TRTopicActivity.class, intent).setup().visible().get();
        TRMainTopicFragment posts = find(topic.getSupportFragmentManager(), TRMainTopicFragment.class).get(0);
        waitFor("the empty page", () -> posts.emptyView.isShown());
        assertEquals(topic.getString(posts.getPlaceholderText()), posts.emptyTitle.getText().toString());

        // So does a topic with posts whose reply is 1000 without data.
        OkHttpClient shared = RequestDispatcher.httpClient;
        // The interceptor sends the request on and replaces only the body of topic-post-list
        // replies with {"code":1000}, keeping the content type.
        RequestDispatcher.httpClient = shared.newBuilder().addInterceptor(chain -> {
            Response reply = chain.proceed(chain.request());
            return chain.request().url().encodedPath().endsWith("topic-post-list")
                    ? reply.newBuilder().body(ResponseBody.create(reply.body().contentType(), "{\"code\":1000}")).build() : reply;
        }).build();
        try {
            // putExtra changes the same intent, which is reused here with topic_id 2.
            TRTopicActivity kitchen = Robolectric.buildActivity(TRTopicActivity.class, intent.putExtra("topic_id", 2)).setup().visible().get();
            TRMainTopicFragment none = find(kitchen.getSupportFragmentManager(), TRMainTopicFragment.class).get(0);
            waitFor("the empty page", () -> none.emptyView.isShown());
        } finally {
            RequestDispatcher.httpClient = shared;
        }
    }

    @Test
    public void loadMoreAppendsTheNextPageUntilAnEmptyOne() {
        Context app = RuntimeEnvironment.getApplication();
        E2E.login("Tess");
        List<Long> made = new ArrayList<>();
        // Nine text posts are made so that the text feed's first page holds 10 entries; the
        // finally block goes over each id made.
        for (int i = 0; i < 9; i++) made.add(E2E.call(c -> ApiRequests.publishArticle(app, "", "text", "", "Filler", "", c)).optJSONObject("data").optLong("articleId"));
        try {
            TRBasePostFragment text = feed(Robolectric.buildActivity(TRMainActivity.class).setup().visible().get(), 3);
            assertEquals(10, text.entries.size());
            // A fling short of the list's end asks for nothing.
            fling(text);
            // With the last adapter position in view, the next fling asks for page 2.
            text.recycleView.scrollToPosition(text.adapter.getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            fling(text);
            waitFor("the next page", () -> !text.loading);
            assertEquals(2, text.page);
            assertTrue(text.entries.size() > 10 && text.entries.stream().anyMatch(e -> e.getPostId() == 3));

            // The page after the last is empty: no more pages are asked for.
            text.recycleView.scrollToPosition(text.adapter.getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            fling(text);
            waitFor("the empty page", () -> !text.loading);
            assertTrue(text.noMore);
            assertEquals(text.getString(R.string.fr), ShadowToast.getTextOfLatestToast());
        } finally {
            for (long id : made) E2E.call(c -> ApiRequests.fetchArticle(app, (int) id, c));
        }
    }

    @Test
    public void savingPictureAndVideoPostsStoresTheirFiles() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TRMainActivity main = Robolectric.buildActivity(TRMainActivity.class).setup().visible().get();
        // Type 1 and type 2 feeds are taken in turn. The stored file is the video at its url for
        // type 1, and for type 2 the image of attachment 0.
        for (int type = 1; type <= 2; type++) {
            TRBasePostFragment feed = feed(main, type);
            TRPostContentEntry post = feed.entries.get(0);
            tap(feed, post, R.id.iq);
            // The save runs asynchronously, so the test waits on the entry's status before it
            // checks the files.
            waitFor("the saved post", () -> post.getSaveStatus() == 3);
            assertEquals(post.getPostId(), PostStatsReporter.getInstance().queryPosts(14).get(0).getPostId());
            File file = type == 1 ? StoragePaths.getVideoFile(post.getPostId(), post.getVideoEntry().getVideoInfo().getVideoUrl(), false)
                    : StoragePaths.getImageFile(post.getPostId(), post.getImageTextEntry().getAttachments().get(0).getUrl(), 0, false);
            // The file must be non-empty, and its path goes into the failure message.
            assertTrue(file + "", file.length() > 0);
            tap(feed, post, R.id.iq);
            // A second tap is refused with a toast whose text depends on the type.
            assertEquals(type == 1 ? "Video already saved" : "Already saved", ShadowToast.getTextOfLatestToast());
        }
    }

    /** A finger pulled down at the top of For You, its hint row hidden, fetches the first page again. */
    @Test
    public void pullingForYouDownAtItsTopRefreshesIt() {
        TRMainActivity main = Robolectric.buildActivity(TRMainActivity.class).setup().visible().get();
        TRBasePostFragment forYou = feeds(main).stream().filter(f -> f instanceof TRMainForYouFragment).findFirst().get();
        // Four seconds of looper time pass, so the hint row at position 0 is hidden before the
        // pull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        RecyclerView list = ReflectionHelpers.getField(forYou.recycleView, "recyclerView");
        assertEquals("the hint row is hidden", View.GONE, list.getChildAt(0).getVisibility());

        long down = SystemClock.uptimeMillis();
        // The finger goes down at y = 20, moves in 20-pixel steps from 40 to 400, and lifts at
        // 400: 19 moves that cover 380 pixels.
        forYou.recycleView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 400; y += 20) {
            forYou.recycleView.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        forYou.recycleView.dispatchTouchEvent(MotionEvent.obtain(down, down + 420, MotionEvent.ACTION_UP, 100, 400, 0));
        // The release must leave the layout refreshing before onRefresh has run.
        assertTrue(forYou.recycleView.isRefreshing());
        // Robolectric runs the ring's animation but draws no frame, so the call that a device's draw
        // pass makes when it ends is made here; SwipeRefreshLayout then calls onRefresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(forYou.recycleView, "mCircleView"), "onAnimationEnd");
        assertTrue("the first page is asked for again", forYou.loading);
        waitFor("the first page", () -> !forYou.loading && !forYou.recycleView.isRefreshing());
    }

    @Test
    public void refreshWhileOfflineKeepsThePostsAndSaysSo() {
        TRBasePostFragment text = feed(Robolectric.buildActivity(TRMainActivity.class).setup().visible().get(), 3);
        int shown = text.entries.size();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed after the feed has loaded, and refresh is then called directly
        // through mListener.
        shadowOf(network).setActiveNetworkInfo(null);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(text.recycleView, "mListener").onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        // The refresh ends at once with no loading and no spinner, and the entry count is
        // unchanged.
        assertTrue(!text.loading && !text.recycleView.isRefreshing() && text.entries.size() == shown);
        assertTrue(E2E.withText(text.getView(), text.getString(R.string.f2)) != null);
    }

    @Test
    public void detailPagesThroughComments() {
        Context app = RuntimeEnvironment.getApplication();
        E2E.login("Tess");
        JSONObject made = E2E.call(c -> ApiRequests.publishArticle(app, "", "text", "", "Talk to me", "", c));
        int id = made.optJSONObject("data").optInt("articleId");
        // The 21 comments make a first page of 20, so the list holds 21 items (post row plus 20
        // comments); the second page adds the 21st comment for 22.
        for (int i = 1; i <= 21; i++) E2E.call(c -> ApiRequests.postComment(app, 3, id, "Reply", c));
        // The server's day is the first 10 characters of commentCreateAt, read from a page of one
        // comment.
        String day = E2E.call(c -> ApiRequests.fetchComments(app, 3, 1, 1, "", id, c)).optJSONObject("data").optJSONArray("list").optJSONObject(0).optString("commentCreateAt").substring(0, 10);
        TimeZone zone = TimeZone.getDefault();
        // The default zone is JVM-wide, so it is moved west of UTC here and restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // The entry is parsed from publishArticle's reply and passed as postContentEntry, the
            // extra the detail screen is opened with.
            Intent open = new Intent(app, TRPostDetailActivity.class).putExtra("postContentEntry", TRPostContentEntry.parseArray(made).get(0));
            ActivityController<TRPostDetailActivity> screen = Robolectric.buildActivity(TRPostDetailActivity.class, open).setup().visible();
            TRPostDetailActivity detail = screen.get();
            RecyclerView list = detail.findViewById(R.id.c7);
            waitFor("the first page", () -> list.getAdapter().getItemCount() == 21);
            // West of UTC a comment still shows the server's day.
            assertEquals(day, ((TextView) list.getChildAt(1).findViewById(R.id.comment_time)).getText().toString());
            list.scrollToPosition(20);
            shadowOf(Looper.getMainLooper()).idle();
            // DRAGGING then IDLE is set by reflection at the end of the list; after this sequence
            // the next page is loaded.
            for (int state : new int[] {RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_IDLE}) {
                ReflectionHelpers.callInstanceMethod(list, "setScrollState", ReflectionHelpers.ClassParameter.from(int.class, state));
            }
            waitFor("the second page", () -> list.getAdapter().getItemCount() == 22);

            // The share sheet comes back with the screen, and still copies the post's link.
            list.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idle();
            list.getChildAt(0).findViewById(R.id.ir).performClick();
            // recreate replaces the activity, and the share dialog must come back under its tag in
            // the new instance returned by screen.get().
            screen.recreate();
            ((TRShareDialog) screen.get().getSupportFragmentManager().findFragmentByTag("share")).getView().findViewById(R.id.n2).performClick();
            ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
            assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("" + id));
        } finally {
            TimeZone.setDefault(zone);
            E2E.call(c -> ApiRequests.fetchArticle(app, id, c));
        }
    }
}
