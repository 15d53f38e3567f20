/*
 * Resets a phone account's password through an SMS verification code. Tapping get-code first asks
 * the SDK whether the number is registered. The PhoneCheckListener then requests the SMS code, and
 * the SmsCodeListener starts a 60-second SmsCodeTimer that disables the button. The register
 * button checks the new password locally and calls resetPassWordByPhone, and the
 * PasswordResetListener opens SuccessActivity. One progressDialog field is shared across these
 * steps: each click replaces it, and whichever callback ends the chain dismisses it. The listeners
 * hold the activity weakly and do nothing once it has been collected.
 */
package com.transsion.tudcui.activity.profile;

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
import com.telnovel.tudcsdk.login.TUDCSdkInnerManager;
import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;
import com.telnovel.tudcsdk.utils.NetWorkUtil;
import com.andexert.library.RippleView;
import com.transsion.core.log.LogUtils;
import com.transsion.core.util.ToastUtil2;
import com.transsion.tudcui.ResourceIds;
import com.transsion.tudcui.activity.CountryActivity;
import com.transsion.tudcui.activity.SuccessActivity;
import com.transsion.tudcui.password.PasswordVisibilityToggle;
import com.transsion.tudcui.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * 通过手机验证重置新的密码
 * @Description:如果手机已注册，且可获取验证码,重置手机登录密码
 *
 */
public class RetrivePasswordActivity extends CountryActivity implements View.OnClickListener {

    /**
     * Countdown started each time an SMS code is sent: 60 seconds with one tick per second. The
     * button cannot be clicked while it runs.
     */
    public final class SmsCodeTimer extends CountDownTimer {

        private TextView button;
        private Context context;

        public SmsCodeTimer(Context activity, TextView button) {
            super(60 * 1000, 1000);
            this.button = button;
            this.context = activity;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            button.setClickable(false);
            // Shows the seconds left after the resend label, for example 59 500 ms left gives
            // "label(59)", because integer division drops the remainder.
            String strFormat = String.format(Locale.getDefault(), "%s(%d)",
                    getString(ResourceIds.TudcuiStringRes.resend_code),
                    millisUntilFinished / 1000);
            button.setText(strFormat);
        }

        @Override
        public void onFinish() {
            // Restores the plain label and clickability. It is also called directly after cancel()
            // to reset the button immediately, since cancel() alone would not.
            button.setText(context.getResources().getString(ResourceIds.TudcuiStringRes.resend_code));
            button.setClickable(true);
        }
    }

