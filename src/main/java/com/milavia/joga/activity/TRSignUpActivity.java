/*
 * Collects a password and the image captcha for a phone sign-up, then sends them with
 * ApiRequests.signUpByPhone. The phone number, country code, captcha id and captcha text arrive as
 * intent extras. Text watchers enable the submit button only while both fields are non-blank, and
 * show the clear button while the password has text. submit validates locally and disables the
 * inputs; requestCallback re-enables them when the response arrives. Code 1000 ends the screen
 * with RESULT_OK, which TRVerifyActivity's handler for request 1008 passes on to its own caller.
 */
package com.milavia.joga.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.milavia.components.action.ActionController;
import com.milavia.components.net.ApiResponse;
import com.milavia.components.net.RequestDispatcher;
import com.milavia.components.entry.TRCountryEntry;
import com.milavia.components.api.ApiRequests;
import com.milavia.components.utils.KeyboardUtils;
import com.milavia.components.utils.StringUtils2;
import com.milavia.components.utils.ToastUtils;
import com.milavia.joga.R;
import com.milavia.joga.callback.DebouncedClickListener;
import com.milavia.joga.helper.EmojiInputFilter;

import java.util.HashMap;
import java.util.Map;

public class TRSignUpActivity extends TRBaseActivity implements View.OnClickListener {

    private Context appContext;
    /**
     * All four are read from intent extras in onCreate and are null when the starter omits them;
     * captchaContent is the captcha text typed on the previous screen and is resent with the
     * sign-up request.
     */
    private String userPhone, countryCode, captchaId, captchaContent;
    private EditText passwordInput, captchaInput;
    /**
     * Filled with the phone and country on every submit, even one that fails validation, and with
     * the response codes after a failed sign-up.
     */
    private Map<String, String> requestParams = new HashMap<>();
    /**
     * Records which of the two input types the toggle button last applied; it starts false.
     */
    private boolean passwordVisible;
    /**
     * Bounds used by validateInput; maxPasswordLength also sizes the LengthFilter installed in
     * onCreate, which stops input beyond 20 characters.
     */
    private int minPasswordLength = 6, maxPasswordLength = 20;
    private TextView submitButton;
    private ImageView passwordToggleButton, clearButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(true, ContextCompat.getColor(this, R.color.j4));
        super.onCreate(savedInstanceState);
        captchaId = getIntent().getStringExtra("captchaId");
        captchaContent = getIntent().getStringExtra("captchaContent");
        // ADJUST_PAN pans the window to keep the focused field above the keyboard instead of
        // resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.e1);
        countryCode = getIntent().getStringExtra("cc");
        userPhone = getIntent().getStringExtra("userPhone");
        appContext = getApplicationContext();

