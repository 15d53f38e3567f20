/*
 * An X509TrustManager and a HostnameVerifier that pass every check to the platform defaults: the
 * system trust manager for certificate chains and HttpsURLConnection's default verifier for host
 * names.
 */
package com.milavia.components.utils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager {

    /**
     * Returns whatever the platform default verifier decides for the host and session.
     */
    public static class AllowAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Uses the platform's default hostname check
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    /**
     * Client chains are judged by the default trust manager, which throws CertificateException
     * when it rejects them.
     */
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        getDefaultTrustManager().checkClientTrusted(chain, authType);
    }

    /**
     * Server chains are checked by the same default trust manager, which throws on rejection.
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        getDefaultTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Reports no accepted issuers, and it does not consult the default trust manager.
        return new X509Certificate[0];
    }

    // Looks up the platform's default X509 trust manager
    private static X509TrustManager getDefaultTrustManager() throws CertificateException {
        // A new factory is initialised on every check. The null KeyStore selects the system's
        // default trust store, the first X509TrustManager found is returned, and lookup errors are
        // rethrown as CertificateException.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }
}
