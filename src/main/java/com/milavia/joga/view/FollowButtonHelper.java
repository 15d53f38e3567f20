package com.milavia.joga.view;

import android.view.View;
import android.widget.TextView;

import com.milavia.joga.R;

/**
 * Draws a follow button for a follow status: 1 followed, 2 not followed, 3 followed both ways,
 * 4 the user's own (no button). A followed button is shown selected.
 */
public class FollowButtonHelper {
    private static final FollowButtonHelper INSTANCE = new FollowButtonHelper();

    public static FollowButtonHelper getInstance() {
        return INSTANCE;
    }

    public void setFollowState(int status, View button) {
        if (button == null) {
            return;
        }
        button.setVisibility(status == 4 ? View.GONE : View.VISIBLE);
        button.setSelected(status == 1 || status == 3);
        button.setBackgroundResource(R.drawable.follow_button);
        if (button instanceof TextView) {
            ((TextView) button).setText(status == 1 ? R.string.follow_following
                    : status == 3 ? R.string.follow_friends : R.string.follow_follow);
        }
    }
}
