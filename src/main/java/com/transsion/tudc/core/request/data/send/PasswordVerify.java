/*
 * Request body holding only pwds: the password MD5-hashed twice, with the TUDC SALT config
 * appended before the second round, then passed through SignedRequest.hashPassword.
 */
package com.transsion.tudc.core.request.data.send;

import android.text.TextUtils;

import com.transsion.core.config.ConfigStore;
import com.transsion.tudc.core.request.signing.SignedRequest;
import com.transsion.tudc.core.request.encrypt.HashUtil;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

public class PasswordVerify extends BaseData{

    public String pwds = "";
    public PasswordVerify(String password) {
        // A null or empty password keeps pwds as the empty string.
        if(!TextUtils.isEmpty(password)) {
            pwds = encodePassword(password);
        }
    }

    /**
     * Returns null if either checked exception is thrown. Other exceptions are not caught here and
     * reach the caller.
     */
    public String encodePassword(String oldPassword) {//原密码双层MD5验签
        String pwds = null;
        try {
            String firstMd5 = HashUtil.md5Hex(oldPassword);
            String secondMd5 = HashUtil.md5Hex(firstMd5 + ConfigStore.get("TUDC").getString("SALT"));
            pwds = SignedRequest.hashPassword(secondMd5, "SIGNING_KEY_PLACEHOLDER");
        }  catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        return pwds;
    }
}
