/*
 * Base for the app's fragment-based screens: before creation it wraps the base context in the
 * locale of the stored language index, and in onCreate it measures the display once. Lifecycle
 * callbacks keep resume, pause and stop flags, and every resume clears the reload flag. Subclasses
 * call its helpers to change full-screen and status-bar appearance, mirror four-slot indexes for
 * right-to-left layouts, check network and login before acting, and copy text to the clipboard.
 * Activity results are forwarded to a login dialog found by tag. On destroy it drops
 * shared-handler work tagged with this activity and cancels its requests.
 */
package com.milavia.joga.activity;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.milavia.components.net.NetworkUtils;
import com.milavia.components.net.RequestDispatcher;
import com.milavia.components.utils.SpUtils;
import com.milavia.components.utils.ToastUtils;
import com.milavia.joga.R;
import com.milavia.joga.application.TRApplication;
import com.milavia.joga.dialog.TRLoginDialog;
import com.milavia.joga.manager.UserSession;
import com.milavia.joga.tracking.ActivityTracker;
import com.milavia.joga.helper.LocaleResolver;

import java.util.Locale;

/**
 * 基类Activity
 */
public class TRBaseActivity extends FragmentActivity {

    /**
     * Holds the base class name only until onCreate replaces it with the concrete subclass name.
     */
    protected String tag = TRBaseActivity.class.getName();
    private boolean resumed;
    private boolean paused;
    private boolean stopped;
    /**
     * Cleared in every onResume, so a value set through setNeedsReload lasts only until the screen
     * next resumes.
     */
    private boolean needsReload;
    /**
     * Null until onCreate fills it from the default display.
     */
    public DisplayMetrics displayMetrics;
    /**
     * Cached by getClipboard on first use.
     */
    private ClipboardManager clipboardManager;


    /**
     * Runs before onCreate, so every resource this activity loads already uses the locale of the
     * language index saved in SpUtils.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(applyLocale(newBase, SpUtils.getLanguage()));
    }

    /**
     * From Android N it returns a new context carrying the language's locale; on older versions
     * the given context is returned unchanged, and no locale is applied here.
     */
    public static Context applyLocale(Context context, int language) {
        return (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) ? createLocaleContext(context, language) : context;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context createLocaleContext(Context context, int language) {
        Resources res = context.getResources();
        Locale locale = LocaleResolver.getLocale(language);
        android.content.res.Configuration configuration = res.getConfiguration();
        configuration.setLocale(locale);
        // A one-item locale list makes the chosen locale the only one used for resource lookup,
        // not just the primary one.
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Replaces the base name so log tags name the concrete screen.
        tag = getClass().getName();
        new ActivityTracker(this);
        super.onCreate(savedInstanceState);
        // Measured once at creation; a later rotation does not refresh these metrics.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

    }



    /**
     * requestWindowFeature only succeeds before content is set, so this must be called before
     * setContentView.
     */
    public void setFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Icon shade is applied on every version through setLightStatusBar; the bar color itself is
     * set only from Lollipop.
     */
    public void setStatusBarColor(boolean darkStatusIcon, int color) {
        setLightStatusBar(darkStatusIcon);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // A status bar color is only drawn when the window draws system bar backgrounds and
            // the status bar is not translucent, hence both flag changes.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Reads the window attributes, flips only the full-screen bit and writes them back, so all
     * other window flags are kept.
     */
    public void setFullScreen(boolean enable, boolean darkStatusIcon) {
        if (enable) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);

        }
        setLightStatusBar(darkStatusIcon);
    }

    /**
     * Read-modify-write keeps other system UI bits; true sets the light-bar bit, which gives dark
     * icons, and below M the unchanged value is written back.
     */
    public void setLightStatusBar(boolean lightBar) {
        Window window = getWindow();
        int uiVisibility = window.getDecorView().getSystemUiVisibility();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (lightBar)
                uiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            else
                uiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(uiVisibility);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A resumed screen is neither paused nor stopped, so all three flags are reset together.
        paused = false;
        resumed = true;
        stopped = false;
        needsReload = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        paused = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // paused stays true here, so a stopped screen reports both paused and stopped until the
        // next resume.
        stopped = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a TRLoginDialog registered under the tag "login_tag" receives the forwarded result;
        // other fragments are not notified here.
        Fragment loginFragment = getSupportFragmentManager().findFragmentByTag("login_tag");
        if(loginFragment instanceof TRLoginDialog){
            loginFragment.onActivityResult(requestCode,resultCode,data);
        }

    }

