/*
 * Publishes through the real screens against the server: each test builds TRMainActivity, opens
 * the publish panel, usually goes through TRMediaCollectActivity and TRPublishActivity, then
 * checks what the server or the selection holds, by tag use counts, the user's posts or the
 * uploaded bytes. setUp gives every test a new account, a fresh event bus, a media provider that
 * answers from MEDIA and a proxy selector that records hosts; tearDown destroys the main screen
 * and restores the selector. Provider queries wait on the latch scan until open releases it after
 * the picker's setup, or for at most 20 seconds.
 */
package com.milavia.joga.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.milavia.joga.E2E.request;
import static com.milavia.joga.E2E.until;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.AsyncQueryHandler;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milavia.components.api.ApiRequests;
import com.milavia.core.event.EventBus;
import com.milavia.joga.R;
import com.milavia.joga.StartTest;
import com.milavia.joga.holder.FolderHolder;
import com.milavia.joga.holder.ImageHolder;
import com.milavia.joga.holder.LocalCameraViewHolder;
import com.milavia.joga.holder.LocalVideoViewHolder;
import com.milavia.joga.manager.SelectionManager;
import com.milavia.joga.manager.UserSession;

import com.squareup.otto.Bus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Publishing from the main screen's publish entry against the stand-in server: pictures picked by
 * folder or taken with the camera, a local or recorded video, tags from the server's list, the
 * upload card, and the new post in "My posts". The device's media store, camera and decoder are
 * played by the test the way the system answers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PublishTest.DeviceQueryHandler.class)
public class PublishTest {
    /** AsyncQueryHandler as on a device: its query runs on its worker thread and answers later. */
    @Implements(AsyncQueryHandler.class)
    public static class DeviceQueryHandler {
    }

    /** The device's media store: rows by content URI. */
    static final Map<Uri, List<Object[]>> MEDIA = new HashMap<>();
    /** The store answers once the picker is on screen, as a device does (its reply can't come between two lifecycle steps). */
    static CountDownLatch scan;
    Application app;
    /**
     * Set by main() so tearDown can destroy the screen; stays null in a test that never opens it.
     */
    ActivityController<TRMainActivity> screen;
    /**
     * The data object of the account saved in setUp; login reads its userId and token.
     */
    JSONObject user;
    /** Every host the app's connections asked for; with uploadHostDown the upload host can't be reached. */
    final List<String> hosts = new ArrayList<>();
    /**
     * Captured per test instance before setUp replaces the default, so the new selector can
     * delegate to it and tearDown can restore it.
     */
    final ProxySelector system = ProxySelector.getDefault();
    /**
     * volatile because select is called on the network client's threads while the test thread sets
     * it.
     */
    volatile boolean uploadHostDown;

