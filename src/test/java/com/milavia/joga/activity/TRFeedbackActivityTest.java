/*
 * Drives the feedback screen through Robolectric. One test fills in content and contact, submits,
 * waits for the screen to finish, then checks the sent toast and a matching line in the local
 * server's log file. The other submits with nothing filled in and expects the empty toast, with
 * the screen left open.
 */
package com.milavia.joga.activity;

import static com.telnovel.tudcsdk.login.TUDCSdkInnerManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.milavia.joga.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

/** The feedback screen sends content and contact to the stand-in server, which logs what it gets. */
@RunWith(RobolectricTestRunner.class)
public class TRFeedbackActivityTest {

    @Test
    public void feedbackReachesServer() throws Exception {
        TRFeedbackActivity feedback = Robolectric.buildActivity(TRFeedbackActivity.class).setup().get();
        // System.nanoTime() makes the text unique to this run; the whole log file is searched, so
        // a fixed text could match a line left by an earlier run.
        String content = "Love it " + System.nanoTime();
        ((TextView) feedback.findViewById(R.id.feedback_content)).setText(content);
        ((TextView) feedback.findViewById(R.id.feedback_contact)).setText("ana@mail.example");
        feedback.findViewById(R.id.feedback_submit).performClick();
        // The reply comes back asynchronously; the screen starting to finish is the sign that it
        // has, and the toast and log checks below depend on it.
        await(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast());
        // A log entry ends with the content, " / ", the contact and a newline; the leading ": "
        // and the trailing "\n" tie the match to one whole entry.
        assertTrue(Files.readString(Paths.get("stubs/server/build/server.log")).contains(": " + content + " / ana@mail.example\n"));
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        TRFeedbackActivity feedback = Robolectric.buildActivity(TRFeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.feedback_submit).performClick();
        assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }
}
