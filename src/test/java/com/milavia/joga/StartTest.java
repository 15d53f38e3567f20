/*
 * Launches the app through its launcher intent: the splash is built, the main looper is advanced
 * past its delayed hand-off, and the intent it started builds TRMainActivity, whose view tree is
 * then read for text. The expected author comes from firstAuthor, which asks the server through
 * the app's own request, so the check follows whatever data the server holds.
 */
package com.milavia.joga;

import static com.telnovel.tudcsdk.login.TUDCSdkInnerManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.components.api.ApiRequests;
import com.milavia.joga.activity.TRMainActivity;
import com.milavia.joga.activity.TRSplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The program's start: the launcher's splash opens the main screen, whose For You tab shows the
 * stand-in server's posts. With -Dstart.shot=true it also prints the screen's text and writes
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherOpensMainWithForYouPostsFromServer() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.milavia.joga");
        TRSplashActivity splash = Robolectric.buildActivity(TRSplashActivity.class, launch).setup().get();
        // Advancing the main looper's clock by 600 ms fires the splash's delayed start of the main
        // screen, which the other test gives as 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TRMainActivity.class.getName(), next.getComponent().getClassName());
        // The splash must finish as well as start the main screen, or Back would lead to it again.
        assertTrue(splash.isFinishing());

        TRMainActivity main = Robolectric.buildActivity(TRMainActivity.class, next).setup().visible().get();
        View decor = main.getWindow().getDecorView();
        // The feed arrives from the server on OkHttp's threads and is posted to the main looper.
        String author = firstAuthor();
        // This first wait ignores screen position, so rows that exist but aren't laid out yet
        // already count.
        await(() -> visibleText(decor, false, new StringBuilder()).toString().contains(author));
        // One frame lays the rows out; only what lies on the screen counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        String text = visibleText(decor, true, new StringBuilder()).toString();
        assertTrue(text, text.contains("For You") && text.contains(author));

        // Boolean.getBoolean reads a JVM system property, so ordinary runs skip the snapshot.
        if (Boolean.getBoolean("start.shot")) {
            System.out.println("Visible text of the main screen:\n" + text);
            // The screen from @Config is 360 by 640 dp at xxhdpi, three pixels per dp, so the
            // bitmap is about 1080 by 1920 pixels; NATIVE graphics mode makes draw paint real
            // pixels.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and FileOutputStream throws if target
            // doesn't exist.
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to " + png.getAbsolutePath());
        }
    }

    @Test
    public void backOnSplashOpensNothing() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.milavia.joga");
        ActivityController<TRSplashActivity> splash = Robolectric.buildActivity(TRSplashActivity.class, launch).setup();
        // Back finishes the splash, which Android then destroys, all within the 500 ms delay.
        splash.get().onBackPressed();
        // The controller then walks the splash through pause, stop and destroy before the looper
        // reaches the delayed task.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    /** The author of the first post on the stand-in's For You page, read through the app's own request. */
    private static String firstAuthor() {
        // The app's request for page 1 with 10 entries is run and awaited; data holds a list of
        // posts, each naming a userId, and a usersInfo map from that id to the user's fields.
        JSONObject data = E2E.call(c -> ApiRequests.fetchRecommendList(RuntimeEnvironment.getApplication(), 1, 10, "", c)).optJSONObject("data");
        String userId = data.optJSONArray("list").optJSONObject(0).optString("userId");
        // The opt methods give null for a missing object, so an empty list ends in a
        // NullPointerException rather than a blank name.
        return data.optJSONObject("usersInfo").optJSONObject(userId).optString("userName");
    }

    public static StringBuilder visibleText(View view, boolean onScreen, StringBuilder out) {
        // A hidden view cuts off its whole subtree; with onScreen, a view with no visible area on
        // screen (scrolled or clipped away) is cut off too. Precedence reads this as !isShown() ||
        // (onScreen && !visible).
        if (!view.isShown() || onScreen && !view.getGlobalVisibleRect(new Rect())) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order into the same builder, so text comes out depth
            // first, one line per non-empty TextView.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) visibleText(((ViewGroup) view).getChildAt(i), onScreen, out);
        }
        return out;
    }
}
