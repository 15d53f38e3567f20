package com.transsion.tudc.core.request.signing;

import android.text.TextUtils;

import com.transsion.core.config.ConfigStore;

/**
 * The ticket-granting ticket that a login stores as TGT in the "TUDC" settings.
 */
public final class TokenStore {

    public boolean hasTgt() {
        return !TextUtils.isEmpty(ConfigStore.getInstance("TUDC").getString("TGT"));
    }
}
