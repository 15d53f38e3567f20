/*
 * Settings screen showing the app version and offering change-password, logout and back actions.
 * Logout clears the session through TUDCInternal and closes the screen. onResume also closes it
 * whenever no user is logged in, so returning here after the session ends from another screen
 * exits at once.
 */
package com.transsion.tudcui.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.transsion.tudcui.ResourceIds;
import com.transsion.tudcui.TUDCInternal;
import com.transsion.tudcui.activity.BaseActivity;
import com.transsion.tudcui.utils.CommonUtils;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private TextView versionText;
	private RippleView modifyPasswordButton;
	private RippleView logoutButton;

	private RippleView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.TudcuiLayoutRes.info_setting);
		modifyPasswordButton = (RippleView) findViewById(ResourceIds.TudcuiIdRes.setting_modify_password);
		backButton = (RippleView) findViewById(ResourceIds.TudcuiIdRes.setting_back_rv);
		logoutButton = (RippleView) findViewById(ResourceIds.TudcuiIdRes.setting_logout);
		versionText = (TextView) findViewById(ResourceIds.TudcuiIdRes.setting_current_version);
		modifyPasswordButton.setEnabled(true);
		modifyPasswordButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// Prints the localized label and the version name separated by a space.
		versionText.setText(String.format("%s %s",
				getString(ResourceIds.TudcuiStringRes.current_version),
				CommonUtils.getAppVersionName(this)));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceIds.TudcuiIdRes.setting_modify_password) {
			Intent intent = new Intent();
			intent.setClass(this, ChangePasswordActivity.class);
			startActivity(intent);
		}
		if (id == ResourceIds.TudcuiIdRes.setting_logout) {
			// Logs out before finishing so the previous screen sees the logged-out state when it
			// resumes.
			TUDCInternal.logout();
			finish();
		}
		if (id == ResourceIds.TudcuiIdRes.setting_back_rv) {
			finish();
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, including the first, so opening this screen without a login
        // closes it immediately.
        if(!TUDCInternal.isLogin()){
            finish();
        }
    }
}
