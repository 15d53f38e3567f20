/*
 * Request body for changing a password, built from the old and new plain passwords in the
 * constructor. The old password is MD5-hashed twice, with the SALT value from the TUDC config
 * appended before the second round. The new one is hashed twice with no salt. Each result is then
 * passed through SignedRequest with a fixed key.
 */
package com.transsion.tudc.core.request.data.send;

import com.transsion.core.config.ConfigStore;
import com.transsion.json.annotation.JsonConverter;
import com.transsion.tudc.core.request.signing.SignedRequest;
import com.transsion.tudc.core.request.encrypt.HashUtil;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

public class PasswordModify {
    //新密码验签
    @JsonConverter(tag = "npwda")
    public  String  npwda;
    //新密码双层MD5
    public String npwds;
    //原密码双层MD5验签
    @JsonConverter(tag = "pwds")
    public String pwds;

    @JsonConverter(enabled = false)
    public String testVar = "test";
    public PasswordModify(String oldPassword, String newPassword) {
        // Exceptions are printed and not rethrown. The field being computed and every later one
        // stay null, so the caller can get a partly filled object.
        try {
            String firstMd5 = HashUtil.md5Hex(oldPassword);
            String secondMd5 = HashUtil.md5Hex(firstMd5 + ConfigStore.get("TUDC").getString("SALT"));
            pwds = SignedRequest.hashPassword(secondMd5, "SIGNING_KEY_PLACEHOLDER");

            String firstMd5New = HashUtil.md5Hex(newPassword);
            String secondMd5New = HashUtil.md5Hex(firstMd5New);
            npwds = SignedRequest.hashPassword(secondMd5New, "SIGNING_KEY_PLACEHOLDER");
            // npwda takes the same double-MD5 input as npwds, but goes through hmacSha512 with the
            // key as bytes instead of through hashPassword.
            npwda = SignedRequest.hmacSha512(secondMd5New.getBytes(), "SIGNING_KEY_PLACEHOLDER".getBytes());
        }  catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
