package com.milavia.joga.helper;

import com.milavia.joga.R;
import com.milavia.joga.application.TRApplication;

/**
 * Text to show for a server reply code that is not a success.
 */
public class ErrorMessageHelper {
    public static String getErrorMessage(int code) {
        switch (code) {
            case 1101:
            case 1102:
                return TRApplication.getInstance().getString(R.string.error_login_expired);
            case 1203:
                return TRApplication.getInstance().getString(R.string.error_user_name);
            default:
                return TRApplication.getInstance().getString(R.string.error_request_failed, code);
        }
    }
}
