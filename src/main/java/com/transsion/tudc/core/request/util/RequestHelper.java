/*
 * Builds a TLS SSLContext. On a security exception it logs the error and returns null, so every
 * caller must handle a null context.
 */
package com.transsion.tudc.core.request.util;

import android.content.Context;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

public final class RequestHelper {

    /**
     * A TLS context over the platform's trusted certificates.
     */
    public static SSLContext createSslContext(Context context) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Passing null for key managers, trust managers and random source makes init use the
            // installed defaults for each.
            sslContext.init(null, null, null);
            return sslContext;
        } catch (GeneralSecurityException e) {
            LoggerHolder.logger.logError("ssl context: " + e);
            return null;
        }
    }
}