    /**
     * Cleared on every phone edit. It is not read anywhere in this class.
     */
    private boolean codeRequested;
    private EditText phoneEditText;
    private TextView getCodeButton;
    private EditText codeEdit;
    private EditText passwordEdit;
    SmsCodeTimer countDownTimer;
    private Dialog progressDialog;
    private SmsCodeListener smsCodeListener;
    private PasswordResetListener passwordResetListener;
    private PhoneCheckListener phoneCheckListener;
    private String gmailAddress;
    /**
     * regType, gmailAddress and thirdPartParam are filled from optional launch extras: "reg_type"
     * defaults to 0 and the others default to null when absent.
     */
    private int regType = 0;
    private ThirdPartParam thirdPartParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.TudcuiLayoutRes.tudc_acitvity_retrievepassword);
        // Listeners are built once and reused for every request, so each SDK callback reaches this
        // activity only through their weak references.
        smsCodeListener = new SmsCodeListener(this);
        passwordResetListener = new PasswordResetListener(this);
        phoneCheckListener = new PhoneCheckListener(this);
        phoneEditText = (EditText) findViewById(ResourceIds.TudcuiIdRes.register_phone_EditText);
        phoneEditText.setText("");
        phoneEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                codeRequested = false;
                // Any edit re-evaluates the button: 8 or more characters enable it, so "1234567"
                // keeps it disabled and "12345678" enables it.
                updateGetCodeButton(s.toString().length() >= 8);
            }
        });

        getCodeButton = (TextView) findViewById(ResourceIds.TudcuiIdRes.textview_get_code);
        getCodeButton.setOnClickListener(this);
        codeEdit = (EditText) findViewById(ResourceIds.TudcuiIdRes.tv_code);
        passwordEdit = (EditText) findViewById(ResourceIds.TudcuiIdRes.et_password);
        passwordEdit.setHint(ResourceIds.TudcuiStringRes.new_password);

        findViewById(ResourceIds.TudcuiIdRes.register_button).setOnClickListener(this);
        RippleView rippleBack = (RippleView) findViewById(ResourceIds.TudcuiIdRes.findPwByMessage_back);
        rippleBack.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                CommonUtils.hideKeyboard(RetrivePasswordActivity.this);
                finish();
            }
        });
        // Starts disabled because the phone field was just cleared.
        updateGetCodeButton(false);
        
        Intent intent = this.getIntent();
        if(intent != null){
            Bundle bundle = intent.getExtras();
            if(bundle != null){
                gmailAddress = bundle.getString("gmail_address");
                regType = bundle.getInt("reg_type", 0);
                thirdPartParam = (ThirdPartParam) bundle.getSerializable("third_param");
            }
        }
        initViews();
        new PasswordVisibilityToggle(findViewById(ResourceIds.TudcuiIdRes.framelayout_password)).setupPasswordField();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In right-to-left locales the code field is aligned to the right, which is rechecked on
        // every resume.
        if(CommonUtils.isRtlLanguage(this)){
            if(codeEdit != null){
            	codeEdit.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
            }
        }
    }

    @Override
    protected final void onCountryChanged() {
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes away, since a dialog still showing on a destroyed
        // activity leaks its window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        // Stops any running countdown so its ticks no longer touch the button after destroy.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }

    private void updateGetCodeButton(boolean enable){
        getCodeButton.setEnabled(enable);
        // The ripple wrapper, not the text view, carries the background, so the enabled look is
        // switched on it.
        RippleView rippleView = (RippleView)findViewById(ResourceIds.TudcuiIdRes.rippleview_get_code);
        if(enable){
            rippleView.setBackgroundResource(ResourceIds.TudcuiDrawableRes.button_shape_sms_code);
        }else{
            rippleView.setBackgroundResource(ResourceIds.TudcuiDrawableRes.button_shape_sms_code_normal);
        }
    }
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.TudcuiIdRes.textview_get_code) {
            // Checks connectivity before showing the dialog, so the offline case leaves no dialog
            // to dismiss.
            if (!NetWorkUtil.isAvailable(RetrivePasswordActivity.this)) {
                ToastUtil2.showToast(ResourceIds.TudcuiStringRes.network_unavailable);
                return;
            }

            progressDialog = CommonUtils.createLoadingDialog(
                    RetrivePasswordActivity.this,
                    getString(ResourceIds.TudcuiStringRes.please_wait));
            progressDialog.show();
            // Starts the chain: the registration check runs first, and its listener requests the
            // SMS code. The dialog stays up until an SMS or check callback dismisses it.
            TUDCSdkInnerManager.getManager().checkPhoneNumberIsRegisted(
                    phoneEditText.getText().toString().trim(),
                    CommonUtils.getPhoneCountryCode(getApplicationContext()),
                    phoneCheckListener);

        } else if (id == ResourceIds.TudcuiIdRes.register_button) {
            String registerPassword = passwordEdit.getText().toString();
            // Both patterns must match somewhere in the password: at least one lowercase ASCII
            // letter and at least one digit. "abc123" passes, "ABC123" fails as too weak, and
            // "ab1" passes this test but fails the length check.
            String regEx = ".*?[a-z]+.*?";
            String regEx1 = ".*?[\\d]+.*?";
            if (registerPassword.matches(regEx) && registerPassword.matches(regEx1)) {
                if (passwordEdit.getText().toString().length() < 6) {
                    passwordEdit.setError(getString(ResourceIds.TudcuiStringRes.pwdlength_info_error));
                } else if ("".equals(phoneEditText.getText().toString())
                        || "".equals(passwordEdit.getText().toString())
                        || "".equals(codeEdit.getText().toString())) {
                    ToastUtil2.showToast(getString(ResourceIds.TudcuiStringRes.info_error));
                } else {
                    if (!NetWorkUtil.isAvailable(RetrivePasswordActivity.this)) {
                        ToastUtil2.showToast(ResourceIds.TudcuiStringRes.network_unavailable);
                        return;
                    }

                    progressDialog = CommonUtils.createLoadingDialog(
                            RetrivePasswordActivity.this,
                            getString(ResourceIds.TudcuiStringRes.retrieve_progress));
                    progressDialog.show();

                    // The phone number is trimmed but the password and code are sent exactly as
                    // typed.
                    TUDCSdkInnerManager.getManager().resetPassWordByPhone(
                            phoneEditText.getText().toString().trim(),
                            CommonUtils.getPhoneCountryCode(getApplicationContext()),
                            passwordEdit.getText().toString(),
                            codeEdit.getText().toString(), passwordResetListener);
                }
            } else {
                ToastUtil2.showToast(getString(ResourceIds.TudcuiStringRes.password_too_weak));
            }
        }
    }


    /**
     * Completes the flow: success opens SuccessActivity and closes this screen, and failure keeps
     * the form open with a toast.
     */
    private static final class PasswordResetListener implements TudcInnerListener.TudcPasswordResetListener {
        WeakReference<RetrivePasswordActivity> activityRef;

        PasswordResetListener(RetrivePasswordActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onPasswordResetCompleled() {
            LogUtils.log("onPasswordResetCompleled");
            // Stops if the activity has been collected, since the weak reference no longer reaches
            // the views or dialog.
            if (activityRef.get() == null) return;
            activityRef.get().progressDialog.dismiss();
            ToastUtil2.showToast(activityRef.get().getResources().getString(ResourceIds.TudcuiStringRes.retrieve_success));
            Intent intent = new Intent(activityRef.get(), SuccessActivity.class);
            activityRef.get().startActivity(intent);
            activityRef.get().finish();
        }

        @Override
        public void onPasswordResetError(int errCode, String errMsg) {
            LogUtils.log("onPasswordResetError " + errCode);
            if (activityRef.get() == null) return;

            activityRef.get().progressDialog.dismiss();
            // Error 111002 is shown with the localized phone_no_exist string. Every other code
            // shows the server message.
            if (errCode == 111002) {
                ToastUtil2.showToast(activityRef.get().getString(ResourceIds.TudcuiStringRes.phone_no_exist));
            } else {
                ToastUtil2.showToast(errMsg);
            }
        }
    }

    private static final class SmsCodeListener implements TudcInnerListener.GetTudcSMSCodeListener {
        WeakReference<RetrivePasswordActivity> activityRef;

        SmsCodeListener(RetrivePasswordActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onGetTudcSMSCodeSuccess() {
            //短信发送成功，启动倒计时
            LogUtils.log("onGetTudcSMSCodeSuccess");

            if (activityRef.get() == null) return;
            // The timer is created lazily on the first successful send. On a later send the
            // running countdown is cancelled and its button reset, then it starts again from 60
            // seconds.
            if (activityRef.get().countDownTimer == null) {
                activityRef.get().countDownTimer = activityRef.get().new SmsCodeTimer(activityRef.get(), activityRef.get().getCodeButton);
            } else {
                activityRef.get().countDownTimer.cancel();
                activityRef.get().countDownTimer.onFinish();
            }
            activityRef.get().countDownTimer.start();
            // Dismissed only if still showing, because onDestroy or a new click may have already
            // closed it.
            if (activityRef.get().progressDialog.isShowing()) {
                activityRef.get().progressDialog.dismiss();
            }
        }

        @Override
        public void onGetTudcSMSCodeError(int errCode, String errMsg) {
            if (activityRef.get() == null) return;

            if (activityRef.get().progressDialog.isShowing()) {
                activityRef.get().progressDialog.dismiss();
            }

            LogUtils.log("onGetTudcSMSCodeError " + errCode);
            // Code 4096 gets the localized network message. Other errors show the server text only
            // when it is non-empty, otherwise nothing is shown.
            if (errCode == 4096) {
                ToastUtil2.showToast(ResourceIds.TudcuiStringRes.network_unavailable);
            } else if (!TextUtils.isEmpty(errMsg)){
                ToastUtil2.showToast(errMsg);
            }
        }
    }

    private static final class PhoneCheckListener implements TudcInnerListener.TudcCheckPhoneNumberIsRegistedListener {
        WeakReference<RetrivePasswordActivity> activityRef;

        PhoneCheckListener(RetrivePasswordActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public void onTudcCheckPhoneNumberIsRegistedCompleled(
                boolean isRegisted) {
        	LogUtils.log("onTudcCheckPhoneNumberIsRegistedCompleled");
        	if(activityRef.get() == null) return;

            // An unregistered number ends the chain here. A registered one keeps the dialog open
            // and moves on to the SMS request, which dismisses it in SmsCodeListener.
            if (!isRegisted) {
                ToastUtil2.showToast(activityRef.get().getString(ResourceIds.TudcuiStringRes.phone_no_exist));
                if (activityRef.get().progressDialog.isShowing()) {
                    activityRef.get().progressDialog.dismiss();
                }
            } else {
                // Reads the number from the field again now, so an edit made while the check was
                // pending is the number the code is sent to.
                RetrivePasswordActivity activity = activityRef.get();
                TUDCSdkInnerManager.getManager().getSmscodeforForgotPassword(activity.phoneEditText.getText().toString().trim(), CommonUtils.getPhoneCountryCode(activity.getApplicationContext()), activity.smsCodeListener);
            }
        }

        public void onTudcCheckPhoneNumberIsRegistedError(int errCode,
                                                          String errMsg) {
            if(activityRef.get() == null) return;
            if (activityRef.get().progressDialog.isShowing()) {
                activityRef.get().progressDialog.dismiss();
            }
            LogUtils.log("onTudcCheckPhoneNumberIsRegistedError");
            if (errCode == 4096) {
                ToastUtil2.showToast(ResourceIds.TudcuiStringRes.network_unavailable);
            } else if (!TextUtils.isEmpty(errMsg)) {
                // Error 111002 with a non-empty message goes on to the SMS request just like a
                // registered number, leaving the dialog for SmsCodeListener to dismiss. Other
                // errors with a message only toast it.
                if(errCode == 111002) {
                    RetrivePasswordActivity activity = activityRef.get();
                    TUDCSdkInnerManager.getManager().getSmscodeforForgotPassword(activity.phoneEditText.getText().toString().trim(), CommonUtils.getPhoneCountryCode(activity.getApplicationContext()), activity.smsCodeListener);
                } else {
                    ToastUtil2.showToast(errMsg);
                }
            }
        }
    }
}
