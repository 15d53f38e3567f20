package com.milavia.joga.application;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.milavia.components.analytics.Analytics;
import com.milavia.components.http.HttpClientManager;
import com.milavia.components.net.ThreadPools;
import com.milavia.components.startup.ComponentsStarter;
import com.milavia.components.utils.AppHolder;
import com.milavia.components.utils.DeviceInfo2;
import com.milavia.components.utils.ResultCallback;
import com.milavia.components.utils.SpUtils;
import com.milavia.joga.helper.LocaleResolver;
import com.milavia.joga.manager.ThirdPartyLogin;
import com.milavia.joga.manager.UserSession;
import com.transsion.updater.Updater;

/**
 * The app's Application: a Context for code that has none at hand, and the total time spent
 * watching videos. Its start-up prepares what the rest of the code relies on.
 */
public class TRApplication extends Application {
    private static TRApplication instance;
    private long playTime;

    public static TRApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppHolder.setApplication(this);
        // Messages and rows made on the application context follow the saved language too.
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        config.locale = LocaleResolver.getLocale(SpUtils.getLanguage());
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        // Codes 1101/1102 mean the session is no longer valid.
        ResultCallback.setInstance(new ResultCallback() {
            @Override
            public void onSuccess() {
                UserSession.logout();
            }
        });
        // The client must exist before RequestDispatcher copies it and Fresco's fetcher takes it.
        HttpClientManager.getInstance();
        HttpClientManager.init(this);
        Analytics.init(this);
        ThirdPartyLogin.init(this);
        ComponentsStarter.start();
        ThreadPools.getPool(0).execute(new Runnable() {
            @Override
            public void run() {
                DeviceInfo2.fetchGaid(TRApplication.this);
            }
        });
        Updater.start(this);
    }

    public void addTime(long millis) {
        playTime += millis;
    }
}
