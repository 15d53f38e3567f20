/*
 * Lets the signed-in user edit gender, birthdate, country and state/province, then uploads the
 * result. onCreate fills the views from the profile cached by TUDCInternal. Birthdate and country
 * come back from two picker activities through onActivityResult, and gender comes from an inline
 * bottom dialog. The fields gender and countryCode carry those choices until the save ripple
 * builds a copy of the cached profile. That copy is sent with TUDCInternal.updateProfile and is
 * cached locally only after the server reports success.
 */
package com.transsion.tudcui.activity.profile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.transsion.core.log.LogUtils;
import com.transsion.core.util.ToastUtil2;
import com.transsion.tudcui.ResourceIds;
import com.transsion.tudcui.TUDCInternal;
import com.transsion.tudcui.activity.BaseActivity;
import com.transsion.tudcui.activity.login.phonesel.PinnedSectionListActivity;
import com.transsion.tudcui.bean.Profile;
import com.transsion.tudcui.listeners.ProfileUpdateListener;
import com.transsion.tudcui.utils.CommonUtils;

/**
 * 个人ptofile信息页面，(可以编辑性别、出生日期、地区、州/省)
 */
public class ProfileEditActivity extends BaseActivity implements View.OnClickListener,
		com.andexert.library.RippleView.OnRippleCompleteListener {

	/**
	 * Kept so the anonymous dialog and listener code can reach the activity as a Context without
	 * qualifying this.
	 */
	private Context context = this;

	private TextView frTitleText;
	private LinearLayout genderLayout;
	private LinearLayout birthdayLayout;
	private LinearLayout countryLayout;
	private LinearLayout regionLayout;

	private TextView genderText;
	private TextView birthdayText;
	private TextView countryText;
	private EditText regionEdit;
	private RippleView backButton;

	private RippleView saveButton;

	/**
	 * Gender choice as an index into the dialog options: 0 is male and 1 is female. Saving maps it
	 * to "M" or "F".
	 */
	private int gender;

	/**
	 * Stays null until the country picker returns a code, and null values are never written to
	 * preferences or to the profile.
	 */
	private String countryCode;

	private View dividerView;
	/**
	 * Loading dialog shown while the profile update is in flight and dismissed by either update
	 * callback.
	 */
	Dialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceIds.TudcuiLayoutRes.tudc_activity_profile_edit);

		backButton = (RippleView) findViewById(ResourceIds.TudcuiIdRes.edit_personal_info_back);
		saveButton = (RippleView) findViewById(ResourceIds.TudcuiIdRes.edit_personal_info_save);
		genderText = (TextView) findViewById(ResourceIds.TudcuiIdRes.edit_personal_info_gender);
		genderLayout = (LinearLayout) findViewById(ResourceIds.TudcuiIdRes.layout_gender);

		birthdayText = (TextView) findViewById(ResourceIds.TudcuiIdRes.edit_personal_info_birthday);
		birthdayLayout = (LinearLayout) findViewById(ResourceIds.TudcuiIdRes.layout_birthday);

		countryText = (TextView) findViewById(ResourceIds.TudcuiIdRes.edit_personal_info_country);
		countryLayout = (LinearLayout) findViewById(ResourceIds.TudcuiIdRes.layout_country);

		frTitleText = (TextView) findViewById(ResourceIds.TudcuiIdRes.edit_personal_info_fr_title);
		regionEdit = (EditText) findViewById(ResourceIds.TudcuiIdRes.edit_personal_info_region);
		regionLayout = (LinearLayout) findViewById(ResourceIds.TudcuiIdRes.layout_region);
		dividerView = findViewById(ResourceIds.TudcuiIdRes.divider_view);

		backButton.setOnRippleCompleteListener(this);
		saveButton.setOnRippleCompleteListener(this);
		genderLayout.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		countryLayout.setOnClickListener(this);

		// Value text hugs the edge nearest its label: left in right-to-left locales, right
		// otherwise.
		if(CommonUtils.isRtlLanguage(this)){
			regionEdit.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			countryText.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			birthdayText.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			genderText.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		}else{
			regionEdit.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
			countryText.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
			birthdayText.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
			genderText.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
		}

		// get profile from tudc-sdk
		Profile profile = TUDCInternal.getProfile();

		if (null != profile) {
			if (null != profile.getSex()) {
				String sex = profile.getSex();

				// Only the exact value "F" shows as female, so any other non-null value, such as
				// "M" or "U", is shown as male.
				if (sex.equals("F")) {
					genderText.setText(ResourceIds.TudcuiStringRes.female);
				} else {
					genderText.setText(ResourceIds.TudcuiStringRes.male);
				}
			}

			if (null != profile.getCountry()) {
				countryText.setText(profile.getCountry());
			}

			if (null != profile.getState()) {
				regionEdit.setText(profile.getState());
			}

			if (null != profile.getBirthdate()) {
				birthdayText.setText(profile.getBirthdate());
			}
		}
		// Puts the cursor after any prefilled state text so typing appends to it instead of
		// inserting at the start.
		regionEdit.setSelection(regionEdit.getText().length());

		// Gender is derived from the displayed text rather than the profile. When the profile has
		// no sex, the text keeps its layout default, and gender becomes 1 (female) unless that
		// default equals the male string.
		if (genderText.getText().toString()
				.equals(getString(ResourceIds.TudcuiStringRes.male))) {
			gender = 0;
		} else {
			gender = 1;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled pickers return a result code other than RESULT_OK and leave the current values
		// untouched.
		if (resultCode == RESULT_OK) {
			String country, cc;

			switch (requestCode) {
				// Request code 1 is the birthday picker started in onClick, which returns its
				// value in the "birthdate" extra.
				case 1:

					String date = data.getStringExtra("birthdate");
					if (null != date) {
						birthdayText.setText(date);
					}
					break;
				// Request code 2 is the country picker. countryCode is replaced even when the
				// extra is missing, so a result without a code clears any earlier choice.
				case 2:
					country = data.getStringExtra("country");
					cc = data.getStringExtra("countryCode");
					this.countryCode = cc;

					if (null != country) {
						countryText.setText(country);
					}
					break;
				default:
					break;
			}

		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();


		if (id == ResourceIds.TudcuiIdRes.layout_gender) {
			// Hidden first so the soft keyboard from the region field does not cover the
			// bottom-anchored dialog.
			CommonUtils.hideKeyboard(this);
			final AlertDialog dialog;

			// Index order matches the gender field: entry 0 is male and entry 1 is female.
			final String[] genderOptions = {
					getString(ResourceIds.TudcuiStringRes.male),
					getString(ResourceIds.TudcuiStringRes.female),
			};

			LayoutInflater layoutInflater = LayoutInflater
					.from(context);
			View titleView = layoutInflater.inflate(
					ResourceIds.TudcuiLayoutRes.tudc_dialog_title_view, null);
			TextView title = (TextView) titleView.findViewById(ResourceIds.TudcuiIdRes.dialog_title_view);
			title.setText(getString(ResourceIds.TudcuiStringRes.choose_gender));

			View view = layoutInflater.inflate(ResourceIds.TudcuiLayoutRes.choice_gender, null);
			RadioGroup rgGender = (RadioGroup) view.findViewById(ResourceIds.TudcuiIdRes.rg_selector_gender);
			final RadioButton rbMale = (RadioButton) view.findViewById(ResourceIds.TudcuiIdRes.rb_male);
			final RadioButton rbFemale = (RadioButton) view.findViewById(ResourceIds.TudcuiIdRes.rb_female);
			// Pre-checks the current choice before the listener below is attached, so this call
			// does not fire it.
			if (gender == 0) {
				rbMale.setChecked(true);
			} else {
				rbFemale.setChecked(true);
			}

			dialog = new AlertDialog.Builder(context, ResourceIds.TudcuiStyleRes.quick_option_dialog_normal)
					.setCustomTitle(titleView)
					.setView(view).create();
			dialog.show();

			// Window attributes are changed after show(), once the dialog window exists, to
			// stretch it full width at the bottom of the screen with no decor padding.
			Window window = dialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams wlp = window.getAttributes();
			wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
			wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(wlp);

			rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {

					if (checkedId == rbMale.getId()) {
						rbMale.setChecked(true);
						gender = 0;
						genderText.setText(genderOptions[0]);
					} else {
						rbFemale.setChecked(true);
						gender = 1;
						genderText.setText(genderOptions[1]);
					}
					// The dialog closes as soon as a new option is checked, so there is no confirm
					// button.
					dialog.cancel();
				}
			});
		}

		if (id == ResourceIds.TudcuiIdRes.layout_birthday) {
			Intent intent = new Intent();
			intent.setClass(this, AgeActivity.class);

			// Passes the currently shown birthdate so the picker can start from it.
			intent.putExtra("birthdate", birthdayText.getText().toString());
			startActivityForResult(intent, 1);
		}

		if (id == ResourceIds.TudcuiIdRes.layout_country) {
			Intent intent = new Intent();
			intent.setClass(this, PinnedSectionListActivity.class);
			startActivityForResult(intent, 2);
		}
	}

	@Override
	public void onComplete(RippleView rippleView) {
		int id = rippleView.getId();

		if (id == ResourceIds.TudcuiIdRes.edit_personal_info_back) {
			CommonUtils.hideKeyboard(this);
			finish();
		}

		if (ResourceIds.TudcuiIdRes.edit_personal_info_save == id) {
			// The picked dial code is saved under the "phoneCountryCode" key in the "data"
			// preferences with commit(), which writes synchronously. This happens before the
			// network check, so it persists even when the upload is skipped.
			if (countryCode != null) {
				SharedPreferences userInfo = this.getSharedPreferences("data",
						0);
				SharedPreferences.Editor editor = userInfo.edit();
				editor.putString("phoneCountryCode", countryCode);
				editor.commit();
			}

			boolean hasNetwork = false;
			// Treats the device as online if any network reports CONNECTED. A null manager or null
			// list leaves hasNetwork false, and the save is refused with a toast.
			ConnectivityManager cm = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo[] nis = cm.getAllNetworkInfo();
				if (nis != null) {
					for (int i = 0; i < nis.length; i++) {
						if (nis[i].getState() == NetworkInfo.State.CONNECTED) {
							hasNetwork = true;
							break;
						}
					}
				}
			}
			if (hasNetwork) {
				progressDialog = CommonUtils.createLoadingDialog(context,
						getString(ResourceIds.TudcuiStringRes.save_progress));
				progressDialog.show();

				// Copies the cached profile so the cache is not changed before the server accepts
				// the edit.
				Profile profile = new Profile(TUDCInternal.getProfile());
				String sex = gender == 0 ? "M" : "F";

				profile.setSex(sex);
				// All four values are taken as displayed, so an untouched field resends its
				// existing value, and an empty region sends an empty state.
				profile.setBirthdate(birthdayText.getText().toString());
				profile.setCountry(countryText.getText().toString());
				if (countryCode != null) {
					profile.setCc(countryCode);
				}
				profile.setState(regionEdit.getText().toString());

				// Final alias so the anonymous listener can install this exact object as the
				// cached profile on success.
				final Profile temp = profile;

				TUDCInternal.updateProfile(profile, new ProfileUpdateListener() {

					@Override
					public void onSuccess() {
						// The local cache is updated only after the server accepts the change. On
						// failure the old profile stays cached and the screen stays open for
						// another try.
						TUDCInternal.setProfile(temp);
						finish();

						progressDialog.dismiss();
					}

					@Override
					public void onFail(int code, String msg) {
						LogUtils.log("updateProfile fail  code:" + code+", errMsg:"+msg);
						ToastUtil2.showToast(msg);
						progressDialog.dismiss();
					}

				});
			} else {
				ToastUtil2.showToast(getString(ResourceIds.TudcuiStringRes.network_error));
			}
		}

	}
}
