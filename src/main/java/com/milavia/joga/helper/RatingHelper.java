/*
 * Decides when to show the five-star rating dialog, using counters and timestamps kept in SpUtils.
 * maybeShowRating counts its calls. It shows the plain dialog once there have been two calls, no
 * five-star dialog has been shown, and 48 hours have passed since the stored app start time.
 * maybeShowRatingWithShare handles a later repeat prompt that carries a "share" argument. Both
 * methods only read the shown and last-show values and never set them.
 */
package com.milavia.joga.helper;

import android.os.Bundle;

import com.milavia.components.utils.SpUtils;
import com.milavia.joga.activity.TRBaseActivity;
import com.milavia.joga.analytics.events.ButtonEvents;
import com.milavia.joga.dialog.TRFiveStarDialog;

public class RatingHelper {
    public static void maybeShowRating(TRBaseActivity activity) {
        // The counter is saved before any check, so every call counts, even one that shows
        // nothing.
        int count = SpUtils.getPostDownCount() + 1;
        SpUtils.setPostDownCount(count);
        boolean isFiveStar = SpUtils.isFiveStarShow();
        if (count >= 2 && !isFiveStar) {
            long lastStart = SpUtils.getLastStartApp();
            long distance = System.currentTimeMillis() - lastStart;
            // For example, 50 hours after the stored start, distance is 180,000,000 ms, which
            // gives 50 and passes the 48-hour check.
            long hours = millisToHours(distance);
            if (hours >= 48) {
                //rating
                ButtonEvents.logEvent("rating_popup_show");
                TRFiveStarDialog fiveStarDialog = new TRFiveStarDialog();
                fiveStarDialog.show(activity.getSupportFragmentManager(), "five_star");
            }
        }
    }

    public static void maybeShowRatingWithShare(TRBaseActivity activity) {
        if (SpUtils.isFiveStarShow() && SpUtils.isFiveStarNoAction()) {
            int showCount = SpUtils.getShowCount();
            int count = SpUtils.getPostShareCount() + 1;
            SpUtils.setPostShareCount(count);
            // The prompt needs at least three calls counted here and fewer than two prompts
            // recorded in showCount.
            if (count >= 3 && showCount < 2) {
                long lastShowMillis = SpUtils.getLastShowTime();
                long distance = System.currentTimeMillis() - lastShowMillis;
                long hours = millisToHours(distance);
                if (hours >= 72) {
                    ButtonEvents.logEvent("rating_popup_show");
                    TRFiveStarDialog fiveStarDialog = new TRFiveStarDialog();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("share", true);
                    fiveStarDialog.setArguments(bundle);
                    fiveStarDialog.show(activity.getSupportFragmentManager(), "five_star");
                }
            }
        }
    }

    /**
     * Integer division truncates, so 7,199,999 ms gives 1. A negative span, from a clock set back,
     * gives zero or less and fails both thresholds.
     */
    public static long millisToHours(long millis) {
        return millis / 3600000;
    }
}
