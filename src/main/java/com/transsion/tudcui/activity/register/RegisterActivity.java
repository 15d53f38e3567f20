/*
 * Runs a phone-number registration screen that can also link a third-party account to a phone,
 * with the mode chosen by the "reg_type" extra. Tapping the get-code view first asks the SDK
 * whether the number is registered, and only an unregistered number goes on to a register or bind
 * SMS request. Its result goes to SmsCodeListener, which starts the 60-second ResendCodeTimer. The
 * register button checks the password and fields, then calls the SDK's third-party login, bind or
 * plain registration call. Every network request shows the shared progressDialog, and each
 * callback dismisses it.
 */
package com.transsion.tudcui.activity.register;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnovel.tudcsdk.internal.bean.ThirdPartParam;
import com.telnovel.tudcsdk.internal.bean.TudcBindParam;
import com.telnovel.tudcsdk.login.TUDCSdkInnerManager;
import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;
import com.telnovel.tudcsdk.midcore.param.TUDCLoginParam;
import com.telnovel.tudcsdk.utils.NetWorkUtil;
import com.andexert.library.RippleView;
import com.transsion.core.log.Log2;
import com.transsion.core.config.ConfigStore;
import com.transsion.core.util.ToastUtil2;
import com.transsion.tudcui.ResourceIds;
import com.transsion.tudcui.TUDCInternal;
import com.transsion.tudcui.activity.CountryActivity;
import com.transsion.tudcui.activity.SuccessActivity;
import com.transsion.tudcui.activity.login.LoginActivity;
import com.transsion.tudcui.listeners.RetriveTokenListener;
import com.transsion.tudcui.password.PasswordVisibilityToggle;
import com.transsion.tudcui.token.TokenRequester;
import com.transsion.tudcui.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * 用户注册界面
 */
public class RegisterActivity extends CountryActivity implements View.OnClickListener {

