/*
 * Builds the app settings screen: the app version, the current cache size, and logout controls
 * shown only when UserSession reports a logged-in user. An update badge appears when a stored
 * reminder flag and Updater both allow it. Taps open the updater dialog, clear the cache, show the
 * logout dialog, open the policy page through an ACTION_VIEW intent, or start the about and
 * language screens. Cache clearing runs on a worker thread, which posts a Message to
 * messageHandler so the size label is refreshed on the main thread.
 */
package com.milavia.joga.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.components.utils.DeviceInfo2;
import com.milavia.components.utils.FileUtils;
import com.milavia.components.utils.SpUtils;
import com.milavia.components.utils.StoragePaths;
import com.milavia.components.utils.ToastUtils;
import com.milavia.joga.R;
import com.milavia.joga.analytics.events.SettingEvents;
import com.milavia.joga.dialog.TRLogOutDialog;
import com.milavia.joga.manager.UserSession;
import com.transsion.updater.Updater;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;

public class TRSettingUserActivity extends TRBaseActivity implements View.OnClickListener {

    private RelativeLayout aboutRow;
    private TextView nameText;
    private TextView cacheSizeText;
    private Button logoutButton;
    private View logoutRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarColor(true, ContextCompat.getColor(this, R.color.j4));

        setContentView(R.layout.dy);

        RelativeLayout updateRow = findViewById(R.id.i3);
        RelativeLayout cacheRow = findViewById(R.id.i4);

        langRow = findViewById(R.id.my);
        langRow.setOnClickListener(this);

        nameText = findViewById(R.id.se);

        TextView versionText = findViewById(R.id.sf);
        String versionName = DeviceInfo2.getAppVersionName(this);
        versionText.setText(versionName);

        cacheSizeText = findViewById(R.id.r1);
        logoutButton = findViewById(R.id.jw);
        logoutRow = findViewById(R.id.jx);

        showCacheSize(cacheSizeText);

        // Login state is evaluated once, in onCreate.
        logoutButton.setVisibility(UserSession.isLoggedIn() ? View.VISIBLE: View.GONE);
        logoutRow.setVisibility(UserSession.isLoggedIn() ? View.VISIBLE: View.GONE);

        updateRow.setOnClickListener(this);
        cacheRow.setOnClickListener(this);
        logoutButton.setOnClickListener(this);


        View action_bar = findViewById(R.id.iw);

        ImageView backView = action_bar.findViewById(R.id.hb);
        backView.setOnClickListener(this);

        TextView titleView = action_bar.findViewById(R.id.si);
        titleView.setText(R.string.h1);

        RelativeLayout policyRow = findViewById(R.id.n8);
        policyRow.setOnClickListener(this);

        accountInfo = SpUtils.getUpdateUrl();

        updateBadge = findViewById(R.id.u6);

        // The badge shows only when both values are true; a new version with the flag already
        // false leaves it hidden.
        boolean isReminded = SpUtils.isSettingActivityUpdater();
        boolean hasNewVersion = Updater.hasNewVersion();

        if (isReminded && hasNewVersion) {
            updateBadge.setVisibility(View.VISIBLE);
        } else {
            updateBadge.setVisibility(View.GONE);
        }

