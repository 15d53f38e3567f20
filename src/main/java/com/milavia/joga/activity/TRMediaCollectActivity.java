package com.milavia.joga.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.milavia.joga.R;
import com.milavia.joga.fragment.TRLocalMediaFragment;
import com.milavia.joga.fragment.TRPictureSelectionFragment;

/**
 * Picks the media of a new post: pictures when "publish_tag" is "picture", else a video. The
 * fragment reads the launching intent ("from_publish") and finishes this screen itself.
 */
public class TRMediaCollectActivity extends TRBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_collect);
        if (savedInstanceState == null) {
            Fragment fragment = "picture".equals(getIntent().getStringExtra("publish_tag"))
                    ? TRPictureSelectionFragment.newInstance() : new TRLocalMediaFragment();
            fragment.setArguments(getIntentBundle());
            getSupportFragmentManager().beginTransaction().add(R.id.media_collect_container, fragment).commit();
        }
    }
}