    @Override
    protected void onDestroy() {
        if (RequestDispatcher.mainHandler != null) {
            // mainHandler is static, so only callbacks and messages posted with this activity as
            // token are dropped.
            RequestDispatcher.mainHandler.removeCallbacksAndMessages(this);
        }
        // Runs before super.onDestroy so pending requests of this activity are cancelled while it
        // still exists.
        RequestDispatcher.cancelForActivity(this);
        super.onDestroy();
    }

    /**
     * 设置状态栏为透明
     */
    public void setTransparentStatusBar(boolean darkStatusIcon) {
        // Layout flags let content extend under the status bar while the bar is transparent; below
        // Lollipop nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            int uiVisibility = window.getDecorView().getSystemUiVisibility();
            uiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (darkStatusIcon)
                    uiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                else
                    uiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(uiVisibility);
            // Translucent flags would overlay a tint and keep the transparent color from taking
            // effect, so they are cleared first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

    }

    /**
     * In right-to-left layouts indexes 0 to 3 are mirrored, e.g. 1 becomes 2 and 3 becomes 0; any
     * other index, and every index in left-to-right layouts, is returned as is.
     */
    public int getRtlIndex(int index) {
        if (!isRtl())
            return index;
        switch (index) {
            case 0:
                return 3;
            case 1:
                return 2;
            case 2:
                return 1;
            case 3:
                return 0;
            default:
                return index;
        }
    }

    public Bundle getIntentBundle() {
        Bundle bundle = new Bundle();
        // The launching intent is stored as a parcelable under the key "intent".
        bundle.putParcelable("intent", getIntent());
        return bundle;
    }

    public boolean isRtl() {
        return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

    }
    /**
     * Shows a toast when offline and returns the connectivity result, so callers can simply stop
     * on false.
     */
    public boolean checkNetwork() {
        boolean hasNet = NetworkUtils.isNetworkConnected(this);
        if (!hasNet) {
            ToastUtils.showToast(this, getString(R.string.gd));
        }
        return hasNet;
    }

    /**
     * Returns true only when the network is up and the user is logged in; offline returns false
     * after the network toast and never shows the login dialog, and a logged-out user sees the
     * dialog only when showLogin is true.
     */
    public boolean checkLogin(boolean showLogin) {
        if (checkNetwork()) {
            if (!UserSession.isLoggedIn()) {
                if (showLogin)
                    UserSession.showLoginDialog(this);
                return false;
            } 
        } else {
            return false;
        }
        return true;

    }

    public FrameLayout getContentContainer() {
        // Returns null in this class, so callers must handle null unless a subclass overrides it.
        return  null;
    }

    public ClipboardManager getClipboard() {
        if (clipboardManager == null)
           clipboardManager =   (ClipboardManager)getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboardManager;
    }


    /**
     * 存储文本到clipboard
     * @param text
     * @param tips
     */
    public void copyToClipboard(String text, int tips) {
        ClipData clip = ClipData.newPlainText("text", text);
        ClipboardManager clipboard = getClipboard();
        // When no clipboard manager is available, nothing is copied and no toast is shown.
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            // tips is a string resource id, shown as a short toast through the application
            // context.
            ToastUtils.showToast(TRApplication.getInstance(),tips, Toast.LENGTH_SHORT);

        }
    }

    public int getColorCompat(int resId) {
        return ContextCompat.getColor(this, resId);
    }

    public boolean isNeedsReload() {
        return needsReload;
    }

    public void setNeedsReload(boolean needsReload) {
        this.needsReload = needsReload;
    }
}
