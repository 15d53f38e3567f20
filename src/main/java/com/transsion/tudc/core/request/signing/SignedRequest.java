package com.transsion.tudc.core.request.signing;

import android.text.TextUtils;

import com.telnovel.tudcsdk.Tudcsdk;
import com.telnovel.tudcsdk.constant.BuildApkConfig;
import com.transsion.core.config.ConfigStore;

import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Headers;

/**
 * URL and X-Telnovel-* headers of one request: the base is the DOMAIN the server handed out, else
 * the environment's; the timestamp (ms) sent is the client's clock corrected by the stored
 * TIME_OFFSET; the signature is the HMAC-SHA512 of method + path + that timestamp + body.
 */
public final class SignedRequest {
    public static final String SIGNING_KEY = "SIGNING_KEY_PLACEHOLDER";
    private final long timestamp;
    private final String url;
    private final Headers headers;

    public SignedRequest(String method, String body, String path, Map headers, Map params) {
        ConfigStore store = ConfigStore.getInstance("TUDC");
        timestamp = System.currentTimeMillis();
        long sent = timestamp - store.getLong("TIME_OFFSET");
        String base = store.getString("DOMAIN");
        if (TextUtils.isEmpty(base)) {
            base = BuildApkConfig.getBaseUrl();
        }
        StringBuilder url = new StringBuilder(base.replaceAll("/+$", "")).append(path);
        if (params != null) {
            for (Object key : params.keySet()) {
                url.append(key).append('=').append(URLEncoder.encode(String.valueOf(params.get(key)))).append('&');
            }
        }
        this.url = url.toString();
        Headers.Builder builder = new Headers.Builder();
        if (headers != null) {
            for (Object key : headers.keySet()) {
                builder.add(String.valueOf(key), String.valueOf(headers.get(key)));
            }
        }
        builder.add("X-Telnovel-AppId", Tudcsdk.getUserApp_Id());
        builder.add("X-Telnovel-Timestamp", String.valueOf(sent));
        String tgt = store.getString("TGT");
        if (!TextUtils.isEmpty(tgt)) {
            builder.add("X-Telnovel-Tgt", tgt);
        }
        try {
            builder.add("X-Telnovel-Signature", hmacSha512((method + path + sent + (body == null ? "" : body)).getBytes("UTF-8"), SIGNING_KEY.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.headers = builder.build();
    }

    public Headers getHeaders() {
        return headers;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The client's clock when the request was made: less the server's time, the new TIME_OFFSET.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * PBKDF2 (HMAC-SHA1, 1000 rounds, 256 bits) of the password with the key as salt, in hex.
     */
    public static String hashPassword(String password, String key) throws NoSuchAlgorithmException, InvalidKeySpecException {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), key.getBytes(), 1000, 256);
        return hex(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded());
    }

    public static String hmacSha512(byte[] data, byte[] key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA512");
        mac.init(new SecretKeySpec(key, "HmacSHA512"));
        return hex(mac.doFinal(data));
    }

    public static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
