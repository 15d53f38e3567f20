/*
 * Runs the sign-in screen and sends the typed credentials to one of three SDK login calls, chosen
 * by the username's shape: email, phone number or plain username. onClick checks the input, shows
 * a progress dialog and makes the call, and loginListener handles the asynchronous reply. On SDK
 * success, the returned code is exchanged through TokenRequester for a uid and token, which are
 * handed to TUDCInternal before the screen closes. The last name tried is kept in the "TUDC"
 * ConfigStore and filled in again on the next launch. onResume sends an already logged-in user
 * straight to ProfileActivity.
 */
package com.transsion.tudcui.activity.login;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnovel.tudcsdk.login.TUDCSdkInnerManager;
import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;
import com.telnovel.tudcsdk.utils.NetWorkUtil;
import com.andexert.library.RippleView;
import com.transsion.core.log.Log2;
import com.transsion.core.config.ConfigStore;
import com.transsion.core.util.ToastUtil2;
import com.transsion.tudcui.ResourceIds;
import com.transsion.tudcui.TUDCInternal;
import com.transsion.tudcui.activity.CountryActivity;
import com.transsion.tudcui.activity.profile.ProfileActivity;
import com.transsion.tudcui.activity.profile.RetrivePasswordActivity;
import com.transsion.tudcui.activity.register.RegisterActivity;
import com.transsion.tudcui.listeners.RetriveTokenListener;
import com.transsion.tudcui.password.PasswordVisibilityToggle;
import com.transsion.tudcui.token.TokenRequester;
import com.transsion.tudcui.utils.CommonUtils;

