/*
 * Tells whether an error code equals 1101 or 1102.
 */
package com.milavia.components.utils;

public class ErrorCodeUtils {
    public static boolean isSpecialErrorCode(int code) {
        return code == 1101 || code == 1102;
    }
}