	private EditText phoneEditText;
	private EditText codeEditText, passwordEditText;
	private TextView getCodeView;
	/**
	 * Replaced with a fresh loading dialog on each get-code or register tap. The inner callbacks
	 * and both listener classes read this field, so they dismiss whichever dialog was shown last.
	 */
	private Dialog progressDialog;
	private String gmailAddress;
	private ThirdPartParam thirdPartParam;
	private RegisterListener registerListener;
	private SmsCodeListener smsCodeListener;
	/**
	 * Read from the "reg_type" extra, default 0. With 0, a number that is already registered
	 * closes the screen. With 2, bind SMS and bind calls are used. With 1, the third-party login
	 * path is taken when its other conditions hold.
	 */
	private int regType = 0;
	/**
	 * Created lazily by SmsCodeListener on the first successful SMS request, then reused for later
	 * requests.
	 */
	ResendCodeTimer resendTimer;
	/**第三方绑定时, 是否向手机号发送过短信*/
	private boolean smsBindPending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.TudcuiLayoutRes.tudc_acitvity_register);

		// Both listeners are built once and reused for every request. They hold the activity only
		// through a WeakReference, so a callback arriving after the activity is collected does
		// nothing.
		registerListener = new RegisterListener(this);
		smsCodeListener = new SmsCodeListener(this);

		TextView registerPromptText = (TextView) findViewById(ResourceIds.TudcuiIdRes.textview_register_prompt);
		registerPromptText.setText(getString(ResourceIds.TudcuiStringRes.register_prompt));
		phoneEditText = (EditText) findViewById(ResourceIds.TudcuiIdRes.register_phone_EditText);
		phoneEditText.setText("");
		phoneEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Any edit to the phone number clears smsBindPending, so a bind SMS sent to an earlier
			// number no longer counts.
			@Override
			public void afterTextChanged(Editable s) {
				if(s!=null){
					smsBindPending = false;
					String str = s.toString();
					// The get-code view is enabled once the text has at least 8 characters. For
					// example "1234567" keeps it disabled and "12345678" enables it. No other
					// format check is made here.
					boolean canEnable = str.length() >= 8;
					updateGetCodeButton(canEnable);
				}
			}
		});

		getCodeView = (TextView) findViewById(ResourceIds.TudcuiIdRes.textview_get_code);
		getCodeView.setOnClickListener(this);
		
		codeEditText = (EditText) findViewById(ResourceIds.TudcuiIdRes.tv_code);
		passwordEditText = (EditText) findViewById(ResourceIds.TudcuiIdRes.et_password);

		findViewById(ResourceIds.TudcuiIdRes.register_button).setOnClickListener(this);
		// Starts disabled, because the phone field was just cleared.
		updateGetCodeButton(false);

		// All three extras are optional. Without a bundle, regType stays 0 and thirdPartParam
		// stays null, which selects the plain registration path.
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				gmailAddress = bundle.getString("gmail_address");
				regType = bundle.getInt("reg_type", 0);
				thirdPartParam = (ThirdPartParam) bundle.getSerializable("third_param");
			}
		}
		initViews();

		PasswordVisibilityToggle passwordToggle = new PasswordVisibilityToggle(
				findViewById(ResourceIds.TudcuiIdRes.framelayout_password));
		passwordToggle.setupPasswordField();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// In right-to-left languages the code field is re-aligned to the right on every resume.
		if (CommonUtils.isRtlLanguage(this) && null != codeEditText) {
			codeEditText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		}
	}
	
	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy() so it is not left attached to a
		// destroyed window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
		// cancel() stops further ticks. onFinish() is then called directly so the label goes back
		// to its clickable resend state.
		if (resendTimer != null) {
			resendTimer.cancel();
			resendTimer.onFinish();
		}
	}

	/**
	 * Left empty, so a country change does not reset or re-validate the form.
	 */
	@Override
	protected final void onCountryChanged() {
	}

	/**
	 * Enables the get-code view and swaps the ripple wrapper's background between the active and
	 * normal shapes to match.
	 */
	private void updateGetCodeButton(boolean canEnable) {
		getCodeView.setEnabled(canEnable);
		RippleView rippleBtn = (RippleView) findViewById(ResourceIds.TudcuiIdRes.rippleview_get_code);
		if (canEnable) {
			rippleBtn.setBackgroundResource(ResourceIds.TudcuiDrawableRes.button_shape_sms_code);
		} else {
			rippleBtn.setBackgroundResource(ResourceIds.TudcuiDrawableRes.button_shape_sms_code_normal);
		}
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// The back id is handled here, but onCreate registers this listener only on the get-code
		// and register views.
		if (id == ResourceIds.TudcuiIdRes.register_back) {
             finish();
		} else if (id == ResourceIds.TudcuiIdRes.textview_get_code) {
			// Without a network connection nothing is sent and no dialog is shown.
			if (!NetWorkUtil.isAvailable(RegisterActivity.this)) {
				ToastUtil2.show(ResourceIds.TudcuiStringRes.network_unavailable);
				return;
			}
			progressDialog = CommonUtils.createLoadingDialog(RegisterActivity.this,
					getString(ResourceIds.TudcuiStringRes.please_wait));
			progressDialog.show();

			// 再次收到SMS短信之前, 先验证下手机号码是否已注册
			TUDCSdkInnerManager.getManager().checkPhoneNumberIsRegisted(phoneEditText.getText().toString().trim(),
					CommonUtils.getPhoneCountryCode(this.getApplicationContext()),
					new TudcInnerListener.TudcCheckPhoneNumberIsRegistedListener() {
						// The dialog is dismissed first. Code 4096 is shown as the
						// network-unavailable message. Any other code is shown only when
						// errorMessage is non-empty, so code 111002 with an empty message shows
						// nothing.
						@Override
						public void onTudcCheckPhoneNumberIsRegistedError(int errorCode, String errorMessage) {
							Log2.debug("onTudcCheckPhoneNumberIsRegistedError " + errorCode + " " + errorMessage);
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							if (errorCode == 4096) {
								ToastUtil2.show(ResourceIds.TudcuiStringRes.network_unavailable);
							} else if (!TextUtils.isEmpty(errorMessage)) {
								// With regType 0, an existing number closes the screen after the
								// toast. In the other modes the user stays and can edit the
								// number.
								if (errorCode == 111002) { // 用户名已存在
								    if (regType == 0){
	                                    ToastUtil2.show(ResourceIds.TudcuiStringRes.phone_already_exist);
	                                    finish();
	                                } else {
	                                    ToastUtil2.show(ResourceIds.TudcuiStringRes.phone_already_exist);
	                                }
								} else {
									ToastUtil2.show(errorMessage);
								}
							}
						}

						@Override
						public void onTudcCheckPhoneNumberIsRegistedCompleled(boolean bExist) {
							Log2.debug("onTudcCheckPhoneNumberIsRegistedCompleled " + bExist);
							// For an unregistered number the dialog stays up. SmsCodeListener
							// dismisses it when the SMS request succeeds or fails.
							if (!bExist) {
							    if (regType != 2) {// 注册时发送验证码
	                                TUDCSdkInnerManager.getManager().getSmscodeForRegister(phoneEditText.getText().toString().trim(),
	                                        CommonUtils.getPhoneCountryCode(RegisterActivity.this.getApplicationContext()),
	                                        smsCodeListener);
}else{
	                                // Marked before the bind SMS request is made, and cleared
	                                // again by any later edit of the phone field.
	                                smsBindPending = true;
	                                TUDCSdkInnerManager.getManager().getSmscodeForBind(phoneEditText.getText().toString().trim(),
	                                        CommonUtils.getPhoneCountryCode(RegisterActivity.this.getApplicationContext()),
	                                        smsCodeListener);
	                            }
							} else{
							    if (regType == 0) {
	                                ToastUtil2.show(ResourceIds.TudcuiStringRes.phone_already_exist);
	                                finish();
	                            } else {
	                                ToastUtil2.show(ResourceIds.TudcuiStringRes.phone_already_exist);
	                            }
							    // The dialog is dismissed only on the already-registered branch,
							    // because no further request follows.
							    if(progressDialog.isShowing()) progressDialog.dismiss();
							}
						}
					});
		} else if (id == ResourceIds.TudcuiIdRes.register_button) {

			// Both patterns must match somewhere in the text, so the password needs at least one
			// lowercase ASCII letter and at least one digit. Uppercase letters do not count.
			// "abc123" passes, while "ABC123" is rejected as too weak.
			if (!(passwordEditText.getText().toString().matches(".*?[a-z]+.*?") && passwordEditText.getText()
					.toString().matches(".*?[\\d]+.*?"))) {
				ToastUtil2.show(getString(ResourceIds.TudcuiStringRes.password_too_weak));
				return;
			}
			// The length is checked after the strength check. So "a1" gets the length error, but
			// "12345" gets the too-weak toast and never reaches this check.
			int length = passwordEditText.getText().toString().length();
			if (length < 6) {
				passwordEditText.setError(getString(ResourceIds.TudcuiStringRes.pwdlength_info_error));
				return;
			}
			// Each of the three fields must be non-empty. Otherwise the info_error toast is shown
			// and no request is made.
			if (!"".equals(phoneEditText.getText().toString())
					&& !"".equals(passwordEditText.getText().toString())
					&& !"".equals(codeEditText.getText().toString())) {

				if (!NetWorkUtil.isAvailable(RegisterActivity.this)) {
					ToastUtil2.show(ResourceIds.TudcuiStringRes.network_unavailable);
					return;
				}

				progressDialog = CommonUtils.createLoadingDialog(RegisterActivity.this,
						getString(ResourceIds.TudcuiStringRes.register_progress));
				progressDialog.show();

                // This path is taken only when regType is 1, a bind SMS is marked pending for the
                // current number, and third-party data came in the intent.
                if (regType == 1 && smsBindPending && thirdPartParam != null) {
					// The constructor receives the third-party values positionally. The lines
					// after it set the same fields again by name from thirdPartParam and also copy
					// its type into third_loginType.
					TUDCLoginParam tudcLoginParam = new TUDCLoginParam(
                            5,
                            phoneEditText.getText().toString(),
                            thirdPartParam.gmail,
                            codeEditText.getText().toString(),
                            thirdPartParam.token,
                            thirdPartParam.token_secret,
                            thirdPartParam.open_id,
                            thirdPartParam.api_key,
                            thirdPartParam.api_secret,
							CommonUtils.getPhoneCountryCode(this.getApplicationContext()));
					tudcLoginParam.third_loginType = thirdPartParam.type;
					tudcLoginParam.email = thirdPartParam.gmail;
					tudcLoginParam.api_key = thirdPartParam.api_key;
					tudcLoginParam.api_secret = thirdPartParam.api_secret;
					tudcLoginParam.open_id = thirdPartParam.open_id;
					tudcLoginParam.token = thirdPartParam.token;
					tudcLoginParam.token_secret = thirdPartParam.token_secret;

					// On success, the phone number goes to SuccessActivity as the "register" extra
					// and this screen closes. On error, the dialog is dismissed and a toast is
					// shown.
					TUDCSdkInnerManager.getManager().ThirdPardloginVerifyPhoneBySmscode(tudcLoginParam,
                            new TudcInnerListener.TudcLoginListener() {
                                @Override
                                public void onTudcLoginError(int errorCode, String errorMessage) {
                                    if (errorCode == 4096) {
                                        ToastUtil2.show(ResourceIds.TudcuiStringRes.network_unavailable);
                                    } else if (!TextUtils.isEmpty(errorMessage)) {
                                        ToastUtil2.show(errorMessage);
                                    }
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onTudcLoginSuccess(String open_id, String token, String token_secret) {
                                    ToastUtil2.show("第三方帐号(google,twitter,facebook)登录成功");
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                    Intent i = new Intent(RegisterActivity.this,
                                            SuccessActivity.class);
                                    i.putExtra("register", phoneEditText.getText().toString());
                                    startActivity(i);
                                    finish();
                                }
                            });
                } else if (regType == 2){
                    // 第三方绑定
                    int thirdType = 1001;
                    // Maps the third-party type to the bind type. Type 1 gives 1003, 2 gives 1002
                    // and 3 gives 1004. Any other type, or a null thirdPartParam, keeps 1001.
                    switch (thirdPartParam != null ? thirdPartParam.type : 0) {
                        case 1:
                            thirdType = 1003;
                            break;
                        case 2:
                            thirdType = 1002;
                            break;
                        case 3:
                            thirdType = 1004;
                            break;
                    }
                    // The bind request carries no password. Only the trimmed phone number, the SMS
                    // code, the country code and the mapped type are sent.
                    TudcBindParam tudcBindParam = new TudcBindParam(
                            phoneEditText.getText().toString().trim(),
                            codeEditText.getText().toString(),
							CommonUtils.getPhoneCountryCode(this.getApplicationContext()),
                            thirdType);

                    TUDCSdkInnerManager.getManager().thirdAccountbindPhoneToTUDC(tudcBindParam,
                            new TudcInnerListener.OnThirdAccountBindToPhoneListener() {
                                @Override
                                public void onThirdAccountBindToPhoneSuccess(String open_id, String token, String token_secret) {
                                    ToastUtil2.show("绑定成功");
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    Intent i = new Intent(RegisterActivity.this,
                                            SuccessActivity.class);
                                    i.putExtra("register", phoneEditText.getText().toString());
                                    startActivity(i);
                                    finish();
                                }

                                @Override
                                public void onThirdAccountBindToPhoneError(int errorCode, String errorMessage) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    if (errorCode == 4096) {
                                        ToastUtil2.show(ResourceIds.TudcuiStringRes.network_unavailable);
                                    } else if (!TextUtils.isEmpty(errorMessage)) {
                                        ToastUtil2.show(errorMessage);
                                    }
                                };
                            });
                } else {
					// The phone number is trimmed, but the password and code are passed as typed.
					// The result goes to registerListener.
					TUDCSdkInnerManager
							.getManager()
							.registerByPhone(phoneEditText.getText().toString().trim(),
									CommonUtils.getPhoneCountryCode(this.getApplicationContext()),
									passwordEditText.getText().toString(),
									codeEditText.getText().toString(), com.transsion.common.ClientInfo.get(),
									registerListener);
				}
			} else {
				ToastUtil2.show(getString(ResourceIds.TudcuiStringRes.info_error));
			}
		}
	}

	/**
	 * 注册用户触发Tudc注册事件
	 */
	private static final class RegisterListener implements TudcInnerListener.TudcRegisterListener {
		/**
		 * Dereferenced anew in every callback. Each callback returns early if the activity has
		 * already been collected.
		 */
		WeakReference<RegisterActivity> activityRef;

		RegisterListener(RegisterActivity activity) {
			activityRef = new WeakReference<RegisterActivity>(activity);
		}

		@Override
		public void onTudcRegisterSuccess(final String ticket, final String userName, String passw) {
			Log2.debug("onTudcRegisterSuccess " + userName);
			if (activityRef.get() == null) {
				return;
			}
			// 保存一下注册成功时给的用户名.
			ConfigStore.getStore("TUDC").put("NAME", userName);
			// The register success only yields a ticket. The session is set up here only after
			// TokenRequester exchanges that ticket for an id and token.
			RetriveTokenListener listener = new RetriveTokenListener() {
				@Override
				public void onSuccess(long tudcId, String token) {
					Log2.debug("ticketToToken success");
					if (activityRef.get() == null) {
						return;
					}
					// The session is recorded before the screen changes. After that, the phone
					// number is passed to SuccessActivity as the "register" extra.
					TUDCInternal.loginSuccess(tudcId, token);
				    if (activityRef.get().progressDialog.isShowing()) activityRef.get().progressDialog.dismiss();
	                Intent it = new Intent(activityRef.get(),
	                        SuccessActivity.class);

	                it.putExtra("register",
	                		activityRef.get().phoneEditText.getText().toString());
	                activityRef.get().startActivity(it);
	                activityRef.get().finish();
				}

				// On a failed exchange, the user stays on this screen with the message shown, and
				// the registered failure listeners receive the same code and message.
				@Override
				public void onFail(int errorCode, String msg) {
					Log2.debug("ticketToToken fail " + errorCode);
					if (activityRef.get() == null) {
						return;
					}
					
                    ToastUtil2.show(msg);
                    if (activityRef.get().progressDialog.isShowing()) activityRef.get().progressDialog.dismiss();
                    TUDCInternal.getListeners().loginFail(errorCode, msg);
				}
			};
			// The user name is already saved under "NAME" in the "TUDC" config store, even if this
			// exchange later fails.
			TokenRequester.retrieveToken(ticket, listener);
		}

		@Override
		public void onTudcRegisterCodeError(int errorCode, String errorMessage) {
			Log2.debug("onTudcRegisterCodeError " + errorCode + " " + errorMessage);
			Log2.debug("isExistTgt " + TUDCSdkInnerManager.getManager().isExistTgt());
			if (activityRef.get() == null) {
				return;
			}

			// When isExistTgt() is true, a code error sends the user to login with the entered
			// phone, password and country. The dialog is dismissed before the screen is replaced.
			if (TUDCSdkInnerManager.getManager().isExistTgt()) {
				Log2.debug("Back to login");
				if (activityRef.get().progressDialog.isShowing()) activityRef.get().progressDialog.dismiss();
				Intent intent = new Intent();
				intent.putExtra("phone_number", activityRef.get().phoneEditText.getText().toString());
				intent.putExtra("password", activityRef.get().passwordEditText.getText().toString());
				intent.putExtra("country_code",
		                CommonUtils.getPhoneCountryCode(activityRef.get().getApplicationContext()));
		        intent.putExtra("country",
		                CommonUtils.getPhoneCountry(activityRef.get().getApplicationContext()));
		        intent.setClass(activityRef.get(), LoginActivity.class);
		        activityRef.get().startActivity(intent);
				activityRef.get().finish();
			} else {
				// On this branch the dialog is dismissed without the isShowing check used
				// elsewhere.
				activityRef.get().progressDialog.dismiss();
				if (errorCode == 4096) {
					ToastUtil2.show(ResourceIds.TudcuiStringRes.network_unavailable);
				} else if (!TextUtils.isEmpty(errorMessage)) {
					ToastUtil2.show(errorMessage);
				}
			}
		}
	}

	/**
	 * 用户请求注册短信验证码
	 */
	private static final class SmsCodeListener implements TudcInnerListener.GetTudcSMSCodeListener {
		/**
		 * Shared by the register and bind SMS requests, so both start the same countdown on
		 * success.
		 */
		WeakReference<RegisterActivity> activityRef;

		SmsCodeListener(RegisterActivity activity) {
			activityRef = new WeakReference<RegisterActivity>(activity);
		}

		@Override
		public void onGetTudcSMSCodeError(int errorCode, String errorMessage) {
			// An error dismisses the dialog. Code 4096 shows the network-unavailable message, and
			// other codes show errorMessage only when it is non-empty.
			if (activityRef.get() == null) {
				return;
			}
			if (activityRef.get().progressDialog.isShowing()) {
				activityRef.get().progressDialog.dismiss();
			}
			Log2.debug("onGetTudcSMSCodeError " + errorCode);
			if (errorCode == 4096) {
				ToastUtil2.show(ResourceIds.TudcuiStringRes.network_unavailable);
			} else if (!TextUtils.isEmpty(errorMessage)) {
				ToastUtil2.show(errorMessage);
			}
		}

		@Override
		public void onGetTudcSMSCodeSuccess() {
			Log2.debug("onGetTudcSMSCodeSuccess");
			if (activityRef.get() == null) {
				return;
			}
			RegisterActivity baseActivity = activityRef.get();
			if (baseActivity.resendTimer == null) {
				baseActivity.resendTimer = baseActivity.new ResendCodeTimer(baseActivity, baseActivity.getCodeView);
			} else {
				// A running countdown is stopped and its label reset through onFinish() before the
				// same timer is started again. Repeated successes therefore restart the 60 seconds
				// instead of running two timers.
				baseActivity.resendTimer.cancel();
				baseActivity.resendTimer.onFinish();
			}
			baseActivity.resendTimer.start();

			// Dismissed only after the timer starts, so the countdown label is already showing
			// when the dialog closes.
			if (activityRef.get().progressDialog.isShowing()) {
				activityRef.get().progressDialog.dismiss();
			}
		}
	}

	/**
	 * 重新发送验证码倒计时
	 */
	public final class ResendCodeTimer extends CountDownTimer {
		private TextView textView;
		private Context context;

		public ResendCodeTimer(Context context, TextView tv) {
			// 60000 ms in total with a tick every 1000 ms, so the label counts down about sixty
			// times before onFinish().
			super(60 * 1000, 1000);
			textView = tv;
			this.context = context;
		}

		@Override
		public void onFinish() {
			// Restores the plain resend text and the active color, and makes the view clickable
			// again. The activity also calls this directly to reset the label early.
			textView.setText(context.getResources().getString(ResourceIds.TudcuiStringRes.resend_code));
			textView.setClickable(true);
			textView.setTextColor(context.getResources().getColor(ResourceIds.TudcuiColorRes.color_2F9CE8));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Clickability is switched off on every tick, so the view cannot be tapped again
			// during the countdown.
			textView.setClickable(false);
			// The remaining seconds come from integer division. For example, 42500 ms left is
			// shown as the resend text followed by "(42)".
			textView.setText(String.format(Locale.getDefault(),
					"%s(%d)", getString(ResourceIds.TudcuiStringRes.resend_code),
					millisUntilFinished / 1000));
			textView.setTextColor(context.getResources().getColor(ResourceIds.TudcuiColorRes.color_999999));
		}
	}

}