public class LoginActivity extends CountryActivity implements View.OnClickListener {
	private int loginType = 4;
	private EditText passwordEditText;
	private EditText usernameEditText;
	private RippleView forgetPasswordButton;
	private TextView promptTextView;
	private RippleView loginButton;
	private RippleView registerButton;
	private Dialog progressDialog;
	/**
	 * Read once from the launching intent's "phone_number" extra; when non-empty it replaces the
	 * stored name in the username box.
	 */
	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only the camera grant is checked, but if it is missing all three permissions are
		// requested together, with request code 2.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE }, 2);
		}

		setContentView(ResourceIds.layout.tudc_activity_login);

		final PasswordVisibilityToggle passwordField = new PasswordVisibilityToggle(
				findViewById(ResourceIds.id.framelayout_password));
		passwordField.setupPasswordField();

		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				phoneNumber = bundle.getString("phone_number");
			}
		}

		registerButton = (RippleView) findViewById(ResourceIds.id.login_to_register);
		forgetPasswordButton = (RippleView) findViewById(ResourceIds.id.login_to_forgetPw);
		this.passwordEditText = (EditText) findViewById(ResourceIds.id.et_password);
		this.passwordEditText.setOnFocusChangeListener(null);

		this.usernameEditText = (EditText) findViewById(ResourceIds.id.login_username);
		// Prefills the name that onClick saved under "NAME" on the last login attempt.
		this.usernameEditText.setText(ConfigStore.getInstance("TUDC").getString("NAME"));
		this.promptTextView = (TextView) findViewById(ResourceIds.id.textview_login_prompt);
		this.promptTextView.setText(ResourceIds.string.login_prompt);

		this.loginButton = (RippleView) findViewById(ResourceIds.id.login_button);
		this.loginButton.setOnClickListener(this);
		this.registerButton.setOnClickListener(this);
		forgetPasswordButton.setOnClickListener(this);
		// This runs after the stored name was set, so a phone number passed by the caller wins and
		// focus moves to the password.
		if (!TextUtils.isEmpty(phoneNumber)) {
			usernameEditText.setText(phoneNumber);
			passwordEditText.setFocusable(true);
			passwordEditText.requestFocus();
		}

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This is checked on every resume, so returning to this screen after a login elsewhere
		// closes it and opens the profile instead.
		if (TUDCInternal.isLogin()) {
			finish();
			startActivity(new Intent(LoginActivity.this, ProfileActivity.class));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A non-empty "phone_number" extra refills username, password, country code and country
		// together; without it the intent changes nothing.
		if (intent.getStringExtra("phone_number") != null && intent.getStringExtra("phone_number").length() > 0) {
			usernameEditText.setText(intent.getStringExtra("phone_number"));
			passwordEditText.setText(intent.getStringExtra("password"));
			TextView textView = (TextView) findViewById(ResourceIds.id.login_countryCode);
			textView.setText(intent.getStringExtra("country_code"));
			textView = (TextView) findViewById(ResourceIds.id.login_country);
			textView.setText(intent.getStringExtra("country"));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceIds.id.login_button) {
			// A password under 6 characters is rejected here, before the username or the network
			// is checked.
			if (this.passwordEditText.getText().toString().length() < 6) {
				this.passwordEditText.setError(this.getString(ResourceIds.string.pwdlength_info_error));
			} else {
				if (!"".equals(this.usernameEditText.getText().toString()) && !"".equals(this.passwordEditText.getText().toString())) {
					if (!NetWorkUtil.isAvailable(this)) {
						ToastUtil2.showToast(ResourceIds.string.network_unavailable);
					} else {
						this.loginType = 4;
						String text = this.usernameEditText.getText().toString();
						// The dialog is created before any SDK call, because every loginListener
						// callback dismisses this field.
						this.progressDialog = CommonUtils.createLoadingDialog(this, this.getString(ResourceIds.string.login_progress));
						this.progressDialog.show();

						// Email is tested first, then all digits. For example, "12345678" (8
						// digits) goes to the phone login with the device's country code.
						// "1234567" (7 digits) and "user01" both go to loadMccTable.
						if (CommonUtils.isValidEmail(text)) {
							Log2.debug("loginByEmail");
							TUDCSdkInnerManager.getManager().loginByEmailAndPassword(this.usernameEditText.getText().toString(),
									this.passwordEditText.getText().toString(), this.loginListener);
						} else if (CommonUtils.isNumeric(text)) {
							if (text.length() >= 8 && text.length() <= 20){
								Log2.debug("loginByPhone");
								TUDCSdkInnerManager.getManager().loginByPhoneAndPassword(this.usernameEditText.getText().toString(),
								CommonUtils.getPhoneCountryCode(this.getApplicationContext()), this.passwordEditText.getText().toString(), this.loginListener);
							} else {
								this.loadMccTable();
							}
						} else {
							this.loadMccTable();
						}

						// The name is saved as soon as the request is sent, whatever its outcome.
						ConfigStore.getInstance("TUDC").putString("NAME", this.usernameEditText.getText().toString());
					}
				} else {
					ToastUtil2.showToast(this.getString(ResourceIds.string.info_error));
				}
			}
		} else if (id == ResourceIds.id.login_to_register) {
			Intent intent = new Intent();
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
		} else if (id == ResourceIds.id.login_to_forgetPw) {
			Intent intent = new Intent();
			intent.setClass(this, RetrivePasswordActivity.class);
			startActivity(intent);
		}
	}

	// Falls back to a username login when the input is neither an email nor a valid phone number.
	private int loadMccTable() {
		Log2.debug("loginByUid");
		TUDCSdkInnerManager.getManager().loginByUsernameAndPassword(this.usernameEditText.getText().toString(),
				this.passwordEditText.getText().toString(), this.loginListener);
		return -1;
	}

	@Override
	protected final void onCountryChanged() {
		this.usernameEditText.setText("");
	}

	/**
	 * Each outcome ends by dismissing progressDialog. Failures at either stage are reported both
	 * as a toast and through TUDCInternal's loginFail listeners.
	 */
	TudcInnerListener.TudcLoginListener loginListener = new TudcInnerListener.TudcLoginListener() {
		@Override
		public final void onTudcLoginSuccess(String code, String username, String email) {
			Log2.debug("onTudcLoginSuccess");
			// The SDK success only yields a code; the login counts as done only once it is turned
			// into a uid and token.
			TokenRequester.retrieveToken(code, new RetriveTokenListener() {
				@Override
				public final void onSuccess(long uid, String token) {
					Log2.debug("ticketToToken success");
					TUDCInternal.loginSuccess(uid, token);
					// The screen closes before the dialog is dismissed; both happen only after
					// TUDCInternal has recorded the token.
					finish();
					progressDialog.dismiss();
				}

				@Override
				public final void onFail(int code, String message) {
					Log2.error("ticketToToken fail code:" + code + ", errMsg:" + message);
					ToastUtil2.showToast(ResourceIds.string.login_fail);
					progressDialog.dismiss();
					TUDCInternal.getListeners().loginFail(code, message);
				}
			});
		}

		@Override
		public final void onTudcLoginError(int code, String message) {
			Log2.debug("onTudcLoginError  code:" + code + ", errMsg:" + message);
			progressDialog.dismiss();
			TUDCInternal.getListeners().loginFail(code, message);
			ToastUtil2.showToast(ResourceIds.string.login_fail);
		}
	};

}
