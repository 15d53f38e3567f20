/*
 * Shows an about screen whose label is a string resource formatted with the installed app's
 * version name.
 */
package com.milavia.joga.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.milavia.components.utils.DeviceInfo2;
import com.milavia.joga.R;

public class TRAboutUsActivity extends TRBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_);

        /**
         *show app version
         */
        TextView versinView=(TextView)findViewById(R.id.ug);
        String versionName= DeviceInfo2.getAppVersionName(this);
        // The version name fills the resource's format argument, so only the version part of the
        // label changes between builds.
        versinView.setText(getString(R.string.mt,versionName));
    }
}
