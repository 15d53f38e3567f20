/*
 * Runs the login screen: password login plus third-party sign-in, built on the country picker of
 * CountryActivity. Password login chooses an email, phone or username call by the shape of the
 * typed name, and a phone login sends the stored country code. Each provider callback goes through
 * its own handler, which tags the account type and forwards to one shared LoginListener2. That
 * listener exchanges the returned ticket for a token through TokenRequester, records the login and
 * closes the screen, or maps error codes to toasts or follow-up screens. The static loginType and
 * thirdPartParam carry the kind of login and the provider's auth data from the auth callbacks to
 * that error mapping.
 */
package com.transsion.tudcui.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telnovel.tudcsdk.Tudcsdk;
import com.telnovel.tudcsdk.internal.bean.ThirdPartParam;
import com.telnovel.tudcsdk.login.TUDCSdk3rdInnerManager;
import com.telnovel.tudcsdk.login.TUDCSdkAuthInnerManager;
import com.telnovel.tudcsdk.login.TUDCSdkInnerManager;
import com.telnovel.tudcsdk.login.model.listener.Tudc3rdInnerListener;
import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;
import com.telnovel.tudcsdk.utils.NetWorkUtil;
import com.telnovel.tudcsdk.utils.SystemPropertiesUtils;
import com.google.android.gms.common.ConnectionResult;
import com.transsion.core.log.Log2;
import com.transsion.core.config.ConfigStore;
import com.transsion.core.util.ToastUtil2;
import com.transsion.tudcui.ResourceIds.TudcuiDrawableRes;
import com.transsion.tudcui.ResourceIds.TudcuiIdRes;
import com.transsion.tudcui.ResourceIds.TudcuiLayoutRes;
import com.transsion.tudcui.ResourceIds.TudcuiStringRes;
import com.transsion.tudcui.TUDCInternal;
import com.transsion.tudcui.activity.CountryActivity;
import com.transsion.tudcui.activity.profile.RetrivePasswordActivity;
import com.transsion.tudcui.activity.register.RegisterActivity;
import com.transsion.tudcui.listeners.RetriveTokenListener;
import com.transsion.tudcui.password.PasswordVisibilityToggle;
import com.transsion.tudcui.token.TokenRequester;
import com.transsion.tudcui.utils.CommonUtils;

import java.lang.ref.WeakReference;

public class Login3rdActivity extends CountryActivity implements View.OnClickListener {

