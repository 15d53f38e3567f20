package com.milavia.joga.activity;

import com.milavia.joga.R;

/**
 * Someone's followers: one's own, or those of the user in the "otherSn" extra.
 */
public class TRFansActivity extends TRFollowsActivity {

    @Override
    protected String getListType() {
        return "followers";
    }

    @Override
    protected int getTitleRes() {
        return R.string.fans_title;
    }
}
