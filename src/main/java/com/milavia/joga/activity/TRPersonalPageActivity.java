/*
 * Hosts TRPersonalPageFragment in R.id.l7 and hands back navigation to that fragment first. The
 * fromWeb extra, read in onCreate and again in onNewIntent, makes an unhandled back also open the
 * main screen.
 */
package com.milavia.joga.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.milavia.joga.R;
import com.milavia.joga.fragment.TRPersonalPageFragment;
import com.milavia.joga.helper.ActivityNavigator;

public class TRPersonalPageActivity extends TRBaseActivity {

    TRPersonalPageFragment pageFragment;

    private FrameLayout container;
    private boolean fromWeb = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTransparentStatusBar(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dk);

        // Reuses a fragment restored by the manager, so recreation does not add a second copy.
        pageFragment = (TRPersonalPageFragment) getSupportFragmentManager().findFragmentById(R.id.l7);
        if (pageFragment == null) {
            pageFragment = new TRPersonalPageFragment();
            pageFragment.setArguments(getIntentBundle());
            getSupportFragmentManager().beginTransaction().add(R.id.l7, pageFragment).commitAllowingStateLoss();
        }
        container = (FrameLayout) findViewById(R.id.f8);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fromWeb = bundle.getBoolean("fromWeb");
        }
    }

    @Override
    public FrameLayout getContentContainer() {
        return container;
    }

    @Override
    public void onBackPressed() {
        // If the fragment does not consume back and the page came from the web, the main screen
        // opens and this activity finishes; super.onBackPressed still runs after that.
        if (pageFragment == null || !pageFragment.onBackPressed()) {
            if (fromWeb) {
                ActivityNavigator.openMain(this);
                this.finish();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Extras without fromWeb give false; an intent with no extras keeps the previous value.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            fromWeb = bundle.getBoolean("fromWeb");
        }
    }
}
