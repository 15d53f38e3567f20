/*
 * Drives the shared FollowButtonHelper instance through each follow status on one TextView and
 * checks its text, selected state and visibility.
 */
package com.milavia.joga.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FollowButtonHelperTest {
    @Test
    public void drawsEachFollowStatus() {
        TextView button = new TextView(RuntimeEnvironment.getApplication());
        FollowButtonHelper helper = FollowButtonHelper.getInstance();

        // Statuses 1 and 3 draw a selected button and 2 an unselected one, each with the exact
        // English label asserted here.
        helper.setFollowState(1, button);
        assertEquals("Following", button.getText().toString());
        assertTrue(button.isSelected());

        helper.setFollowState(2, button);
        assertEquals("Follow", button.getText().toString());
        assertFalse(button.isSelected());

        helper.setFollowState(3, button);
        assertEquals("Friends", button.getText().toString());
        assertTrue(button.isSelected());

        helper.setFollowState(4, button);
        assertEquals(View.GONE, button.getVisibility());
        // Going back to status 2 after 4 checks that another status shows the button again, not
        // only that 4 hides it.
        helper.setFollowState(2, button);
        assertEquals(View.VISIBLE, button.getVisibility());
    }
}
