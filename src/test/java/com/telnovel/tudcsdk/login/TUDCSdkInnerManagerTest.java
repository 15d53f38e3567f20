package com.telnovel.tudcsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;
import com.telnovel.tudcsdk.midcore.param.TUDCUserProfiles;
import com.transsion.core.config.ConfigStore;
import com.transsion.tudc.core.request.encrypt.HashUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TUDCSdkInnerManagerTest {
    private AccountServer server;
    private final List<String> heard = new ArrayList<>();

    private final TudcInnerListener.TudcLoginListener loginListener = new TudcInnerListener.TudcLoginListener() {
        @Override
        public void onTudcLoginSuccess(String st, String nickname, String avatar) {
            heard.add("success " + st);
        }

        @Override
        public void onTudcLoginError(int code, String msg) {
            heard.add("error " + code + " " + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new AccountServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void login() throws InterruptedException {
        int before = heard.size();
        // as LoginActivity calls it: phone, country code, password
        TUDCSdkInnerManager.getManager().loginByPhoneAndPassword("8012345678", "234", "secret1", loginListener);
        AccountServer.await(() -> heard.size() > before);
    }

    @Test
    public void passwordLoginTradesTheTicketForAnStAndCanRunAgain() throws Exception {
        server.reply("/api/login/v1/base", 200, "{\"code\":0,\"msg\":\"ok\",\"tgt\":\"TGT-1\",\"uid\":\"7\"}")
                .reply("/api/login/v1/get/st/bytgt", 200, "{\"code\":0,\"st\":\"ST-1\",\"nickname\":\"Ada\",\"avatar\":\"a.png\"}")
                .reply("/api/login/v1/base", 200, "{\"code\":0,\"msg\":\"ok\",\"tgt\":\"TGT-2\",\"uid\":\"7\"}")
                .reply("/api/login/v1/get/st/bytgt", 200, "{\"code\":0,\"st\":\"ST-2\",\"nickname\":\"Ada\",\"avatar\":\"a.png\"}");

        login();
        login();

        assertEquals("[success ST-1, success ST-2]", heard.toString());
        AccountServer.Call base = server.last("/api/login/v1/base");
        assertEquals(3, base.body.getInt("accountType"));
        assertEquals("234", base.body.getString("cc"));
        assertEquals("8012345678", base.body.getString("account"));
        assertEquals(HashUtil.sign("secret1"), base.body.getString("pwds"));
        assertEquals("TGT-2", server.last("/api/login/v1/get/st/bytgt").headers.get("X-Telnovel-Tgt"));
    }

    @Test
    public void serverErrorCodeReachesTheErrorMethod() throws Exception {
        server.reply("/api/login/v1/base", 200, "{\"code\":110003,\"msg\":\"wrong password\"}");

        login();

        assertEquals("[error 110003 wrong password]", heard.toString());
    }

    @Test
    public void httpFailureReportsMinusOneAndKeepsTheDomainTheServerNames() throws Exception {
        server.reply("/api/login/v1/base", 503, "", "X-Telnovel-Domain", "eu.account.app.example");

        login();

        assertEquals("[error -1 Service Unavailable]", heard.toString());
        assertEquals("https://eu.account.app.example", ConfigStore.getInstance("TUDC").getString("DOMAIN"));
    }

    @Test
    public void clockRejectedByTheServerIsCorrectedAndRetriedOnce() throws Exception {
        long serverTime = System.currentTimeMillis() + 7200000L;
        server.reply("/api/login/v1/isexist", 401, "", "X-Telnovel-Timestamp", String.valueOf(serverTime))
                .reply("/api/login/v1/isexist", 200, "{\"code\":0,\"clientKey\":\"\"}");

        TUDCSdkInnerManager.getManager().checkPhoneNumberIsRegisted("8012345678", "234", new TudcInnerListener.TudcCheckPhoneNumberIsRegistedListener() {
            @Override
            public void onTudcCheckPhoneNumberIsRegistedCompleled(boolean exist) {
                heard.add("exists " + exist);
            }

            @Override
            public void onTudcCheckPhoneNumberIsRegistedError(int code, String msg) {
                heard.add("error " + code);
            }
        });
        AccountServer.await(() -> !heard.isEmpty());

        assertEquals("[exists true]", heard.toString());
        assertEquals(2, server.calls.size());
        long retried = Long.parseLong(server.calls.get(1).headers.get("X-Telnovel-Timestamp"));
        assertTrue(Math.abs(retried - serverTime) < 5000);
    }

    @Test
    public void registrationWithAnSmsCodeEndsInAnSt() throws Exception {
        server.reply("/api/captcha/v1/send/phone", 200, "{\"code\":0}")
                .reply("/api/register/v1/phone", 200, "{\"code\":0,\"tgt\":\"TGT-3\",\"uid\":\"8\"}")
                .reply("/api/login/v1/get/st/bytgt", 200, "{\"code\":0,\"st\":\"ST-3\",\"nickname\":\"\",\"avatar\":\"\"}");

        TUDCSdkInnerManager.getManager().getSmscodeForRegister("8012345678", "234", new TudcInnerListener.GetTudcSMSCodeListener() {
            @Override
            public void onGetTudcSMSCodeSuccess() {
                heard.add("code sent");
            }

            @Override
            public void onGetTudcSMSCodeError(int code, String msg) {
                heard.add("code error " + code);
            }
        });
        AccountServer.await(() -> !heard.isEmpty());
        // as RegisterActivity calls it: phone, country code, password, code, client
        TUDCSdkInnerManager.getManager().registerByPhone("8012345678", "234", "secret1", "123456", "joga", new TudcInnerListener.TudcRegisterListener() {
            @Override
            public void onTudcRegisterSuccess(String ticket, String userName, String passw) {
                heard.add("registered " + ticket);
            }

            @Override
            public void onTudcRegisterCodeError(int code, String msg) {
                heard.add("register error " + code);
            }
        });
        AccountServer.await(() -> heard.size() > 1);

        assertEquals("[code sent, registered ST-3]", heard.toString());
        AccountServer.Call sms = server.last("/api/captcha/v1/send/phone");
        assertEquals("234", sms.body.getString("cc"));
        assertEquals("8012345678", sms.body.getString("phone"));
        assertEquals(1, sms.body.getInt("businessType"));
        AccountServer.Call register = server.last("/api/register/v1/phone");
        assertEquals("234", register.body.getString("cc"));
        assertEquals("123456", register.body.getString("captcha"));
        assertEquals(HashUtil.sign("secret1"), register.body.getString("pwds"));
    }

    @Test
    public void passwordResetSendsTheCodeAndTheNewPasswordHash() throws Exception {
        server.reply("/api/password/v1/reset", 200, "{\"code\":0}");

        // as RetrivePasswordActivity calls it: phone, country code, new password, code
        TUDCSdkInnerManager.getManager().resetPassWordByPhone("8012345678", "234", "secret2", "654321", new TudcInnerListener.TudcPasswordResetListener() {
            @Override
            public void onPasswordResetCompleled() {
                heard.add("reset");
            }

            @Override
            public void onPasswordResetError(int code, String msg) {
                heard.add("reset error " + code);
            }
        });
        AccountServer.await(() -> !heard.isEmpty());

        assertEquals("[reset]", heard.toString());
        AccountServer.Call reset = server.last("/api/password/v1/reset");
        assertEquals(3, reset.body.getInt("accountType"));
        assertEquals("234", reset.body.getString("cc"));
        assertEquals("8012345678", reset.body.getString("account"));
        assertEquals("654321", reset.body.getString("captcha"));
        assertEquals(HashUtil.sign("secret2"), reset.body.getString("npwds"));
    }

    @Test
    public void profileIsReadAndEdited() throws Exception {
        server.reply("/api/profile/v1/get", 200, "{\"code\":0,\"nickname\":\"Ada\",\"sex\":\"F\",\"country\":\"Nigeria\"}")
                .reply("/api/profile/v1/edit", 200, "{\"code\":0}");

        TUDCSdkInnerManager.getManager().getProfile("7", new TudcInnerListener.GetProfileListener() {
            @Override
            public void onGetProfileSuccess(TUDCUserProfiles profiles) {
                heard.add(profiles.nickname + " " + profiles.sex + " " + profiles.country);
            }

            @Override
            public void onGetProfileError(int code, String msg) {
                heard.add("get error " + code);
            }
        });
        AccountServer.await(() -> !heard.isEmpty());
        TUDCSdkInnerManager.getManager().updateProfile("7", "{\"sex\":\"M\",\"birthdate\":\"1990-01-02\"}", new TudcInnerListener.UpdateProfileListener() {
            @Override
            public void onUpdateProfileSuccess() {
                heard.add("updated");
            }

            @Override
            public void onUpdateProfileError(int code, String msg) {
                heard.add("update error " + code);
            }
        });
        AccountServer.await(() -> heard.size() > 1);

        assertEquals("[Ada F Nigeria, updated]", heard.toString());
        assertEquals("7", server.last("/api/profile/v1/get").body.getString("openId"));
        AccountServer.Call edit = server.last("/api/profile/v1/edit");
        assertEquals(7, edit.body.getLong("openid"));
        assertEquals("M", edit.body.getString("sex"));
        assertEquals("1990-01-02", edit.body.getString("birthdate"));
    }

    @Test
    public void avatarUnknownToTheServerIsUploaded() throws Exception {
        File picture = File.createTempFile("pic", ".jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        server.reply("/service/media/file/v1/checksum", 200, "{\"code\":0,\"fileUrl\":\"\"}")
                .reply("/service/media/file/v1/upload", 200, "{\"code\":0,\"fileUrl\":\"https://cdn.app.example/a.jpg\"}");

        // as ProfileActivity calls it: file name, path, size
        TUDCSdkInnerManager.getManager().upLoadProfilePicture("pic.jpg", picture.getPath(), 250, 250, new TudcInnerListener.OnFileUpLoadListener() {
            @Override
            public void onProgress(Object userData, int progress) {
            }

            @Override
            public void onFileUpLoadCompleled(String fileUrl) {
                heard.add("uploaded " + fileUrl);
            }

            @Override
            public void onFileUpLoadError(int code, String msg) {
                heard.add("upload error " + code);
            }
        });
        AccountServer.await(() -> !heard.isEmpty());

        assertEquals("[uploaded https://cdn.app.example/a.jpg]", heard.toString());
        assertEquals(HashUtil.fileMd5(picture.getPath()), server.last("/service/media/file/v1/checksum").body.getString("md5"));
    }
}
