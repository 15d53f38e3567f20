/*
 * Drives the main screen under Robolectric to check that clicking a view inside a feed row
 * launches the post detail screen with its post attached. The activity is built and shown, and the
 * test waits for the list to hold more than one item. It then lets the main looper run so rows get
 * laid out, clicks, and reads back the intent the shadow recorded.
 */
package com.milavia.joga.fragment;

import static com.telnovel.tudcsdk.login.TUDCSdkInnerManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.milavia.components.entry.TRPostContentEntry;
import com.milavia.joga.R;
import com.milavia.joga.activity.TRMainActivity;
import com.milavia.joga.activity.TRPostDetailActivity;
import com.milavia.joga.view.TRRefreshRecycleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TRMainForYouFragmentTest {

    @Test
    public void commentButtonOfAPostOpensItsDetail() throws Exception {
        TRMainActivity main = Robolectric.buildActivity(TRMainActivity.class).setup().visible().get();
        LinearLayoutManager rows = ((TRRefreshRecycleView) main.findViewById(R.id.v3)).getLayoutManager();
        await(() -> rows.getItemCount() > 1);
        // One frame lays the rows out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View comment = null;
        // Walks the attached rows in order until one contains the R.id.ik view; findViewById gives
        // null for rows without it, so the loop moves on to the next child.
        for (int i = 0; comment == null; i++) comment = rows.getChildAt(i).findViewById(R.id.ik);
        comment.performClick();

        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(TRPostDetailActivity.class.getName(), detail.getComponent().getClassName());
        TRPostContentEntry post = detail.getParcelableExtra("postContentEntry");
        assertNotNull(post.getPostId());
    }
}
