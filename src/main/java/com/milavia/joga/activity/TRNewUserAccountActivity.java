/*
 * Hosts TRNewUserAccountFragment in R.id.l7, passing the intent bundle as its arguments on first
 * creation. After recreation it looks up the fragment the manager restored instead of adding a
 * second one.
 */
package com.milavia.joga.activity;

import android.os.Bundle;

import com.milavia.joga.R;
import com.milavia.joga.fragment.TRNewUserAccountFragment;

public class TRNewUserAccountActivity extends TRBaseActivity {

    TRNewUserAccountFragment accountFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTransparentStatusBar(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dk);
        if (savedInstanceState == null) {
            accountFragment = new TRNewUserAccountFragment();
            accountFragment.setArguments(getIntentBundle());
            getSupportFragmentManager().beginTransaction().add(R.id.l7, accountFragment).commitAllowingStateLoss();
        } else {
            accountFragment = (TRNewUserAccountFragment) getSupportFragmentManager().findFragmentById(R.id.l7);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
