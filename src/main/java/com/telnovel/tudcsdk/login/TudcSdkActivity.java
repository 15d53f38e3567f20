/*
 * Hosts the SDK's login fragments in one container and turns their outcomes into this activity's
 * result. When started with the platform action, it shows TudcPlatformLoginFragment in HIACCOUNT
 * mode with the third_appid extra, and an intent with no action finishes it at once. setTheme
 * reads the login behavior and openid from the launching intent to choose a theme. The
 * loginCompleted and logoutCompleted methods pack fixed extra keys into a result Intent, set the
 * result and finish, and the fragments call them to end the flow.
 */
package com.telnovel.tudcsdk.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Window;

import com.telnovel.tudcsdk.R;
import com.telnovel.tudcsdk.base.BaseFragment;
import com.telnovel.tudcsdk.login.region.model.Country;
import com.telnovel.tudcsdk.utils.SystemPropertiesUtils;

import java.util.HashMap;
import java.util.List;

public class TudcSdkActivity extends FragmentActivity {
    /**
     * Extra keys shared with callers; TudcPlatformLoginFragment reads LOGINRESULT and
     * LOGINERRORMSG back by their literal values.
     */
    public static final String LOGINTYPEKEY = "login_behavior";
    public final static String LOGINRESULT = "loginresult";
    public static final String LOGINERRORMSG = "login_errmsg";
    public static final String LOGINUSERNAME = "login_user_name";
    public static final String LOGINUSERPHONEURL = "login_user_phone_url";
    public static final String LOGINUSERAVATARURL = "login_user_avatar_url";
    public static final String OPENIDKEY = "open_id";
    /**
     * Replaced in setTheme by the intent extra, which is null when the extra is absent.
     */
    private LoginBehavior mLoginBehavior = LoginBehavior.TUDCPLAMFORM_OR_SDKSLIENT_AUTHORIZE;
    private FragmentManager mFragmentManager;
    /**
     * Both goToFragment and replaceFragment use this as tag and back-stack name.
     */
    private static String FRAGMENT_TAG = TudcSdkActivity.class.getSimpleName();
    /**
     * Taken from the lookup made before any fragment is added in init, so it is null on a first
     * launch; it is used only to forward configuration changes.
     */
    private BaseFragment singleFragment;
    private BaseFragment countryFragment;
    private HashMap<String, Country> countries;
    private String openid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tudc_activity_main);
        init();
    }


    private void init() {
        mFragmentManager = getSupportFragmentManager();
        BaseFragment fragment = (BaseFragment) mFragmentManager.findFragmentByTag(FRAGMENT_TAG);
        // A null intent or action finishes; any other action leaves the activity without a
        // fragment.
        if (getIntent() != null && getIntent().getAction() != null) {
            if (getIntent().getAction().equals("com.tudc.platform.PLATFORM_ACTION")) {
                // Argument order (String, int) picks the third-app-id constructor.
                replaceFragment(TudcPlatformLoginFragment.instantiate(getIntent().getStringExtra("third_appid"), TudcPlatformLoginFragment.STARTMODE_HIACCOUNT));
            }
        } else {
            finish();
        }
        singleFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        BaseFragment baseFragment = getVisibleFragment();
        if (baseFragment == null || !baseFragment.onBackPressed()) {
            // Default back handling runs only when the fragment declines and the back stack is
            // empty; since replaceFragment adds a back-stack entry, a shown fragment must end the
            // flow itself.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (singleFragment != null) {
            singleFragment.onConfigurationChanged(newConfig);
        }
    }

    public void goToFragment(BaseFragment toFragment, BaseFragment fromFragment) {
        if (mFragmentManager != null) {
            // Keeps fromFragment alive but hidden beneath the added fragment, with a back-stack
            // entry.
            mFragmentManager.beginTransaction()
                    .add(R.id.tudc_fragment_container, toFragment, FRAGMENT_TAG)
                    .hide(fromFragment)
                    .show(toFragment)
                    .addToBackStack(FRAGMENT_TAG)
                    .commit();
        }
    }

    public void replaceFragment(BaseFragment fragment) {
        if (mFragmentManager != null) {
            mFragmentManager.beginTransaction().add(R.id.tudc_fragment_container, fragment, FRAGMENT_TAG).replace(R.id.tudc_fragment_container, fragment).addToBackStack(FRAGMENT_TAG).commit();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setTheme(int resid) {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields null, which matches neither authorize value and takes the
            // else branch below.
            mLoginBehavior = (LoginBehavior) intent.getSerializableExtra(LOGINTYPEKEY);
            try {
                // A failure here is swallowed and openid stays null.
                openid = (String) intent.getSerializableExtra(OPENIDKEY);
            } catch (Exception e) {

            }
        }

        // Only the two authorize behaviors keep the theme requested by the caller; others ignore
        // resid.
        if (mLoginBehavior == LoginBehavior.TUDC_PLATFORM_AUTHORIZE || mLoginBehavior == LoginBehavior.TUDCPLAMFORM_OR_SDKSLIENT_AUTHORIZE) {
            super.setTheme(resid);
        } else {
            // Devices reporting either of these two product names get the status-bar-no-color
            // theme; " " is the fallback when the property is unread.
            if (!"itel_A12".equals(SystemPropertiesUtils.getProperty("ro.product.name", " ")) && !"S11Plus".equals(SystemPropertiesUtils.getProperty("ro.product.name", " "))) {
                super.setTheme(R.style.AppThemeInSdk);
            } else {
                super.setTheme(R.style.AppThemeInSdkWithStatusBarNoColor);
            }
        }
    }


    /**
     * Returns the first visible fragment in the manager's list, or null when none is visible.
     */
    public BaseFragment getVisibleFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible()) {
                    return (BaseFragment) fragment;
                }
            }
        }
        return null;
    }


    /**
     * Unlike the five-argument form, this one writes the avatar url key and a login_code extra.
     */
    public void loginCompleted(int result, String loginTicket, String userName, String userAvatarUrl, String loginErrMsg, int loginCode) {
        Intent intent = new Intent();
        intent.putExtra(LOGINRESULT, loginTicket);
        intent.putExtra(LOGINERRORMSG, loginErrMsg);
        intent.putExtra(LOGINUSERNAME, userName);
        intent.putExtra(LOGINUSERAVATARURL, userAvatarUrl);
        intent.putExtra("login_code", loginCode);
        setResult(result, intent);
        finish();
    }

    /**
     * The fourth argument goes under the phone url key; fragments pass "" for name and url.
     */
    public void loginCompleted(int result, String loginTicket, String userName, String userPhoneUrl, String loginErrMsg) {
        Intent intent = new Intent();
        intent.putExtra(LOGINRESULT, loginTicket);
        intent.putExtra(LOGINERRORMSG, loginErrMsg);
        intent.putExtra(LOGINUSERNAME, userName);
        intent.putExtra(LOGINUSERPHONEURL, userPhoneUrl);
        setResult(result, intent);
        finish();
    }

    public void loginCompleted(int result, int cancelCode) {
        Intent intent = new Intent();
        // Only the cancel code is returned, with no ticket or message.
        intent.putExtra("cancel_code", cancelCode);
        setResult(result, intent);
        finish();
    }

    public void logoutCompleted(int result) {
        Intent intent = new Intent();
        // The result code is also stored under the "logut_code" key, as spelled.
        intent.putExtra("logut_code", result);
        setResult(result, intent);
        finish();
    }

    public void loginCompleted(int result, String loginTicket, String loginErrMsg) {
        // Fills user name and phone url with "".
        loginCompleted(result, loginTicket, "", "", loginErrMsg);
    }
}
