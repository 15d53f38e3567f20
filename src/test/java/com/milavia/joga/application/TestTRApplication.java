package com.milavia.joga.application;

import com.facebook.soloader.SoLoader;

/**
 * The host's part under Robolectric: Fresco's native loader has no library directory here.
 */
public class TestTRApplication extends TRApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
