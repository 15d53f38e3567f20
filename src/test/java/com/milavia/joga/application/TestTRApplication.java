package com.milavia.joga.application;

import com.android.okhttp.HttpHandler;
import com.android.okhttp.HttpsHandler;
import com.facebook.soloader.SoLoader;

import java.net.URL;

/**
 * The host's part under Robolectric: Fresco's native loader has no library directory here, and
 * URLs open through Android's own handlers (OkHttp), as on a device: the JVM's refuse the GET with
 * chunked streaming that the Facebook SDK's Graph requests make.
 */
public class TestTRApplication extends TRApplication {
    static {
        try {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new HttpsHandler()
                    : "http".equals(protocol) ? new HttpHandler() : null);
        } catch (Error setOnceForTheJvm) {
            // another sandbox of this run set it
        }
    }

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
