/*
 * Shows one settings content page, chosen by the int extra "setting_content_type", inside a
 * TRSettingPostFragment. initViews sets the title for types 11 to 15. It either reuses the
 * fragment already in container j8 or adds a new one whose "content_type" argument carries the
 * same type. onBackPressed asks that fragment first, and getContentContainer overrides the base
 * class to return the f8 frame.
 */
package com.milavia.joga.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavia.joga.R;
import com.milavia.joga.fragment.TRSettingPostFragment;

public class TRSettingContentActivity extends TRBaseActivity implements View.OnClickListener {

    TRSettingPostFragment contentFragment;
    TRSettingPostFragment createdFragment;
    private int contentType;
    private TextView titleView;
    private ImageView backButton;
    private FrameLayout fragmentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarColor(true, ContextCompat.getColor(this, R.color.j4));
        setContentView(R.layout.cb);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras, contentType stays 0, so no title is set and the fragment receives 0.
            contentType = bundle.getInt("setting_content_type");
        }
        initViews();
    }

    private void initViews() {
        titleView = findViewById(R.id.si);
        // Any value outside 11 to 15 leaves the title text from the layout.
        if (contentType == 11) {
            titleView.setText(getString(R.string.gz));
        } else if (contentType == 12) {
            titleView.setText(getString(R.string.fn));
        } else if (contentType == 13) {
            titleView.setText(getString(R.string.gw));
        } else if (contentType == 14) {
            titleView.setText(getString(R.string.gx));
        } else if (contentType == 15) {
            titleView.setText(getString(R.string.h0));
        }

        backButton = findViewById(R.id.hb);
        backButton.setOnClickListener(this);

        fragmentContainer = findViewById(R.id.f8);

        // After recreation, the fragment manager may already have restored the fragment into j8;
        // reusing it avoids adding a second copy.
        contentFragment = (TRSettingPostFragment) getSupportFragmentManager().findFragmentById(R.id.j8);
        // createdFragment must point at whichever fragment is live, restored or new, because
        // onBackPressed consults it.
        createdFragment = contentFragment;
        if (contentFragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            contentFragment = createFragment();
            transaction.add(R.id.j8, contentFragment).commit();
        }
    }

    private TRSettingPostFragment createFragment() {
        createdFragment = new TRSettingPostFragment();
        Bundle args = new Bundle();
        args.putInt("content_type", contentType);
        createdFragment.setArguments(args);
        return createdFragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hb) {
            finish();
        }
    }

    @Override
    public FrameLayout getContentContainer() {
        return fragmentContainer;
    }

    @Override
    public void onBackPressed() {
        // When the fragment reports it is intercepting back, the press is not passed on and the
        // screen stays open.
        if (createdFragment == null || !createdFragment.isInterceptingBack()) {
            super.onBackPressed();
        }
    }
}
