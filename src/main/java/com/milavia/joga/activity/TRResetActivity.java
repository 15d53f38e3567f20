/*
 * Lets a user set a new password for the account named in the launching intent, using a
 * verification code. Text watchers on both fields keep the submit button enabled only while
 * neither field is blank. A debounced tap on submit checks the network, validates the two fields,
 * dims the button and calls ApiRequests.changePassword with resetCallback. The callback re-enables
 * the button and closes the screen with RESULT_OK when the reply's code is 1000; otherwise it
 * turns the reply's errMsg value into an error on the matching field.
 */
package com.milavia.joga.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavia.components.action.ActionController;
import com.milavia.components.utils.KeyboardUtils;
import com.milavia.components.utils.StringUtils2;
import com.milavia.components.api.ApiRequests;
import com.milavia.components.net.ApiResponse;
import com.milavia.joga.R;
import com.milavia.joga.callback.DebouncedClickListener;

import org.json.JSONObject;

public class TRResetActivity extends TRBaseActivity implements View.OnClickListener {

    /**
     * countryCode, username and usePhone are filled by readIntent from the "cc", "username" and
     * "usePhone" extras and are passed unchanged to changePassword.
     */
    private String countryCode;
    private String username;
    private boolean usePhone;

    private EditText passwordInput;
    private EditText codeInput;
    private View submitButton;

    private ImageView clearButton;
    private ImageView passwordToggle;
    private boolean passwordVisible;
    /**
     * Inclusive bounds on the new password's length, checked in validateInputs: with 6 and 20, a
     * 5-character password is rejected and a 6- or 20-character one passes.
     */
    private int minLength = 6;
    private int maxLength = 20;
    private Context appContext;
    /**
     * Back (hb) and submit (qj) go through this debounced listener so a fast double tap cannot
     * send two requests.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener(800) {
        @Override
        public void onDebouncedClick(View v) {
            int id = v.getId();
            if (id == R.id.hb) {
                TRResetActivity.this.finish();

            } else if (id == R.id.qj) {
                submit();
            }
        }
    };

    private ActionController resetCallback = new ActionController() {
        // Handles a reply by restoring the submit button first so the user can retry. A null
        // reply, or one without a JSON body, changes nothing else, and only code 1000 counts as
        // success.
        @Override
        public void notifyAndReport(ApiResponse response) {
            setLoading(false);

            if (response != null && response.asJson() != null) {
                JSONObject jsonObject = response.asJson();
                int code = jsonObject.optInt("code");
                // errMsg is read as an int because it carries the numeric error code that
                // showError maps; a missing or non-numeric value gives 0, which showError ignores.
                int errMsg = jsonObject.optInt("errMsg");
                JSONObject data = jsonObject.optJSONObject("data");

                if (code == 1000) {
                    // Sets RESULT_OK for a caller that started this screen for a result, then
                    // closes the screen.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showError(errMsg);
                }
            }
        }

        @Override
        public void report(ApiResponse response) {
            // On this path only the button is restored, and the reply itself produces no visible
            // message.
            setLoading(false);

            if (response != null && response.asJson() == null) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setStatusBarColor(true, ContextCompat.getColor(this, R.color.cr));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dw);

        readIntent();
        appContext = getApplicationContext();

        codeInput = findViewById(R.id.e5);
        passwordInput = findViewById(R.id.e8);
        clearButton = findViewById(R.id.lw);
        passwordToggle = findViewById(R.id.lx);
        submitButton = findViewById(R.id.qj);
        submitButton.setOnClickListener(clickListener);

        // Back shares the debounced listener with submit.
        findViewById(R.id.hb).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.si)).setText(R.string.iz);

        // The rows ic, i9 and i1, the clear icon and the visibility toggle go to onClick below,
        // without debouncing.
        findViewById(R.id.ic).setOnClickListener(this);
        findViewById(R.id.i9).setOnClickListener(this);
        findViewById(R.id.i1).setOnClickListener(this);

        clearButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        // Runs once before the watchers are attached, so the button starts disabled when both
        // fields start empty.
        updateSubmitState();
        bindListeners();
    }

    private void readIntent() {
        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        countryCode = intent.getStringExtra("cc");
        // usePhone defaults to true when the extra is absent.
        usePhone = intent.getBooleanExtra("usePhone", true);
    }

    /**
     * Maps server error codes to field errors. 132001 puts the length message on the password
     * field, the same text validateInputs uses. 199001 and the pair 199004/199005 put two
     * different messages on the code field. Any other code, including 0, shows nothing.
     */
    private void showError(int code) {
        switch (code) {
            case 132001:
                passwordInput.requestFocus();
                passwordInput.setError(appContext.getString(R.string.h6));
                break;
            case 199001:
                codeInput.requestFocus();
                codeInput.setError(appContext.getString(R.string.am));
                break;
            case 199005:
            case 199004:
                codeInput.requestFocus();
                codeInput.setError(appContext.getString(R.string.ao));
                break;

        }
    }