        aboutRow = findViewById(R.id.n1);
        aboutRow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hb) {
            finish();
        } else if (v.getId() == R.id.i3) {
            // The updater opens only when a new version exists and Updater.isDialogShowing() is false. The
            // reminder flag is cleared on every tap either way.
            if (Updater.hasNewVersion() && !Updater.isDialogShowing()) {
                Updater.showUpdateDialog(this);
                updateBadge.setVisibility(View.GONE);
            }
            SpUtils.setSettingActivityUpdater(false);
        } else if (v.getId() == R.id.i4) {
            // clearCache decides by size whether to clear, while the analytics event is logged on
            // every tap.
            clearCache();
            SettingEvents.logEvent("settings_clear_cache");
        } else if (v.getId() == R.id.jw) {
            TRLogOutDialog dialog = TRLogOutDialog.newInstance();
            dialog.show(getSupportFragmentManager(), "login-out");
            SettingEvents.logEvent("settings_log_out");
        } else if (v.getId() == R.id.n8) {
            openPolicy();
        } else if (v.getId() == R.id.n1) {
            Intent intent = new Intent(this, TRAboutUsActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.my) {
            SettingEvents.logEvent("settings_choose_lang");
            startActivity(new Intent(this, TRChangeLanguageActivity.class));
        }

    }


    /**
     * Sums the app cache directory, FileUtils' app cache directory and the StoragePaths base
     * directory, then formats the total with formatSize.
     */
    public void showCacheSize(TextView tv) {
        File cacheDir = getCacheDir();
        File cookieDir = FileUtils.getAppCacheDir(this);
        File downloadDir = new File(StoragePaths.getBaseDir());

        double size = FileUtils.getFilesSize(cacheDir, cookieDir, downloadDir);
        String result = formatSize(size);
        tv.setText(result);
    }

    private void clearCache() {
        //缓存达到阈值才清理
        double size = FileUtils.getFilesSize(getCacheDir(), new File(StoragePaths.getBaseDir()), FileUtils.getAppCacheDir(this));
        // 10485.0 sits just below 10485.76, the point where formatSize switches from one to two
        // decimals; totals below it skip clearing and only show the gk toast.
        if (size >= 10485.0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    try {
                        // Only the base directory path is passed along with the context; msg.what
                        // stays 1 on success and becomes -1 if clearing throws.
                        FileUtils.clearCache(TRSettingUserActivity.this.getApplicationContext(), new String[]{StoragePaths.getBaseDir()});
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.what = -1;
                    }
                    // The worker thread touches no views; the size label is refreshed through
                    // messageHandler on the thread that created it.
                    messageHandler.sendMessage(msg);
                }
            }).start();
            // This toast appears as soon as the thread starts, before clearing finishes.
            ToastUtils.showToast(this, getString(R.string.b1));
        } else {
            ToastUtils.showToast(this, getString(R.string.gk));
        }
    }

    /**
     * 转换文件大小
     */
    public static String formatSize(double K) {
        // Divides by K1 = 1024*1024 for M and by K2 = K1*1024 for G. 3221225472 gives 3.00G and
        // 5242880 gives 5.00M. 524288 gives "0" + ".50" = 0.50M, where the "0" is prepended
        // because "#.00" drops the leading zero. 5000 gives "0" + ".0" = 0.0M. A NaN input matches
        // no branch and returns an empty string.
        DecimalFormat df1 = new DecimalFormat("#.00");
        DecimalFormat df2 = new DecimalFormat("#.0");
        DecimalFormat df3 = new DecimalFormat("#");
        String fileSizeString = "";
        double num = K;
        double K1 = 1024 * 1024;
        double K2 = K1 * 1024;

        if (num >= K2) {
            fileSizeString = df1.format(num / K2) + "G";
        } else if (num >= K1) {
            fileSizeString = df1.format(num / K1) + "M";
        } else if (num >= 10485.76) {
            fileSizeString = df3.format(0) + df1.format(num / K1) + "M";
        } else if (num < 10485.76) {
            fileSizeString = df3.format(0) + df2.format(num / K1) + "M";
        }
        return fileSizeString;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void openPolicy() {
        try {
            String url;

            //根据地区设置语言
            Locale local = Locale.getDefault();
            // Chooses the policy page by the default locale's language: codes containing "fr",
            // "ar" or "hi" get their own page, and any other language gets the English one.
            if (local.getLanguage().contains("fr")) {
                url = "http://public.vendor.example/legal/fr1/policy";
            } else if (local.getLanguage().contains("ar")) {
                url = "http://public.vendor.example/legal/ar1/policy";
            } else if (local.getLanguage().contains("hi")) {
                url = "http://public.vendor.example/legal/hi1/policy";
            } else {
                url = "http://public.vendor.example/legal/en1/policy";
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Any exception from starting the viewer, such as no app able to open the link, is
            // swallowed, and the tap does nothing.
            startActivity(intent);
        } catch (Exception ignored) {

        }
    }


    /**
     * Bound to the Looper of the thread constructing the activity. what == 1 refreshes the cache
     * label; any other value returns false and changes nothing.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean result = true;
            if (msg.what == 1) {
                showCacheSize(cacheSizeText);
            } else {
                result = false;
            }
            return result;
        }
    });


    private String accountInfo;
    /**
     * Assigned in onCreate and hidden again once the update dialog is opened from the update row.
     */
    private View updateBadge;
    private View langRow;

}
