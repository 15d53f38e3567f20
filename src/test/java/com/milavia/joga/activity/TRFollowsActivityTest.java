/*
 * Opens the following and fans screens for user 1001 and counts their rows. A shared helper builds
 * the screen with the otherSn extra, checks the title in R.id.si, and waits until the list in
 * R.id.m5 holds at least one row, because the rows arrive after a request; the expected 1 and 2
 * follow from the seeded follow graph.
 */
package com.milavia.joga.activity;

import static com.telnovel.tudcsdk.login.TUDCSdkInnerManagerTest.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.milavia.joga.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Seed users of the stand-in: Ana (1001) follows Ben; Ben and Chloe follow Ana. */
@RunWith(RobolectricTestRunner.class)
public class TRFollowsActivityTest {

    /**
     * Takes the screen class so that TRFansActivity, passed as a subclass of TRFollowsActivity,
     * goes through the same setup and title check.
     */
    private RecyclerView open(Class<? extends TRFollowsActivity> screen, String title) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("otherSn", "1001");
        TRFollowsActivity activity = Robolectric.buildActivity(screen, intent).setup().visible().get();
        assertEquals(title, ((TextView) activity.findViewById(R.id.si)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.m5);
        // Without this wait the count would be read before the reply fills the adapter, and both
        // tests would see 0.
        await(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void followsListsTheUsersSomeoneFollows() throws Exception {
        assertEquals(1, open(TRFollowsActivity.class, "Following").getAdapter().getItemCount());
    }

    @Test
    public void fansListsTheirFollowers() throws Exception {
        assertEquals(2, open(TRFansActivity.class, "Fans").getAdapter().getItemCount());
    }
}