    /**
     * Static, so every instance shares it. 4 marks a password login and 5 a provider login, and
     * LoginListener2 reads it to decide whether to hand thirdPartParam to registration; the Hi
     * account button leaves it unchanged.
     */
    private static int loginType = 4;
    /**
     * Static holder for the latest provider auth data. Each auth-success callback replaces it
     * before the matching login result arrives, and it stays set across later logins.
     */
    private static ThirdPartParam thirdPartParam;
    /**
     * Each handler holds the activity only weakly and does nothing once the activity is gone; all
     * except the Hi account handler forward their results to loginListener.
     */
    private GoogleLoginHandler googleListener;
    private FaceBookLoginHandler facebookListener;
    private TwitterLoginHandler twitterListener;
    private TudcLoginHandler tudcListener;
    private LoginListener2 loginListener;
    private HiAccountLoginHandler hiAccountListener;
    private EditText passwordInput;
    private EditText usernameInput;
    private Dialog progressDialog;
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // hiosIcon selects the Hi account icon (1 is HiOS, 0 is XOS).
        int hiosIcon = 1;
        super.onCreate(savedInstanceState);
        setContentView(TudcuiLayoutRes.tudc_activity_login3rd);
        // Wires the show/hide toggle onto the password field inside framelayout_password.
        new PasswordVisibilityToggle(findViewById(TudcuiIdRes.framelayout_password)).setupPasswordField();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // When a phone_number extra is present, it later replaces the remembered name in
                // the username field.
                phoneNumber = bundle.getString("phone_number");
            }
        }
        // Created before the provider handlers, because each of them forwards to it.
        loginListener = new LoginListener2(this);
        tudcListener = new TudcLoginHandler(this);
        googleListener = new GoogleLoginHandler(this);
        facebookListener = new FaceBookLoginHandler(this);
        twitterListener = new TwitterLoginHandler(this);
        hiAccountListener = new HiAccountLoginHandler(this);
        passwordInput = (EditText) findViewById(TudcuiIdRes.et_password);
        passwordInput.setOnFocusChangeListener(null);
        usernameInput = (EditText) findViewById(TudcuiIdRes.login_username);
        // NAME is written after every password login attempt, so the field reopens with the last
        // name tried and focus moves to the password.
        String name = ConfigStore.getStore("TUDC").getString("NAME");
        if (!TextUtils.isEmpty(name)) {
            usernameInput.setText(name);
            passwordInput.requestFocus();
        }
        // Applied after the remembered name, so a passed phone number overwrites it.
        if (!TextUtils.isEmpty(phoneNumber)) {
            usernameInput.setText(phoneNumber);
            passwordInput.setFocusable(true);
            passwordInput.requestFocus();
        }
        ImageButton btn_hiaccount = (ImageButton) findViewById(TudcuiIdRes.custom_hiaccount_btn);
        if (CommonUtils.isMiAccountAvailable()) {
            btn_hiaccount.setVisibility(View.VISIBLE);
            // HiOS devices get the HiOS icon, all others the XOS one.
            if (!SystemPropertiesUtils.getProperty("ro.tranos.type", "").equalsIgnoreCase("hios") && !SystemPropertiesUtils.getProperty("ro.tranos.type", "").equalsIgnoreCase("hios_lite")) {
                // On any other system type the HiOS icon is kept only when ro.hios_version_name is
                // non-empty.
                if (TextUtils.isEmpty(SystemPropertiesUtils.getProperty("ro.hios_version_name", ""))) {
                    hiosIcon = 0;
                } else {
                    hiosIcon = 1;
                }
            }
            if (hiosIcon != 0) {
                btn_hiaccount.setImageResource(TudcuiDrawableRes.hios);
            } else {
                btn_hiaccount.setImageResource(TudcuiDrawableRes.xos);
            }
        } else {
            btn_hiaccount.setVisibility(View.GONE);
        }
        // Each provider button is shown only when the SDK has that provider's key or id
        // configured.
        findViewById(TudcuiIdRes.custom_twitter_btn).setVisibility(TextUtils.isEmpty(Tudcsdk.getTwitterKey()) ? View.GONE : View.VISIBLE);
        findViewById(TudcuiIdRes.custom_google_btn).setVisibility(TextUtils.isEmpty(Tudcsdk.getGoogleServerClientId()) ? View.GONE : View.VISIBLE);
        findViewById(TudcuiIdRes.custom_facebook_btn).setVisibility(TextUtils.isEmpty(Tudcsdk.getFaceBookAppId()) ? View.GONE : View.VISIBLE);
        findViewById(TudcuiIdRes.login_to_forgetPw).setOnClickListener(this);
        findViewById(TudcuiIdRes.login_to_register).setOnClickListener(this);
        // Called last, after setContentView, because initViews looks up the country views in this
        // layout.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the screen whenever it returns to the foreground while TUDCInternal reports a
        // login.
        if (TUDCInternal.isLogin()) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a non-empty phone_number extra refills the form; the password, country code and
        // country extras are copied as given, even when absent.
        if (intent.getStringExtra("phone_number") != null && intent.getStringExtra("phone_number").length() > 0) {
            usernameInput.setText(intent.getStringExtra("phone_number"));
            passwordInput.setText(intent.getStringExtra("password"));
            ((TextView) findViewById(TudcuiIdRes.login_countryCode)).setText(intent.getStringExtra("country_code"));
            ((TextView) findViewById(TudcuiIdRes.login_country)).setText(intent.getStringExtra("country"));
        }
    }

    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == TudcuiIdRes.login_button) {
            // The checks run in order: both fields non-empty, password at least 6 characters,
            // network available. The first failure shows its message and stops.
            if (!"".equals(this.usernameInput.getText().toString()) && !"".equals(this.passwordInput.getText().toString())) {
                if (this.passwordInput.getText().toString().length() < 6) {
                    this.passwordInput.setError(getString(TudcuiStringRes.pwdlength_info_error));
                    return;
                } else if (!NetWorkUtil.isAvailable(this)) {
                    ToastUtil2.show(TudcuiStringRes.network_unavailable);
                    return;
                } else {
                    // Marks a password login, so LoginListener2 treats errors of this attempt as
                    // password-login errors and does not pass provider data to registration.
                    loginType = 4;
                    String name = this.usernameInput.getText().toString();
                    showProgress();
                    // A valid email goes to email login. A name CommonUtils does not consider
                    // numeric, or a numeric one shorter than 8 or longer than 20, goes to username
                    // login; anything else goes to phone login. Example: "12345" is numeric but
                    // has length 5, so username login; "0801234567" has length 10, so phone login.
                    if (CommonUtils.isValidEmail(name)) {
                        Log2.debug("loginByEmail");
                        TUDCSdkInnerManager.getManager().loginByEmailAndPassword(this.usernameInput.getText().toString(), this.passwordInput.getText().toString(), this.tudcListener);
                    } else if (!CommonUtils.isNumeric(name)) {
                        loginByUsername();
                    } else if (name.length() < 8 || name.length() > 20) {
                        loginByUsername();
                    } else {
                        Log2.debug("loginByPhone");
                        // The number is paired with the stored country code that CountryActivity
                        // keeps current.
                        TUDCSdkInnerManager.getManager().loginByPhoneAndPassword(this.usernameInput.getText().toString(), CommonUtils.getPhoneCountryCode(this.getApplicationContext()), this.passwordInput.getText().toString(), this.tudcListener);
                    }
                    // Remembered as soon as the request starts, whether or not the login then
                    // succeeds; onCreate reads it back.
                    ConfigStore.getStore("TUDC").putString("NAME", this.usernameInput.getText().toString());
                    return;
                }
            } else {
                ToastUtil2.show(getString(TudcuiStringRes.username_or_password_is_empty));
                return;
            }
        } else if (viewId == TudcuiIdRes.login_to_register) {
            Intent intent = new Intent();
            intent.setClass(this, RegisterActivity.class);
            startActivity(intent);
            return;
        } else if (viewId == TudcuiIdRes.login_to_forgetPw) {
            Intent retrieveIntent = new Intent();
            retrieveIntent.setClass(this, RetrivePasswordActivity.class);
            startActivity(retrieveIntent);
            return;
        } else if (viewId == TudcuiIdRes.custom_google_btn) {
            if (!NetWorkUtil.isAvailable(Tudcsdk.getApplicationContext())) {
                ToastUtil2.show(TudcuiStringRes.network_unavailable);
                return;
            }
            // Only the Google path checks the network first; Facebook and Twitter go straight to
            // the SDK.
            loginType = 5;
            TUDCSdk3rdInnerManager.getManager().loginByGoogle(this, this.googleListener);
            return;
        } else if (viewId == TudcuiIdRes.custom_facebook_btn) {
            loginType = 5;
            TUDCSdk3rdInnerManager.getManager().loginByFaceBook(this, this.facebookListener);
            return;
        } else if (viewId == TudcuiIdRes.custom_twitter_btn) {
            loginType = 5;
            TUDCSdk3rdInnerManager.getManager().loginByTwitter(this, this.twitterListener);
            return;
        } else if (viewId == TudcuiIdRes.custom_hiaccount_btn) {
            // This path leaves loginType as it was, and its handler records the login itself
            // without LoginListener2.
            TUDCSdkAuthInnerManager.getManager().loginByHiaccount(this, this.hiAccountListener);
            return;
        } else {
            return;
        }
    }

    private int loginByUsername() {
        Log2.debug("loginByUid");
        TUDCSdkInnerManager.getManager().loginByUsernameAndPassword(this.usernameInput.getText().toString(), this.passwordInput.getText().toString(), this.tudcListener);
        return -1;
    }

    private void showProgress() {
        // Nothing is shown on a finishing or destroyed activity; the dialog is created once and
        // then reused.
        if (!isFinishing() && !isDestroyed()) {
            if (progressDialog == null) {
                progressDialog = CommonUtils.createLoadingDialog(this, getString(TudcuiStringRes.login_progress));
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Package-visible so the nested listeners can close the dialog; it does nothing when no dialog
     * exists or it is already hidden.
     */
    final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected final void onCountryChanged() {
        // Together with the base class clearing the password, a new country code empties both
        // credential fields.
        this.usernameInput.setText("");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log2.info("third login result, requestCode:" + requestCode + ", resultCode:" + resultCode);
        // After the base class handles the country pick, every result also goes to both SDK
        // managers so their provider sign-in flows receive it.
        TUDCSdk3rdInnerManager.getManager().onActivityResult(requestCode, resultCode, data);
        TUDCSdkAuthInnerManager.getManager().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any still-showing dialog along with the activity.
        dismissProgress();
    }

    /**
     * Holds the outcome handling shared by all password and provider handlers, which call into it.
     * It holds the activity weakly, so callbacks that arrive after the activity is collected are
     * dropped.
     */
    private static final class LoginListener2 implements TudcInnerListener.TudcLoginListener {
        WeakReference<Login3rdActivity> activityRef;

        LoginListener2(Login3rdActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void onTudcLoginSuccess(String ticket, String userIdentify, String userToken) {
            Log2.debug("Login type is " + TUDCInternal.getAccountType());
            if (activityRef.get() != null) {
                // Captured strongly for the token callbacks below, so the activity stays reachable
                // until the token request answers.
                final Login3rdActivity activity = activityRef.get();
                Log2.info("get st success, to get token or register");
                Log2.info("start check account bind");
                // The first argument, named ticket, is exchanged for an account id and token. The
                // provider handlers pass their own first callback argument in this position.
                TokenRequester.retrieveToken(ticket, new RetriveTokenListener() {
                    public final void onSuccess(long accountId, String token) {
                        Log2.debug("ticketToToken success");
                        // On success the session is recorded and the dialog and login screen
                        // close. A failure keeps the screen open and reports loginFail to the
                        // registered listeners.
                        TUDCInternal.loginSuccess(accountId, token);
                        activity.dismissProgress();
                        activity.finish();
                    }

                    public final void onFail(int errorCode, String errorMsg) {
                        Log2.error("ticketToToken fail, code:" + errorCode + ", errMsg:" + errorMsg);
                        ToastUtil2.show(TudcuiStringRes.login_fail);
                        TUDCInternal.getListeners().loginFail(errorCode, errorMsg);
                        activity.dismissProgress();
                    }
                });
            }
        }

        @Override
        public final void onTudcLoginError(int errorCode, String errorMsg) {
            Log2.error("onTudcLoginError, errorCode:" + errorCode + ", errMsg:" + errorMsg);
            // The dialog is closed and the listeners are told of the failure before the code is
            // mapped to a follow-up.
            if (activityRef.get() != null) {
                activityRef.get().dismissProgress();
                TUDCInternal.getListeners().loginFail(errorCode, errorMsg);
                // 110001 shows the server message. 110002 opens registration type 1 with provider
                // data after a provider login, and otherwise only shows the message. 110003 shows
                // the message and opens password retrieval. 110008 opens registration type 2,
                // passing provider data only after a provider login. Any other code shows the
                // generic failure.
                switch (errorCode) {
                    case 110001:
                        ToastUtil2.show(errorMsg);
                        break;
                    case 110002:
                        if (loginType == 5) {
                            Intent registerIntent = new Intent();
                            registerIntent.putExtra("reg_type", 1);
                            registerIntent.putExtra("third_param", thirdPartParam);
                            // Precondition: an auth-success callback has already set
                            // thirdPartParam, because its gmail field is read here.
                            registerIntent.putExtra("gmail_address", thirdPartParam.gmail);
                            registerIntent.setClass(activityRef.get(), RegisterActivity.class);
                            activityRef.get().startActivity(registerIntent);
                            break;
                        } else {
                            ToastUtil2.show(errorMsg);
                            return;
                        }
                    case 110003:
                        ToastUtil2.show(errorMsg);
                        Intent retrieveIntent = new Intent();
                        retrieveIntent.setClass(activityRef.get(), RetrivePasswordActivity.class);
                        activityRef.get().startActivity(retrieveIntent);
                        return;
                    case 110008:
                        Intent registerIntent = new Intent();
                        registerIntent.putExtra("reg_type", 2);
                        // Provider data left over from an earlier provider attempt is withheld
                        // when the current attempt was a password login.
                        ThirdPartParam thirdParam = loginType == 5 ? thirdPartParam : null;
                        registerIntent.putExtra("third_param", thirdParam);
                        registerIntent.putExtra("gmail_address", thirdParam != null ? thirdParam.gmail : null);
                        registerIntent.setClass(activityRef.get(), RegisterActivity.class);
                        activityRef.get().startActivity(registerIntent);
                        return;
                    default:
                        ToastUtil2.show(TudcuiStringRes.login_fail);
                        return;
                }
            }
        }
    }

    /**
     * Password login by phone, email or username; it tags the account type as 0, then hands over to the central
     * handler.
     */
    private static final class TudcLoginHandler implements TudcInnerListener.TudcLoginListener {
        WeakReference<Login3rdActivity> activityRef;

        TudcLoginHandler(Login3rdActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void onTudcLoginSuccess(String ticket, String accountId, String token) {
            TUDCInternal.setAccountType(0);
            if (activityRef.get() != null) {
                activityRef.get().loginListener.onTudcLoginSuccess(ticket, accountId, token);
            }
        }

        @Override
        public final void onTudcLoginError(int errCode, String errorMsg) {
            if (activityRef.get() != null) {
                activityRef.get().loginListener.onTudcLoginError(errCode, errorMsg);
            }
        }
    }

    /**
     * Sets account type 1 on TUDC success. googleAuthSuccess shows the progress dialog and fills
     * thirdPartParam with type 2, the email, open id and token.
     */
    private static final class GoogleLoginHandler implements Tudc3rdInnerListener.GoogleLoginListener {
        WeakReference<Login3rdActivity> activityRef;

        GoogleLoginHandler(Login3rdActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void googleAuthFail() {
            // Auth and connection failures only show a fixed toast; the registered listeners are
            // not told.
            ToastUtil2.show("Login via Google googleAuthFail");
        }

        @Override
        public final void onConnectionFailed(ConnectionResult connectionResult) {
            ToastUtil2.show("Login via Google onConnectionFailed");
        }

        @Override
        public final void googleLoginTudcSuccess(String accountId, String token, String type) {
            TUDCInternal.setAccountType(1);
            if (activityRef.get() != null) {
                activityRef.get().loginListener.onTudcLoginSuccess(accountId, token, type);
            }
        }

        @Override
        public final void googleLoginTudcError(int errCode, String errorMsg) {
            if (activityRef.get() != null) {
                activityRef.get().loginListener.onTudcLoginError(errCode, errorMsg);
            }
        }

        @Override
        public final void googleAuthSuccess(String email, String token, String openId) {
            if (activityRef.get() != null) {
                activityRef.get().showProgress();
            }
            // Replaces any earlier provider data; the email set here is what registration later
            // receives as gmail_address.
            thirdPartParam = new ThirdPartParam();
            thirdPartParam.type = 2;
            thirdPartParam.gmail = email;
            thirdPartParam.open_id = openId;
            thirdPartParam.token = token;
        }
    }

    /**
     * Sets account type 2. Its auth data carries type 1 with open id and token but no email, so
     * gmail stays unset. TUDC errors and provider failures both go to the shared error mapping,
     * while a cancel only shows a toast.
     */
    private static final class FaceBookLoginHandler implements Tudc3rdInnerListener.FaceBookLoginListener {
        WeakReference<Login3rdActivity> activityRef;

        FaceBookLoginHandler(Login3rdActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void facebookLoginTudcSuccess(String ticket, String openId, String token) {
            TUDCInternal.setAccountType(2);
            if (activityRef.get() != null) {
                activityRef.get().loginListener.onTudcLoginSuccess(ticket, openId, token);
            }
        }

        @Override
        public final void facebookLoginTudcError(int errCode, String errorMsg) {
            if (activityRef.get() != null) {
                activityRef.get().loginListener.onTudcLoginError(errCode, errorMsg);
            }
        }

        @Override
        public final void facebookLoginCancel() {
            ToastUtil2.show(TudcuiStringRes.toast_login_via_facebook_cancel);
        }

        @Override
        public final void facebookLoginFail(int errCode, String errorMsg) {
            if (activityRef.get() != null) {
                activityRef.get().loginListener.onTudcLoginError(errCode, errorMsg);
            }
        }

        @Override
        public final void facebookAuthSuccess(String openId, String token) {
            if (activityRef.get() != null) {
                activityRef.get().showProgress();
            }
            thirdPartParam = new ThirdPartParam();
            thirdPartParam.type = 1;
            thirdPartParam.open_id = openId;
            thirdPartParam.token = token;
        }
    }

    /**
     * Sets account type 3. Its auth data carries type 3 with the token secret, open id and token.
     */
    private static final class TwitterLoginHandler implements Tudc3rdInnerListener.TwitterLoginListner {
        WeakReference<Login3rdActivity> activityRef;

        TwitterLoginHandler(Login3rdActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void TwitterLoginSuccess(String accountId, String token, String type) {
            TUDCInternal.setAccountType(3);
            if (activityRef.get() != null) {
                activityRef.get().loginListener.onTudcLoginSuccess(accountId, token, type);
            }
        }

        @Override
        public final void TwitterLoginFail(int errorCode, String errorMsg) {
            if (activityRef.get() != null) {
                activityRef.get().loginListener.onTudcLoginError(errorCode, errorMsg);
            }
        }

        @Override
        public final void twitterAuthSuccess(String secret, String token, String openId) {
            if (activityRef.get() != null) {
                activityRef.get().showProgress();
            }
            thirdPartParam = new ThirdPartParam();
            thirdPartParam.type = 3;
            thirdPartParam.token_secret = secret;
            thirdPartParam.open_id = openId;
            thirdPartParam.token = token;
        }
    }

    /**
     * Skips LoginListener2 and the token exchange. The param is stored as the token, openId must
     * parse as a long, account type 4 is set and the login recorded before the screen closes.
     * Failure and cancel have no effect here.
     */
    private static final class HiAccountLoginHandler implements TudcInnerListener.HiAccountLoginListener {
        WeakReference<Login3rdActivity> activityRef;

        HiAccountLoginHandler(Login3rdActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void hiAccountLoginSuccess(String openId, String param) {
            TUDCInternal.setToken(param);
            TUDCInternal.setOpenId(Long.parseLong(openId));
            TUDCInternal.setAccountType(4);
            TUDCInternal.loginSuccess(Long.parseLong(openId), param);
            if (activityRef.get() != null) {
                activityRef.get().finish();
            }
        }

        @Override
        public final void hiAccountLoginFail(int errCode, String errorMsg) {
        }

        @Override
        public final void hiAccountLoginCancel() {
        }
    }
}
