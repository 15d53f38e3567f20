package com.milavia.joga.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.milavia.joga.Loopers;
import com.milavia.joga.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TRFeedbackActivityTest {

    @Test
    public void emptyFeedbackStaysAndSentFeedbackCloses() throws Exception {
        TRFeedbackActivity activity = Robolectric.buildActivity(TRFeedbackActivity.class).setup().visible().get();
        activity.findViewById(R.id.feedback_submit).performClick();
        assertEquals("Please write your feedback", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.feedback_content)).setText("More cats");
        activity.findViewById(R.id.feedback_submit).performClick();
        assertTrue(Loopers.idleUntil(activity::isFinishing));
        assertEquals("Thanks for your feedback", ShadowToast.getTextOfLatestToast());
    }
}
