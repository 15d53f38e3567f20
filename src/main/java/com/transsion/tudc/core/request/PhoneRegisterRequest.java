/*
 * Builds a phone registration body from cc, phone, captcha and two values derived from the
 * password, then posts it. send enqueues it with number 3 and a LoginResultCallback, so a
 * registration with code 0 stores the TGT and UID just as a login does.
 */
package com.transsion.tudc.core.request;

import com.transsion.json.JsonMapper;
import com.transsion.tudc.core.request.data.send.PhoneRegister;
import com.transsion.tudc.core.request.encrypt.HashUtil;
import com.transsion.tudc.core.request.signing.SignedRequest;
import com.transsion.tudc.core.request.util.LoggerHolder;

public final class PhoneRegisterRequest extends BaseRequest {

    public PhoneRegisterRequest(String cc, String phone, String password, String captcha, int requestCode) {
        super(requestCode);
        LoggerHolder.logger.settings().setTag("PhoneRegisterRequest");
        PhoneRegister phoneRegister = new PhoneRegister();
        phoneRegister.setCc(cc);
        phoneRegister.setPhone(phone);
        phoneRegister.setCaptcha(captcha);
        phoneRegister.setPwds(HashUtil.sign(password));
        try {
            // pwda is SignedRequest.hmacSha512 over the bytes of HashUtil.md5Hex applied twice to
            // the password, with SIGNING_KEY's bytes as the second argument. If this throws, the
            // trace is printed, pwda stays unset and the body is still sent.
            phoneRegister.setPwda(SignedRequest.hmacSha512(HashUtil.md5Hex(HashUtil.md5Hex(password)).getBytes(), SignedRequest.SIGNING_KEY.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        execute("POST", "/api/register/v1/phone?", JsonMapper.toJson(phoneRegister), null, null, null);
    }

    public final void send() {
        enqueue(3, new LoginResultCallback(this));
    }
}
