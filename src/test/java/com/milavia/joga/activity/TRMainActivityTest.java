/*
 * Covers the main screen's launch extra, tab switching and back press, and checks that a request
 * made for the main screen still delivers its reply after a different screen is destroyed. In the
 * second test a latch marks the reply being read and a one-slot array catches the delivered
 * response, so each stage can be checked on its own.
 */
package com.milavia.joga.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.milavia.components.action.ActionController;
import com.milavia.components.api.ApiRequests;
import com.milavia.components.net.ApiResponse;
import com.milavia.joga.R;
import com.milavia.joga.dialog.TRPublishDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TRMainActivityTest {

    @Test
    public void tabsSwitchPagesAndThePublishExtraOpensThePanel() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TRMainActivity.class).putExtra("extra_show_publish_dialog", true);
        TRMainActivity main = Robolectric.buildActivity(TRMainActivity.class, intent).setup().visible().get();
        // Idling the main looper runs queued work, such as the dialog's fragment transaction,
        // before the publish fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("publish") instanceof TRPublishDialog);

        ViewPager pager = main.findViewById(R.id.main_pager);
        main.findViewById(R.id.main_tab_me).performClick();
        assertEquals(3, pager.getCurrentItem());
        main.findViewById(R.id.main_tab_explore).performClick();
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.main_tab_home).performClick();
        assertEquals(0, pager.getCurrentItem());
        // Back is pressed with the pager on page 0; one press is expected to finish the screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void closingAScreenKeepsTheMainScreensPendingReply() throws Exception {
        TRMainActivity main = Robolectric.buildActivity(TRMainActivity.class).setup().get();
        ActivityController<TRAboutUsActivity> about = Robolectric.buildActivity(TRAboutUsActivity.class).setup();
        // detach counts the latch down and notifyAndReport fills the slot, so the test can tell
        // that the reply was read before checking that it was delivered.
        CountDownLatch read = new CountDownLatch(1);
        ApiResponse[] reply = new ApiResponse[1];
        ApiRequests.fetchRecommendList(main, 1, 10, "", new ActionController() {
            @Override public void detach(ApiResponse res) { read.countDown(); }
            @Override public void notifyAndReport(ApiResponse res) { reply[0] = res; }
        });
        // The reply, read on a worker thread, waits on the shared main handler while the other screen closes.
        assertTrue(read.await(10, TimeUnit.SECONDS));
        // The short sleep gives the worker, now past detach, time to hand its reply to the main
        // handler before the other screen is destroyed.
        Thread.sleep(100);
        about.destroy();
        // Only this idle runs what was posted; a non-null slot shows that destroying the about
        // screen did not drop the reply.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(reply[0]);
    }
}
