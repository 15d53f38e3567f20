/*
 * Hex digest helpers: MD5 of a string or of a file's bytes, and a password hash. The hash applies
 * MD5 twice, then SignedRequest.hashPassword with the signing key. Every hex string comes from
 * SignedRequest.hex, two lowercase digits per byte. Checked algorithm exceptions are rethrown as
 * IllegalStateException.
 */
package com.transsion.tudc.core.request.encrypt;

import com.transsion.tudc.core.request.signing.SignedRequest;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

public final class HashUtil {

    /**
     * The password as the server keeps it: the signing hash of its double MD5.
     */
    public static String sign(String password) {
        try {
            // The inner md5Hex yields 32 hex characters, and the outer MD5 hashes those 32
            // characters as text, not the raw 16 digest bytes.
            return SignedRequest.hashPassword(md5Hex(md5Hex(password)), SignedRequest.SIGNING_KEY);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String md5Hex(String text) {
        // getBytes() uses the platform default charset, so non-ASCII text hashes according to that
        // encoding.
        return SignedRequest.hex(md5().digest(text.getBytes()));
    }

    /**
     * MD5 of the file's bytes in hex, or "" when it can't be read.
     */
    public static String fileMd5(String path) {
        MessageDigest md5 = md5();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            // Only the n bytes actually read are fed in, because the final read usually fills the
            // buffer partly.
            for (int n; (n = in.read(buffer)) != -1; ) {
                md5.update(buffer, 0, n);
            }
        } catch (IOException e) {
            return "";
        }
        return SignedRequest.hex(md5.digest());
    }

    /**
     * A fresh instance on each call, since a MessageDigest keeps state between update and digest.
     */
    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
