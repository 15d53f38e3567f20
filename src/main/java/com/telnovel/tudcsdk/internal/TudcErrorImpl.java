/*
 * Wraps a TudcError given at construction and keeps it in a final field.
 */
package com.telnovel.tudcsdk.internal;

import com.transsion.tudc.core.request.TudcError;

public final class TudcErrorImpl {
    private final TudcError error;

    public TudcErrorImpl(TudcError error) {
        this.error = error;
    }

}
