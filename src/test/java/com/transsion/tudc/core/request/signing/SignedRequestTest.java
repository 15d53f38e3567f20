/*
 * Checks how SignedRequest picks its URL, its signed headers, and the password hashing of the
 * request bodies, using settings held in the static BuildApkConfig and the TUDC ConfigStore.
 */
package com.transsion.tudc.core.request.signing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telnovel.tudcsdk.constant.BuildApkConfig;
import com.transsion.core.config.ConfigStore;
import com.transsion.tudc.core.request.data.send.LoginCommon;
import com.transsion.tudc.core.request.data.send.PasswordModify;
import com.transsion.tudc.core.request.data.send.PasswordReset;
import com.transsion.tudc.core.request.data.send.PasswordVerify;
import com.transsion.tudc.core.request.encrypt.HashUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignedRequestTest {

    @Test
    public void urlFollowsEnvironmentThenServerDomain() {
        // Environment 2 selects the account host and 0 the test host; a stored DOMAIN then takes
        // precedence even with environment 0.
        BuildApkConfig.setRuntimeEnvironment(2);
        assertEquals("https://account.app.example/api/login/v1/base?", new SignedRequest("POST", "{}", "/api/login/v1/base?", null, null).getUrl());
        BuildApkConfig.setRuntimeEnvironment(0);
        assertEquals("https://test-account.app.example/api/login/v1/base?", new SignedRequest("POST", "{}", "/api/login/v1/base?", null, null).getUrl());

        ConfigStore.getInstance("TUDC").put("DOMAIN", "https://eu.account.app.example");
        assertEquals("https://eu.account.app.example/api/login/v1/base?", new SignedRequest("POST", "{}", "/api/login/v1/base?", null, null).getUrl());
        // The environment is static, so it is set back to 2 for the tests that follow.
        BuildApkConfig.setRuntimeEnvironment(2);
    }

    @Test
    public void headersCarryCorrectedTimestampTicketAndSignature() throws Exception {
        SignedRequest before = new SignedRequest("POST", "{\"a\":1}", "/p?", null, null);
        // Without a stored TGT, the ticket header is absent.
        assertNull(before.getHeaders().get("X-Telnovel-Tgt"));

        // 3600000 ms is one hour. The header timestamp is the request's own timestamp minus this
        // offset, so it lies within 5 s of the clock minus an hour.
        ConfigStore.getInstance("TUDC").put("TIME_OFFSET", 3600000L);
        ConfigStore.getInstance("TUDC").put("TGT", "TGT-1");
        long now = System.currentTimeMillis();
        SignedRequest request = new SignedRequest("POST", "{\"a\":1}", "/p?", null, null);

        long timestamp = Long.parseLong(request.getHeaders().get("X-Telnovel-Timestamp"));
        assertEquals(request.getTimestamp() - 3600000L, timestamp);
        assertTrue(Math.abs(now - 3600000L - timestamp) < 5000);
        assertEquals("TGT-1", request.getHeaders().get("X-Telnovel-Tgt"));
        // The signature is HMAC-SHA512 over the concatenation "POST/p?" + timestamp + "{\"a\":1}",
        // that is method, path, header timestamp and body, keyed with the same key string the
        // password hashes use.
        assertEquals(SignedRequest.hmacSha512(("POST/p?" + timestamp + "{\"a\":1}").getBytes(), "SIGNING_KEY_PLACEHOLDER".getBytes()),
                request.getHeaders().get("X-Telnovel-Signature"));
    }

    @Test
    public void loginResetAndUnsaltedVerifyHashTheSamePassword() throws Exception {
        // The stored form is the password run through md5Hex twice and then hashed with the key.
        // Login, reset's new password and verify without a salt must all produce it.
        String stored = SignedRequest.hashPassword(HashUtil.md5Hex(HashUtil.md5Hex("secret1")), "SIGNING_KEY_PLACEHOLDER");

        assertEquals(stored, new LoginCommon(3, "234", "8012345678", "secret1").pwds);
        assertEquals(stored, new PasswordReset(3, "234", "8012345678", "secret1", "123456").getNpwds());
        assertEquals(stored, new PasswordVerify("secret1").pwds);
        // Pins md5Hex to a fixed lowercase hex digest, so the format of the inner hashes cannot
        // drift.
        assertEquals("5eb65d433a752f20d1da4eb86c784c8a", HashUtil.md5Hex("secret"));
    }

    @Test
    public void withTheAccountsSaltVerifyAndModifyHashTheOldPasswordAlike() {
        // the salt that the existence check stores
        ConfigStore.getInstance("TUDC").put("SALT", "client-key");
        // With a salt set, the old password in a modify body must hash the same as in a verify
        // body.
        assertEquals(new PasswordVerify("secret1").pwds, new PasswordModify("secret1", "secret2").pwds);
    }
}