    /**
     * Saves the account's session again; tests call it after a post sent with a spoilt token has
     * left the session unusable.
     */
    void login() {
        UserSession.saveSession(1, user.optString("userId"), user.optString("token"));
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // MEDIA and scan are static, so each test resets them before any screen queries the
        // provider.
        MEDIA.clear();
        scan = new CountDownLatch(1);
        // Screens of earlier test classes stay registered on the app's bus: they would publish too.
        ReflectionHelpers.setField(EventBus.getInstance(), "bus", new Bus());
        // FileProvider keeps the roots it found, and each test has a fresh storage directory.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The authority media is MediaStore's, so the app's queries on the external image and
        // video tables land here.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
                try {
                    // The result of await is ignored: after 20 seconds without countDown the rows
                    // are served anyway.
                    scan.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                // MatrixCursor.addRow rejects a row whose length differs from the projection, so
                // MEDIA rows match the app's projections: one value per image row, four per video
                // row.
                MatrixCursor cursor = new MatrixCursor(projection);
                for (Object[] row : MEDIA.getOrDefault(uri, new ArrayList<>())) cursor.addRow(row);
                return cursor;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
        });
        ProxySelector.setDefault(new ProxySelector() {
            @Override public List<Proxy> select(URI uri) {
                // Recording comes before the DNS refusal, so even a refused attempt appears in
                // hosts and fails the last test's check.
                hosts.add(uri.getHost());
                // Never send to the public DNS servers VideoUploader names.
                if (uri.getHost().matches("8\\.8\\.8\\.8|119\\.29\\.29\\.29")) throw new IllegalArgumentException(uri.toString());
                return uploadHostDown && uri.getHost().equals("127.0.0.1") ? List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9))) : system.select(uri);
            }
            @Override public void connectFailed(URI uri, SocketAddress sa, IOException e) { }
        });
        // Granted up front so the app's permission checks pass without a request dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // A name built from System.nanoTime makes a new account each time, so this test's posts
        // are the only ones under it.
        user = request(c -> ApiRequests.saveUserInfo(app, "publish-" + System.nanoTime(), "Pia", "", c)).asJson().optJSONObject("data");
        login();
    }

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
        // The default selector is process-wide, so without this later tests would go on through
        // this test's selector.
        ProxySelector.setDefault(system);
    }

    TRMainActivity main() {
        screen = Robolectric.buildActivity(TRMainActivity.class).setup().visible();
        return screen.get();
    }

    @Test
    public void picturePickedByFolderIsPublishedWithItsTag() throws Exception {
        File pic = picture("Pictures/Trips/beach.png");
        // Two pictures in two folders: with the leading camera tile the grid holds three items,
        // which the wait below expects.
        MEDIA.put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, List.of(new Object[]{picture("DCIM/Camera/cat.png").getPath()}, new Object[]{pic.getPath()}));
        // Read before publishing so the check at the end can demand exactly one more use.
        int uses = tagUses("image-text", "Food");
        TRMainActivity main = main();
        Activity collect = open(main, R.id.ho);
        RecyclerView grid = collect.findViewById(R.id.ne);
        until(() -> grid.getAdapter().getItemCount() == 3);
        collect.findViewById(R.id.si).performClick();
        RecyclerView folders = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.nc);
        ((FolderHolder) holder(folders, 2)).clickArea.performClick();
        assertEquals("Trips", ((TextView) collect.findViewById(R.id.si)).getText().toString());
        ((ImageHolder) holder(grid, 0)).imageView.performClick();
        collect.findViewById(R.id.qw).performClick();
        publish(main, shadowOf(collect).getNextStartedActivity(), "Food", "Beach day");

        assertEquals(uses + 1, tagUses("image-text", "Food"));
        assertTrue(myPosts().contains("Beach day"));
    }

    @Test
    public void photoFromTheCameraIsPublished() throws Exception {
        MEDIA.put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, List.<Object[]>of(new Object[]{picture("Pictures/Trips/beach.png").getPath()}));
        TRMainActivity main = main();
        Activity collect = open(main, R.id.ho);
        RecyclerView grid = collect.findViewById(R.id.ne);
        // One picture plus the camera tile makes two items.
        until(() -> grid.getAdapter().getItemCount() == 2);
        // Over to a folder and back to all pictures: the camera tile leads again.
        for (int folder : new int[]{1, 0}) {
            collect.findViewById(R.id.si).performClick();
            ((FolderHolder) holder(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.nc), folder)).clickArea.performClick();
            // Idling lets the folder change redraw the grid before the next tap.
            idle();
        }
        ((LocalCameraViewHolder) holder(grid, 0)).clickArea.performClick();
        Intent capture = shadowOf(collect).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The test acts as the camera app: it writes a 40 by 30 PNG into the URI the app passed in
        // EXTRA_OUTPUT.
        try (OutputStream o = app.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // Like a camera given EXTRA_OUTPUT, the result carries no data, so the app has to find the
        // photo at its own URI.
        shadowOf(collect).receiveResult(capture, Activity.RESULT_OK, null);
        publish(main, shadowOf(collect).getNextStartedActivity(), "Travel", "Snapshot");
        assertTrue(myPosts().contains("Snapshot"));
    }

    @Test
    public void pictureUploadFailuresAreRetried() throws Exception {
        MEDIA.put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, List.<Object[]>of(new Object[]{picture("DCIM/Camera/cat.png").getPath()}));
        TRMainActivity main = main();
        Activity collect = open(main, R.id.ho);
        RecyclerView grid = collect.findViewById(R.id.ne);
        until(() -> grid.getAdapter().getItemCount() == 2);
        ((ImageHolder) holder(grid, 1)).imageView.performClick();
        collect.findViewById(R.id.qw).performClick();
        // expired spoils the token first, so the post is refused and publish waits for the failure
        // status R.string.md.
        publish(main, shadowOf(collect).getNextStartedActivity(), "Food", "Cat nap", true);
        // After the failure R.id.sc must be shown; tapping it below retries.
        assertEquals(View.VISIBLE, main.findViewById(R.id.sc).getVisibility());
        // The refusal ended the session: retry asks for a login first.
        main.findViewById(R.id.sc).performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("login_tag") != null);
        login();
        // Then the upload host can't be reached, and at last it can.
        TextView status = main.findViewById(R.id.so);
        // First pass: md, so uploadHostDown is true and the upload must fail; second pass: mf, the
        // host is reachable and the upload must succeed.
        for (int result : new int[]{R.string.md, R.string.mf}) {
            uploadHostDown = result == R.string.md;
            main.findViewById(R.id.sc).performClick();
            until(() -> status.getText().toString().equals(main.getString(result)));
        }
        assertTrue(myPosts().contains("Cat nap"));
    }

    @Test
    public void cancelledJokeIsDroppedAndTheNextOneIsPublished() throws Exception {
        TRMainActivity main = main();
        // The first joke is sent with a spoilt token, so it ends in failure.
        publish(main, choose(main, R.id.hk), "Funny", "Knock knock", true);
        main.findViewById(R.id.hc).performClick();
        idle();
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("upload")).getView().findViewById(R.id.rr).performClick();
        idle();
        assertEquals(null, main.findViewById(R.id.so));
        login();
        publish(main, choose(main, R.id.hk), "Funny", "Knock knock");
        // split yields one more piece than the text's occurrences when text follows the last one,
        // so 2 means the joke is listed once: the cancelled post is absent and the second is
        // present.
        assertEquals(2, myPosts().split("Knock knock").length);
    }

    @Test
    public void videosOver50MbAreRefused() throws Exception {
        // sparse only sets the length, so a 60 MB file needs no data written; 1 MB stays under the
        // limit.
        File big = sparse("Movies/big.mp4", 60), small = sparse("Movies/small.mp4", 1);
        MEDIA.put(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, List.of(new Object[]{1, big.getPath(), "9000", big.length()}, new Object[]{2, small.getPath(), "3000", small.length()}));
        TRMainActivity main = main();
        Activity collect = open(main, R.id.hw);
        RecyclerView tiles = collect.findViewById(R.id.jf);
        // Two videos plus the camera tile make three tiles.
        until(() -> tiles.getAdapter().getItemCount() == 3);
        // The newest, too big, is chosen first: Next refuses it.
        collect.findViewById(R.id.qw).performClick();
        assertEquals(app.getString(R.string.n0), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(collect).getNextStartedActivity());
        // So does a recording over the limit.
        ((LocalCameraViewHolder) holder(tiles, 0)).clickArea.performClick();
        Intent capture = shadowOf(collect).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // The recorder's file is given 51 MB, just over the 50 MB limit the test is named for, at
        // the name from EXTRA_OUTPUT.
        sparse("Movies/" + ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment(), 51);
        // Cleared so the check below sees only a toast raised by the recording's result.
        ShadowToast.reset();
        shadowOf(collect).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.n0), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(collect).getNextStartedActivity());
        // The small one goes on to the publish screen.
        ((LocalVideoViewHolder) holder(tiles, 2)).thumbnailView.performClick();
        // 600 ms of clock time passes between picking the video and tapping Next.
        SystemClock.sleep(600);
        collect.findViewById(R.id.qw).performClick();
        Intent next = shadowOf(collect).getNextStartedActivity();
        assertEquals("local_media", next.getStringExtra("publish_tag"));
        assertEquals(List.of(small.getPath()), SelectionManager.getInstance().getSelectedItems());
    }

    @Test
    public void recordedVideoGoesUpInBlocksAndNoDnsQueryLeaves() throws Exception {
        TRMainActivity main = main();
        Activity collect = open(main, R.id.hw);
        // MEDIA is empty here, so the wait is on R.id.rt rather than an item count.
        until(() -> collect.findViewById(R.id.rt).getVisibility() == View.VISIBLE);
        // The first tile is the camera: the recorder writes where it was told and answers OK.
        ((LocalCameraViewHolder) holder(collect.findViewById(R.id.jf), 0)).clickArea.performClick();
        Intent capture = shadowOf(collect).getNextStartedActivity();
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // 1536 × 1024 = 1,572,864 bytes from a Random seeded with 1, the same each run; the
        // download at the end must equal them byte for byte.
        byte[] video = new byte[1536 * 1024];
        new Random(1).nextBytes(video);
        try (OutputStream o = app.getContentResolver().openOutputStream(out)) {
            o.write(video);
        }
        // The output URI's last segment names the file under Movies, where the frame is registered
        // so the metadata retriever can return it for that path.
        File file = new File(Environment.getExternalStorageDirectory(), "Movies/" + out.getLastPathSegment());
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 0, Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888));
        shadowOf(collect).receiveResult(capture, Activity.RESULT_OK, null);
        int uses = tagUses("video", "Music");
        publish(main, shadowOf(collect).getNextStartedActivity(), "Music", "Drums");
        // The progress bar must have reached 100 once publish saw success.
        assertEquals(100, ((ProgressBar) main.findViewById(R.id.l8)).getProgress());

        assertEquals(uses + 1, tagUses("video", "Music"));
        assertTrue(myPosts().contains("Drums"));
        String url = firstVideoUrl();
        assertArrayEquals(video, request(c -> ApiRequests.fetchUrl(app, url, c)).getRawData());
        // The upload went to the server's loopback host, and no connection was ever routed to the
        // two DNS addresses.
        assertTrue(hosts.toString(), hosts.contains("127.0.0.1"));
        assertFalse(hosts.toString(), hosts.contains("8.8.8.8") || hosts.contains("119.29.29.29"));
    }

    /** Taps the publish entry, then a choice of its panel; returns the screen it starts. */
    Intent choose(TRMainActivity main, int choice) {
        main.findViewById(R.id.main_publish).performClick();
        // The publish entry opens a dialog fragment tagged publish; idling lets the transaction
        // commit before the fragment is looked up.
        idle();
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("publish")).getView().findViewById(choice).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    Activity open(TRMainActivity main, int choice) throws InterruptedException {
        // The picker is built from the intent choose returns, and scan is released only after
        // setup(), so queries begun during setup wait until the picker's lifecycle steps are done.
        Activity picker = Robolectric.buildActivity(TRMediaCollectActivity.class, choose(main, choice)).setup().get();
        scan.countDown();
        return picker;
    }

    /** On the publish screen: picks the tag, writes the text, posts, and waits for the card's success. */
    void publish(TRMainActivity main, Intent intent, String tag, String text) throws InterruptedException {
        publish(main, intent, tag, text, false);
    }

    /** With expired, the session's token is spoilt before posting and the card is to show the failure. */
    void publish(TRMainActivity main, Intent intent, String tag, String text, boolean expired) throws InterruptedException {
        TRPublishActivity pub = Robolectric.buildActivity(TRPublishActivity.class, intent).setup().get();
        ViewGroup labels = pub.findViewById(R.id.lv);
        // Tags come from the server, so the loop waits until at least one label is added.
        until(() -> labels.getChildCount() > 0);
        for (int i = 0; i < labels.getChildCount(); i++) {
            // Every label with matching text is tapped; if none matches, no tag is picked and
            // nothing fails here.
            if (((TextView) labels.getChildAt(i)).getText().toString().equals(tag)) labels.getChildAt(i).performClick();
        }
        ((EditText) pub.findViewById(R.id.eb)).setText(text);
        if (expired) UserSession.saveSession(1, UserSession.getUserId(), "expired");
        pub.findViewById(R.id.qw).performClick();
        idle();
        // The publish screen must close at once; the upload goes on behind the main screen's card.
        assertTrue(pub.isFinishing());
        TextView status = main.findViewById(R.id.so);
        // Expired posts end in R.string.md, others in R.string.mf.
        until(() -> status.getText().toString().equals(main.getString(expired ? R.string.md : R.string.mf)));
        // The new post joins the For You list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A refused post never reaches the list, so the text check is skipped for it.
        assertTrue(expired || StartTest.visibleText(main.getWindow().getDecorView(), false, new StringBuilder()).toString().contains(text));
    }

    /** The text of the "My posts" screen once its list has come. */
    String myPosts() throws InterruptedException {
        Intent intent = new Intent(app, TRSettingContentActivity.class).putExtra("setting_content_type", 15);
        View screen = Robolectric.buildActivity(TRSettingContentActivity.class, intent).setup().visible().get().getWindow().getDecorView();
        // The wait ends once Pia, the name saved in setUp, appears, which means the list has
        // arrived.
        until(() -> StartTest.visibleText(screen, false, new StringBuilder()).toString().contains("Pia"));
        return StartTest.visibleText(screen, false, new StringBuilder()).toString();
    }

    /** The user's video as the server stores it, asked for as the "My posts" list asks. */
    String firstVideoUrl() throws Exception {
        // The account is new to this test, so the first key of videosInfo is the video it just
        // uploaded.
        JSONObject videos = request(c -> ApiRequests.fetchUserPagedList(app, UserSession.getUserId(), 1, 20, "", c)).asJson().getJSONObject("data").getJSONObject("videosInfo");
        return videos.getJSONObject(videos.names().getString(0)).getString("videoUrl");
    }

    /**
     * Returns the tag's tagUseTimes from the list for that type, or fails with an AssertionError
     * naming the tag.
     */
    int tagUses(String type, String name) throws Exception {
        JSONArray list = request(c -> ApiRequests.fetchByType(app, type, c)).asJson().getJSONObject("data").getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("tagName").equals(name)) return list.getJSONObject(i).getInt("tagUseTimes");
        }
        throw new AssertionError(name);
    }

    /**
     * Writes an 80 by 60 PNG at the path under external storage, creating its folders, and returns
     * the file.
     */
    File picture(String path) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    File sparse(String path, int mb) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            // The long factor keeps the product from overflowing int: 60 × 1024 × 1024 =
            // 62,914,560 bytes, while 2048 MB in int would wrap negative.
            f.setLength(mb * 1024L * 1024L);
        }
        return file;
    }

    static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // Measuring and laying out at 1080 by 1920 makes the list bind holders;
        // findViewHolderForAdapterPosition returns null for a position not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    static void idle() {
        // Runs the main looper's tasks that are due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
