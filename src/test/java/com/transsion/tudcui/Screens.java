package com.transsion.tudcui;

import android.app.Activity;
import android.widget.TextView;

import com.transsion.core.config.ConfigStore;

/** Test helper: what the account screens' tests do to views and the stored account. */
public final class Screens {
    private Screens() {
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The state a password login leaves: the TGT, then the token exchange's result. */
    public static void loggedIn(long openId, String token) {
        ConfigStore.getInstance("TUDC").put("TGT", "TGT-" + openId);
        TUDCInternal.loginSuccess(openId, token);
    }
}
