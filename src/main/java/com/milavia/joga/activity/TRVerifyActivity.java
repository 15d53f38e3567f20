/*
 * First step of a phone sign-up or password reset, chosen by the from extra (FROM_REGISTER by
 * default). It loads an image captcha, whose id is kept in captchaId, and lets the user pick a
 * country through a picker started with request 1009. It then requests an SMS code with the phone,
 * country and typed captcha. On code 1000 it opens TRSignUpActivity (request 1008) or
 * TRResetActivity (request 1007). Their results either close this screen or clear the captcha and
 * load a fresh one, and the inputs stay disabled while a send is in flight.
 */
package com.milavia.joga.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.milavia.components.action.ActionController;
import com.milavia.components.net.ApiResponse;
import com.milavia.components.entry.TRCountryEntry;
import com.milavia.components.api.ApiRequests;
import com.milavia.components.utils.CommonUtils;
import com.milavia.components.utils.KeyboardUtils;
import com.milavia.components.utils.StringUtils2;
import com.milavia.components.utils.ToastUtils;
import com.milavia.joga.R;
import com.milavia.joga.callback.DebouncedClickListener;

import org.json.JSONObject;

public class TRVerifyActivity extends TRBaseActivity implements View.OnClickListener {

    /**
     * Values of the from extra; the value is also sent with the SMS request, and sendCodeCallback
     * opens a next screen only for these two.
     */
    public static int FROM_REGISTER = 1, FROM_RESET_PASSWORD = 3;
    /**
     * Set from imageId each time a captcha loads; it is sent with the SMS request and forwarded to
     * sign-up alongside the typed answer.
     */
    private String captchaId;
    /**
     * Starts as the default country and is replaced by a picker result; its code is the country
     * code sent and forwarded.
     */
    private TRCountryEntry selectedCountry;
    private EditText phoneInput, captchaInput;
    private ImageView captchaImage;
    private TextView sendCodeButton, countryCodeView;
    private Context appContext;
    private int fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(true, ContextCompat.getColor(this, R.color.cr));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e3);
        appContext = getApplicationContext();
        fromType = getIntent().getIntExtra("from", FROM_REGISTER);
        // The default entry may be null, in which case updateCountryCode leaves the label
        // unchanged.
        selectedCountry = TRCountryEntry.getDefault(appContext);

        countryCodeView = findViewById(R.id.ql);
        phoneInput = findViewById(R.id.e_);
        captchaInput = findViewById(R.id.e6);
        captchaImage = findViewById(R.id.g_);
        sendCodeButton = findViewById(R.id.r5);

        countryCodeView.setOnClickListener(clickListener);
        captchaImage.setOnClickListener(clickListener);
        sendCodeButton.setOnClickListener(clickListener);
        findViewById(R.id.hb).setOnClickListener(clickListener);
        if (fromType == FROM_RESET_PASSWORD) {
            ((TextView) findViewById(R.id.si)).setText(R.string.iz);
        } else {
            ((TextView) findViewById(R.id.si)).setText(R.string.jz);
        }
        findViewById(R.id.ii).setOnClickListener(this);
        findViewById(R.id.i2).setOnClickListener(this);
        findViewById(R.id.i0).setOnClickListener(this);
        // Loads the first captcha, then fills the country label and sets the button state;
        // setupTextWatchers runs last, so later edits keep that state current.
        loadCaptcha();
        updateCountryCode();
        updateSendButtonState();
        setupTextWatchers();
    }

    private void loadCaptcha() {
        // No request is made offline or before appContext is set, and the previous captcha image
        // stays in place.
        if (!checkNetwork() || appContext == null) {
            return;
        }
        ApiRequests.requestDefault(appContext, captchaCallback);
    }

    private void updateCountryCode() {
        if (selectedCountry != null && countryCodeView != null) {
            // Shows the code with a leading plus: 86 becomes "+86".
            countryCodeView.setText("+" + selectedCountry.getCode());
        }
    }

    private void sendCode() {
        if (!checkNetwork()) {
            return;
        }
        String countryCode = String.valueOf(selectedCountry.getCode());
        String userPhone = phoneInput.getText().toString();
        String captcha = captchaInput.getText().toString();
        // Validation runs before the inputs are disabled, so a rejected form stays editable.
        if (validateInput(userPhone, captcha)) {
            setInputsEnabled(true);
            ApiRequests.sendSmsCode(getApplicationContext(), fromType, countryCode, userPhone, captchaId, captcha, sendCodeCallback);
        }
    }

    /**
     * Starts the reset screen with the phone as username and the country code as a string; its
     * result comes back under request 1007.
     */
    private void goToResetPassword() {
        Intent intent = new Intent(TRVerifyActivity.this, TRResetActivity.class);
        intent.putExtra("usePhone", true);
        intent.putExtra("username", phoneInput.getText().toString());
        intent.putExtra("cc", String.valueOf(selectedCountry.getCode()));
        startActivityForResult(intent, 1007);
    }

    /**
     * The four extras use the keys TRSignUpActivity reads in onCreate; captchaContent carries the
     * text typed here, so sign-up resends the same captcha answer with the same captchaId.
     */
    private void goToSignUp() {
        Intent intent = new Intent(TRVerifyActivity.this, TRSignUpActivity.class);
        intent.putExtra("cc", String.valueOf(selectedCountry.getCode()));
        intent.putExtra("userPhone", phoneInput.getText().toString());
        intent.putExtra("captchaId", captchaId);
        intent.putExtra("captchaContent", captchaInput.getText().toString());
        startActivityForResult(intent, 1008);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A sign-up success is passed on to this activity's caller; any other result clears the
        // typed captcha, loads a new image and re-enables the inputs.
        if (requestCode == 1008) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else {
                captchaInput.setText("");
                loadCaptcha();
                setInputsEnabled(false);
            }
        } else if (requestCode == 1007) {
            // A successful reset closes this screen without setting a result.
            if (resultCode == RESULT_OK) {
                finish();
            } else {
                captchaInput.setText("");
                loadCaptcha();
                setInputsEnabled(false);
            }
        } else if (1009 == requestCode) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.hasExtra("cc")) {
                    // The picker returns the country as an int extra, with -1 as the fallback; if
                    // findByCC returns null, the current country is kept.
                    int cc = data.getIntExtra("cc", -1);
                    TRCountryEntry countryEntry = TRCountryEntry.findByCC(appContext, cc);
                    if (null != countryEntry) {
                        selectedCountry = countryEntry;
                        updateCountryCode();
                        if (phoneInput != null) {
                            phoneInput.setError(null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks run in this order: country, non-blank phone, phone format, non-blank captcha. The
     * first failure focuses its field and shows an inline error; a missing country shows a toast
     * instead.
     */
    private boolean validateInput(String userName, String captcha) {
        boolean valid = false;
        if (selectedCountry == null) {
            ToastUtils.showToast(appContext, getString(R.string.je));
        } else if (StringUtils2.isBlank(userName)) {
            phoneInput.requestFocus();
            phoneInput.setError(getString(R.string.hj));
        } else if (!userName.matches("^[0-9]*[1-9][0-9]*$") || userName.length() < 6) {
            phoneInput.requestFocus();
            phoneInput.setError(getString(R.string.hl));
        } else if (StringUtils2.isBlank(captcha)) {
            captchaInput.requestFocus();
            captchaInput.setError(getString(R.string.al));
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Maps the response's errMsg number to a message; 199004 and 199005 share one captcha error,
     * and a value not listed shows nothing.
     */
    private void showErrorByCode(int code) {
        switch (code) {
            case 131001:
                Toast.makeText(appContext, R.string.hl, Toast.LENGTH_SHORT).show();
                break;
            case 131002:
                Toast.makeText(appContext, R.string.hk, Toast.LENGTH_SHORT).show();
                break;
            case 199001:
                if (captchaInput != null) {
                    captchaInput.requestFocus();
                    captchaInput.setError(appContext.getString(R.string.am));
                }
                break;
            case 199004:
            case 199005:
                if (captchaInput != null) {
                    captchaInput.requestFocus();
                    captchaInput.setError(appContext.getString(R.string.ao));
                }
                break;
        }
    }

    /**
     * Handles captcha refresh, back, the country picker and send; the picker result returns to
     * onActivityResult under 1009.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.g_:
                    loadCaptcha();
                    break;
                case R.id.hb:
                    finish();
                    break;
                case R.id.ql:
                    Intent intent = new Intent(TRVerifyActivity.this, TRCountryPickerActivity.class);
                    startActivityForResult(intent, 1009);
                    break;
                case R.id.r5:
                    sendCode();
                    break;
            }
        }
    };

    // Passing true disables the inputs while a request is running.
    public void setInputsEnabled(boolean on) {
        // A disabled view receives no clicks, so disabling the captcha image also blocks a refresh
        // tap while a send is running.
        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(!on);
            sendCodeButton.setAlpha(on ? 0.6f : 1.0f);
        }
        if (phoneInput != null) {
            phoneInput.setEnabled(!on);
        }
        if (captchaInput != null) {
            captchaInput.setEnabled(!on);
        }
        if (captchaImage != null) {
            captchaImage.setEnabled(!on);
        }
    }

    /**
     * Handles captcha loads; only notifyAndReport acts, and only a code 1000 body updates
     * captchaId and the image.
     */
    private ActionController captchaCallback = new ActionController(){

        @Override
        public void report(ApiResponse response) {

        }

        @Override
        public void notifyAndReport(ApiResponse response) {
            if (response == null || response.asJson() == null) {
                return;
            }
            int code = response.asJson().optInt("code");
            JSONObject data = response.asJson().optJSONObject("data");
            if (code == 1000) {
                captchaId = data.optString("imageId");
                // The image arrives as base64 text in imageContent; if decoding returns null, the
                // previous image stays on screen.
                Bitmap bitmap = CommonUtils.base64ToBitmap(data.optString("imageContent"));
                if (bitmap != null) {
                    captchaImage.setImageBitmap(bitmap);
                }
            }
        }
    };

    private ActionController sendCodeCallback = new ActionController(){

        @Override
        public void report(ApiResponse response) {
            // Re-enables the inputs when the response is reported on this path too.
            setInputsEnabled(false);
            if (response != null && response.asJson() == null) {

            }
        }

        @Override
        public void notifyAndReport(ApiResponse response) {
            setInputsEnabled(false);
            if (response == null || response.asJson() == null) {
                return;
            }
            // optInt yields 0 for a missing field; errMsg is read as a number and passed to
            // showErrorByCode.
            int code = response.asJson().optInt("code");
            int errorCode = response.asJson().optInt("errMsg");
            // Success routes by fromType, and any other value opens nothing; the inputs were
            // re-enabled above, so they are usable when the user comes back.
            if (code == 1000) {
                if (fromType == FROM_RESET_PASSWORD) {
                    goToResetPassword();
                } else if (fromType == FROM_REGISTER) {
                    goToSignUp();
                }
            } else {
                // After any failure a fresh captcha is requested, while the typed captcha text is
                // left as it is.
                showErrorByCode(errorCode);
                loadCaptcha();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Registered in onCreate on ii, i2 and i0: i0 and i2 focus a field and show the keyboard,
        // and ii hides it.
        switch (v.getId()) {
            case R.id.i0:
                if (phoneInput != null) {
                    phoneInput.requestFocus();
                    KeyboardUtils.showKeyboard(phoneInput, getApplicationContext());
                }
                break;
            case R.id.i2:
                if (captchaInput != null) {
                    captchaInput.requestFocus();
                    KeyboardUtils.showKeyboard(captchaInput, getApplicationContext());
                }
                break;
            case R.id.ii:
                if (phoneInput != null) {
                    KeyboardUtils.hideKeyboard(phoneInput, getApplicationContext());
                }
                break;
        }
    }

    private void setupTextWatchers() {
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSendButtonState();
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });

        captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSendButtonState();
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    /**
     * Send is enabled only while both the phone and captcha fields are non-blank by
     * StringUtils2.isBlank; otherwise it is dimmed to 0.6 alpha, the same look setInputsEnabled
     * uses.
     */
    private void updateSendButtonState() {
        if (sendCodeButton != null) {
            if (phoneInput != null && captchaInput != null &&
                    !StringUtils2.isBlank(phoneInput.getText()) &&
                    !StringUtils2.isBlank(captchaInput.getText())) {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setAlpha(1f);
            } else {
                sendCodeButton.setEnabled(false);
                sendCodeButton.setAlpha(0.6f);
            }
        }
    }
}