    private void submit() {
        // When checkNetwork returns false, nothing is sent and the button keeps its current state.
        if (checkNetwork()) {
            String newPwd = passwordInput.getText().toString();
            String verifyCode = codeInput.getText().toString();

            if (validateInputs(newPwd, verifyCode)) {
                // The button stays dimmed and disabled until resetCallback calls
                // setLoading(false), so a second request cannot start meanwhile.
                setLoading(true);
                // via is 3 for a phone account and 2 otherwise; with the default usePhone of true,
                // the request is sent with 3.
                int via = usePhone ? 3 : 2;
                ApiRequests.changePassword(getApplicationContext(), via, countryCode, username, newPwd, verifyCode, resetCallback);
            }
        }
    }

    //校验
    private boolean validateInputs(String newPwd, String verifyCode) {
        // Checks in this order and stops at the first failure, focusing that field: blank
        // password, then a length outside minLength..maxLength, then a blank code. Returns true
        // only when all three checks pass.
        if (StringUtils2.isBlank(newPwd)) {
            passwordInput.requestFocus();
            passwordInput.setError(getString(R.string.h5));
        } else if (newPwd.length() < minLength || newPwd.length() > maxLength) {
            passwordInput.requestFocus();
            passwordInput.setError(appContext.getString(R.string.h6));
        } else if (StringUtils2.isBlank(verifyCode)) {
            codeInput.requestFocus();
            codeInput.setError(getString(R.string.al));
        } else {
            return true;
        }

        return false;
    }

    /**
     * Uses alpha 0.5 while a request runs; updateSubmitState uses 0.6 for empty fields. When a
     * request ends, the button becomes enabled at full alpha whatever the fields hold.
     */
    public void setLoading(boolean isLoading) {
        if (submitButton != null) {
            submitButton.setEnabled(!isLoading);
            submitButton.setAlpha(isLoading ? 0.5f : 1.0f);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lw:
                // Clearing the text fires the password watcher, which hides this clear icon and
                // disables submit again.
                passwordInput.setText("");
                break;
            case R.id.lx:
                if (passwordInput != null && passwordToggle != null) {
                    passwordInput.requestFocus();
                    // passwordVisible records the current mode; each tap flips it and swaps both
                    // the input type and the icon.
                    if (passwordVisible == true) {
                        passwordVisible = false;
                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        // Puts the caret back after the existing text once the input type changes,
                        // so typing continues at the end.
                        passwordInput.setSelection(passwordInput.getText().length());
                        passwordToggle.setImageResource(R.drawable.l_);
                    } else {
                        passwordVisible = true;
                        passwordInput.setInputType(0x00000090);
                        passwordInput.setSelection(passwordInput.getText().length());
                        passwordToggle.setImageResource(R.drawable.la);
                    }
                }
                break;
            // ic hides the keyboard; i9 and i1 focus the password or code field and open the
            // keyboard for it.
            case R.id.ic:
                if (passwordInput != null) {
                    KeyboardUtils.hideKeyboard(passwordInput, getApplicationContext());
                }
                break;
            case R.id.i9:
                if (passwordInput != null) {
                    passwordInput.requestFocus();
                    KeyboardUtils.showKeyboard(passwordInput, getApplicationContext());
                }
                break;
            case R.id.i1:
                if (codeInput != null) {
                    codeInput.requestFocus();
                    KeyboardUtils.showKeyboard(codeInput, getApplicationContext());
                }
                break;

        }
    }

    private void bindListeners() {

        // Only onTextChanged does work here: each edit of the code re-evaluates the submit button.
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The clear icon is updated only when the field gains focus; losing focus leaves it as it
        // was.
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the clear icon visible while the password has text and hides it when the
                // field is empty.
                if (passwordInput != null && passwordInput.getText().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    private void updateSubmitState() {
        if (submitButton != null) {
            // validUser holds the password field's state and validPwd holds the code field's
            // state. For example, password "abc" with an empty code keeps the button disabled at
            // alpha 0.6. Length is not checked here; that waits for validateInputs.
            boolean validUser = passwordInput != null && !StringUtils2.isBlank(passwordInput.getText());
            boolean validPwd = codeInput != null && !StringUtils2.isBlank(codeInput.getText());

            if (validUser && validPwd) {
                submitButton.setAlpha(1.0f);
                submitButton.setEnabled(true);
            } else {
                submitButton.setAlpha(0.6f);
                submitButton.setEnabled(false);
            }
        }
    }

}
