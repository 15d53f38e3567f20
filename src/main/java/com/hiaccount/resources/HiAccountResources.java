/*
 * Re-exports the library's token error string id under this package's own class.
 */
package com.hiaccount.resources;

import com.tudc.res.R;

public final class HiAccountResources {

    public static final class string {
        public static final int getToken_error_hiAccount = R.string.getToken_error_hiAccount;
    }
}