        captchaInput = findViewById(R.id.e5);
        passwordInput = findViewById(R.id.e9);
        submitButton = findViewById(R.id.r7);
        clearButton = findViewById(R.id.lw);
        passwordToggleButton = findViewById(R.id.lx);
        // Password filters run in array order: the emoji filter first, then the cap of
        // maxPasswordLength (20) characters.
        EmojiInputFilter emojiFilter = new EmojiInputFilter();
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxPasswordLength);
        passwordInput.setFilters(new InputFilter[]{emojiFilter, lengthFilter});
        // clickListener is a field initialized when the activity object is constructed, so it
        // already exists when onCreate runs.
        submitButton.setOnClickListener(clickListener);
        findViewById(R.id.hb).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.si)).setText(R.string.jz);
        findViewById(R.id.ic).setOnClickListener(clickListener);
        findViewById(R.id.ia).setOnClickListener(clickListener);
        findViewById(R.id.i1).setOnClickListener(clickListener);
        findViewById(R.id.i2).setOnClickListener(clickListener);

        // The toggle and clear buttons use this activity's own onClick rather than clickListener,
        // so every tap on them is handled.
        passwordToggleButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // Sets the initial button state before any watcher exists; after that, the watchers added
        // in setupListeners re-run it on every edit.
        updateSubmitState();
        setupListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the country picker result code 1009 by looking up the int extra cc; -1 is the
        // fallback when the extra is not an int.
        if (1009 == requestCode) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.hasExtra("cc")) {
                    int cc = data.getIntExtra("cc", -1);
                    TRCountryEntry countryEntry = TRCountryEntry.findByCC(appContext, cc);
                    if (null != countryEntry) {
                    }
                }
            }
        }
    }

    private void submit() {
        // checkNetwork comes from the base activity; when it returns false nothing is sent and the
        // inputs stay enabled.
        if (!checkNetwork()) {
            return;
        }
        String password = passwordInput.getText().toString();
        String captcha = captchaInput.getText().toString();
        requestParams.put("UserPhone", userPhone);
        requestParams.put("Country", countryCode);
        if (validateInput(userPhone, password, captchaContent, captcha)) {
            // Passing true disables the submit button and both fields until requestCallback
            // re-enables them.
            setInputsEnabled(true);
            ApiRequests.signUpByPhone(appContext, countryCode, userPhone, password, captchaId, captchaContent, captcha, requestCallback);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure. Phone problems are shown by toast
     * and the others as an inline error on their field. It returns true only when every check
     * passes.
     */
    private boolean validateInput(String userPhone, String password, String captchaContent, String captcha) {
        if (StringUtils2.isBlank(userPhone)) {
            Toast.makeText(appContext, R.string.hj, Toast.LENGTH_SHORT).show();
        } else {
            // The pattern accepts digits only, with at least one digit from 1 to 9, and the length
            // must be at least 6: "012345" passes, "000000" fails the pattern and "12345" fails
            // the length.
            if (!userPhone.matches("^[0-9]*[1-9][0-9]*$") || userPhone.length() < 6) {
                Toast.makeText(appContext, R.string.hl, Toast.LENGTH_SHORT).show();
            } else {
                if (StringUtils2.isBlank(password)) {
                    passwordInput.setError(getString(R.string.h5));
                } else if (passwordInput.length() < minPasswordLength || passwordInput.length() > maxPasswordLength) {
                    passwordInput.setError(appContext.getString(R.string.h6));
                } else {
                    if (StringUtils2.isBlank(captcha)) {
                        captchaInput.setError(getString(R.string.al));
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Receives the sign-up response; both overrides re-enable the inputs first, before looking at
     * the body.
     */
    private ActionController requestCallback = new ActionController() {
        @Override
        public void report(ApiResponse response) {
            setInputsEnabled(false);
            if (response != null && response.asJson() == null) {

            }
        }

        @Override
        public void notifyAndReport(ApiResponse response) {
            setInputsEnabled(false);
            // A null response or a body that is not JSON ends handling here, leaving the activity
            // open with the inputs re-enabled.
            if (response == null || response.asJson() == null) {
                return;
            }
            // optInt returns 0 for a missing or non-numeric value, so an absent errMsg is recorded
            // as 0.
            int code = response.asJson().optInt("code");
            int codeMsg = response.asJson().optInt("errMsg");
            response.asJson().optJSONObject("data");
            // Only code 1000 counts as success; calling setResult before finish makes the caller's
            // onActivityResult see RESULT_OK.
            if (code == 1000) {
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtils.showToast(appContext, appContext.getString(R.string.ih));
            }
            if (code != 1000) {
                // For example, code 2001 with errMsg 7 is stored as "code: 2001; tudcCode: 7".
                requestParams.put("TudcErrorCode", "code: " + code + "; tudcCode: " + codeMsg);
            }
        }
    };

    // Passing true disables the inputs while a request is running.
    public void setInputsEnabled(boolean on) {
        // The 0.6 alpha matches the disabled look used by updateSubmitState, so the button looks
        // the same whichever method disabled it.
        if (submitButton != null) {
            submitButton.setEnabled(!on);
            submitButton.setAlpha(on ? 0.6f : 1.0f);
        }
        if (passwordInput != null) {
            passwordInput.setEnabled(!on);
        }
        if (captchaInput != null) {
            captchaInput.setEnabled(!on);
        }
    }

    @Override
    protected void onDestroy() {
        // Asks the dispatcher to cancel this activity's requests before the base class tears down.
        RequestDispatcher.cancelForActivity(this);
        super.onDestroy();
    }

    /**
     * Handles the back, keyboard, submit and focus targets wired in onCreate by switching on the
     * clicked view's id; ids without a case are ignored.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener(800) {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.hb:
                    finish();
                    break;
                case R.id.ic:
                    if (passwordInput != null) {
                        KeyboardUtils.hideKeyboard(passwordInput, getApplicationContext());
                    }
                    break;
                case R.id.r7:
                    submit();
                    break;
                case R.id.ia:
                    if (passwordInput != null) {
                        passwordInput.requestFocus();
                        KeyboardUtils.showKeyboard(passwordInput, getApplicationContext());
                    }
                    break;
                case R.id.i1:
                    if (captchaInput != null) {
                        captchaInput.requestFocus();
                        KeyboardUtils.showKeyboard(captchaInput, getApplicationContext());
                    }
                    break;
            }
        }
    };

    /**
     * Installs the watchers that keep the submit and clear buttons in step with the two fields; it
     * is called once from onCreate, after the views are found.
     */
    private void setupListeners() {
        captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState();
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });

        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus updates the clear button; losing focus leaves it as it was.
                if (hasFocus && clearButton != null) {
                    if (passwordInput != null && passwordInput.getText().length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                    }
                }
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged fires after the text has changed, so this reads the new length;
                // emptying the field hides the button.
                if (passwordInput != null && passwordInput.getText().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    /**
     * Enables submit only when both fields are non-blank by StringUtils2.isBlank; otherwise the
     * button is dimmed to 0.6 alpha and disabled.
     */
    private void updateSubmitState() {
        if (submitButton != null) {
            if (passwordInput != null && !StringUtils2.isBlank(passwordInput.getText()) &&
                    captchaInput != null && !StringUtils2.isBlank(captchaInput.getText())) {
                submitButton.setAlpha(1f);
                submitButton.setEnabled(true);
            } else {
                submitButton.setAlpha(0.6f);
                submitButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.i1:
                if (captchaInput != null) {
                    captchaInput.requestFocus();
                    KeyboardUtils.showKeyboard(captchaInput, getApplicationContext());
                }
                break;
            case R.id.i9:
                if (passwordInput != null) {
                    passwordInput.requestFocus();
                    KeyboardUtils.showKeyboard(passwordInput, getApplicationContext());
                }
                break;
            case R.id.ic:
                if (passwordInput != null) {
                    KeyboardUtils.hideKeyboard(passwordInput, getApplicationContext());
                }
                break;
            case R.id.lx:
                if (passwordInput != null && passwordToggleButton != null) {
                    passwordInput.requestFocus();
                    // Flips passwordVisible, applies the matching input type (129 when hiding, 144
                    // when showing) and swaps the icon; setting the selection to the text length
                    // keeps the cursor at the end after the type change.
                    if (passwordVisible) {
                        passwordVisible = false;
                        passwordInput.setInputType(129);
                        passwordInput.setSelection(passwordInput.getText().length());
                        passwordToggleButton.setImageResource(R.drawable.l_);
                    } else {
                        passwordVisible = true;
                        passwordInput.setInputType(144);
                        passwordInput.setSelection(passwordInput.getText().length());
                        passwordToggleButton.setImageResource(R.drawable.la);
                    }
                }
                break;
            case R.id.lw:
                // Emptying the text fires the password watcher, which hides this button and
                // disables submit.
                passwordInput.setText("");
                break;
        }
    }

    @Override
    public void finish() {
        // Nulling the field only drops the activity's own reference; a request already started
        // keeps the callback object it was given.
        super.finish();
        requestCallback = null;
    }
}
