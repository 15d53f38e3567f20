// Stand-in for Fabric (io.fabric.sdk.android), which starts kits such as TwitterCore.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private static Kit[] kits;

    public static void with(Context context, Kit... kits) {
        Fabric.kits = kits;
    }

    public static boolean isInitialized() {
        return kits != null;
    }
}
