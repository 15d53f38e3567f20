/*
 * Request body for resetting a password with a captcha. The constructor stores the account type,
 * country code and account, then derives npwds and npwda from the new plain password. Here no salt
 * is added between the two MD5 rounds, unlike the old-password path in PasswordVerify.
 */
package com.transsion.tudc.core.request.data.send;

import com.transsion.tudc.core.request.signing.SignedRequest;
import com.transsion.tudc.core.request.encrypt.HashUtil;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

public class PasswordReset extends BaseData {

    private String account;
    private String captcha;
    private String npwds;
    private String npwda;
    private String cc;

    private int accountType;

    public PasswordReset(int  accountType, String cc,String account, String password, String captcha) {
        this.accountType = accountType;
        this.cc = cc;
        this.account = account;
        // If hashing throws, the error is only printed and npwds or npwda can stay null. captcha
        // is still stored, because its assignment sits after the try block.
        try {
            String secondMd5New = HashUtil.md5Hex(HashUtil.md5Hex(password));
            npwds = SignedRequest.hashPassword(secondMd5New, "SIGNING_KEY_PLACEHOLDER");
            // The double MD5 is computed again here, so both fields come from identical input.
            npwda = SignedRequest.hmacSha512(HashUtil.md5Hex(HashUtil.md5Hex(password)).getBytes(), "SIGNING_KEY_PLACEHOLDER".getBytes());
        }  catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.captcha = captcha;
    }

    /**
     * Plain accessors. The setters can replace the hashed fields directly, skipping the
     * constructor's hashing.
     */
    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNpwda() {
        return npwda;
    }

    public void setNpwda(String npwda) {
        this.npwda = npwda;
    }

    public String getNpwds() {
        return npwds;
    }

    public void setNpwds(String npwds) {
        this.npwds = npwds;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}
