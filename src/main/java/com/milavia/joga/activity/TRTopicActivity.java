/*
 * Hosts a TRMainTopicFragment for the topic given by the topic_name and topic_id extras, and lets
 * that fragment consume back presses first.
 */
package com.milavia.joga.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.milavia.joga.R;
import com.milavia.joga.fragment.TRMainTopicFragment;

public class TRTopicActivity extends TRBaseActivity {

    FrameLayout fragmentContainer;
    TRMainTopicFragment topicFragment;
    String topicName;
    int topicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTransparentStatusBar(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a3);

        fragmentContainer = (FrameLayout)findViewById(R.id.uh);

        Intent intent = getIntent();
        topicName = intent.getStringExtra("topic_name");
        // A missing topic_id becomes 0.
        topicId = intent.getIntExtra("topic_id", 0);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        topicFragment = new TRMainTopicFragment();
        // setTopic runs before the commit, so the fragment has its topic before it is attached.
        topicFragment.setTopic(topicName,topicId);
        fragmentTransaction.
                replace(R.id.q7, topicFragment).
                commit();
    }

    @Override
    public FrameLayout getContentContainer() {
        return fragmentContainer;
    }

    @Override
    public void onBackPressed() {

        // When isInterceptingBack returns true, the press counts as handled and the activity stays
        // open.
        if(topicFragment != null && topicFragment.isInterceptingBack()){
            // The fragment handled the back press.
        } else {
            super.onBackPressed();
        }
    }
}
