/*
 * Exercises TUDCSdkInnerManager end to end against a running server: registration with an SMS
 * code, password login, password reset, clock correction, profile edits and avatar upload. Calls
 * answer asynchronously, so each listener records its callback as a string in heard. Each test
 * uses await to pump the main looper until the expected count arrives, then compares the whole
 * list. smsCode reads SMS codes from the server's log file. Values the SDK keeps, such as TGT, UID
 * and TIME_OFFSET, are read from the TUDC ConfigStore.
 */
package com.telnovel.tudcsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telnovel.tudcsdk.Tudcsdk;
import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;
import com.telnovel.tudcsdk.midcore.param.TUDCUserProfiles;
import com.transsion.core.config.ConfigStore;
import com.transsion.tudc.core.request.encrypt.HashUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The SDK as the app starts it, against the stand-in server (stubs/server, on the account hosts through
 * the hosts file). Each test signs up its own phone number, so no test sees another's account.
 */
@RunWith(RobolectricTestRunner.class)
public class TUDCSdkInnerManagerTest {
    /**
     * Tests compare this list's toString, so the order of entries is part of every expectation.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * A number per test instance, so each test uses a new account. For a positive nanoTime it is
     * 8000000000 plus up to 999999999; for example, a nanoTime ending in 123456789 gives
     * 8123456789.
     */
    private final String phone = String.valueOf(8000000000L + System.nanoTime() % 1000000000L);

    /**
     * Records only whether the st starts with "ST-", so runs compare equal although the tickets
     * differ.
     */
    private final TudcInnerListener.TudcLoginListener loginListener = new TudcInnerListener.TudcLoginListener() {
        @Override
        public void onTudcLoginSuccess(String st, String nickname, String avatar) {
            heard.add("success " + st.startsWith("ST-"));
        }

        @Override
        public void onTudcLoginError(int code, String msg) {
            heard.add("error " + code + " " + msg);
        }
    };

    private final TudcInnerListener.GetTudcSMSCodeListener smsListener = new TudcInnerListener.GetTudcSMSCodeListener() {
        @Override
        public void onGetTudcSMSCodeSuccess() {
            heard.add("code sent");
        }

        @Override
        public void onGetTudcSMSCodeError(int code, String msg) {
            heard.add("code error " + code);
        }
    };

    /**
     * Records the URL on completion and the code with the message on error; progress is ignored.
     */
    private final TudcInnerListener.OnFileUpLoadListener uploadListener = new TudcInnerListener.OnFileUpLoadListener() {
        @Override
        public void onProgress(Object userData, int progress) {
        }

        @Override
        public void onFileUpLoadCompleled(String fileUrl) {
            heard.add(fileUrl);
        }

        @Override
        public void onFileUpLoadError(int code, String msg) {
            heard.add("upload error " + code + " " + msg);
        }
    };

    @Before
    public void setUp() {
        Tudcsdk.sdkInitialize(RuntimeEnvironment.getApplication(), null);
    }

    /** Runs the main looper until the condition holds (results reach listeners there). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Returns after 10 seconds without failing, leaving the caller's assertion to show what
        // arrived.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round runs the tasks already posted to the main looper, then sleeps 10 ms so
            // that work on other threads can advance.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The last code the running stand-in server sent to this phone, from its log, as a user reads the SMS. */
    public static String smsCode(String phone, int businessType) {
        String code = null;
        try {
            // The path is relative to the working directory; a missing or unreadable log is
            // rethrown unchecked and fails the test.
            for (String line : Files.readAllLines(Paths.get(System.getProperty("user.dir"), "stubs/server/build/server.log"))) {
                // A matching line starts with "captcha " and its second space-separated token is
                // the code. A later match overwrites an earlier one, so the newest code wins, and
                // null is returned when no line matches.
                if (line.startsWith("captcha ") && line.endsWith(" for 234 " + phone + " businessType " + businessType)) {
                    code = line.split(" ")[1];
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return code;
    }

    private void login(String password) throws InterruptedException {
        // Waits until heard grows past its size before this call, so it waits for this login's own
        // callback.
        int before = heard.size();
        // as LoginActivity calls it: phone, country code, password
        TUDCSdkInnerManager.getManager().loginByPhoneAndPassword(phone, "234", password, loginListener);
        await(() -> heard.size() > before);
    }

    /**
     * Expects heard to be empty on entry, because it waits for sizes 1 and 2; it must be the first
     * step of a test. The code for businessType 1 is looked up only after the send callback
     * arrives.
     */
    private void register() throws Exception {
        TUDCSdkInnerManager.getManager().getSmscodeForRegister(phone, "234", smsListener);
        await(() -> heard.size() == 1);
        // as RegisterActivity calls it: phone, country code, password, code, client
        TUDCSdkInnerManager.getManager().registerByPhone(phone, "234", "secret1", smsCode(phone, 1), "joga", new TudcInnerListener.TudcRegisterListener() {
            @Override
            public void onTudcRegisterSuccess(String ticket, String userName, String passw) {
                heard.add("registered " + ticket.startsWith("ST-"));
            }

            @Override
            public void onTudcRegisterCodeError(int code, String msg) {
                heard.add("register error " + code);
            }
        });
        await(() -> heard.size() == 2);
    }

    @Test
    public void registrationWithAnSmsCodeEndsInAnStAndTakesThePhone() throws Exception {
        register();
        TUDCSdkInnerManager.getManager().getSmscodeForRegister(phone, "234", smsListener);
        await(() -> heard.size() == 3);

        // The third entry comes from asking again for a register code for the now registered
        // phone, which ends in the error method with code 111002.
        assertEquals("[code sent, registered true, code error 111002]", heard.toString());
    }

    @Test
    public void passwordLoginTradesTheTicketForAnStAndCanRunAgain() throws Exception {
        register();
        // TGT is read right after registration, so the later comparison shows that logging in
        // stores a new ticket there.
        String firstTgt = ConfigStore.getInstance("TUDC").getString("TGT");

        login("secret1");
        login("secret1");
        // A wrong password reaches onTudcLoginError with the server's code and message, 110003 and
        // "wrong password".
        login("secret2");

        assertEquals("[code sent, registered true, success true, success true, error 110003 wrong password]", heard.toString());
        assertNotEquals(firstTgt, ConfigStore.getInstance("TUDC").getString("TGT"));
    }

    @Test
    public void serverErrorCodeReachesTheErrorMethod() throws Exception {
        // Without register the phone has no account, so the login ends in code 110002.
        login("secret1");

        assertEquals("[error 110002 not registered]", heard.toString());
    }

    @Test
    public void clockRejectedByTheServerIsCorrectedAndRetriedOnce() throws Exception {
        // A stored offset of 7200000 ms puts the first request's timestamp two hours off.
        // Afterwards the offset must be back within 5 s of zero, and the listener must hear the
        // real answer instead of an error.
        ConfigStore.getInstance("TUDC").put("TIME_OFFSET", 7200000L);

        TUDCSdkInnerManager.getManager().checkPhoneNumberIsRegisted(phone, "234", new TudcInnerListener.TudcCheckPhoneNumberIsRegistedListener() {
            @Override
            public void onTudcCheckPhoneNumberIsRegistedCompleled(boolean exist) {
                heard.add("exists " + exist);
            }

            @Override
            public void onTudcCheckPhoneNumberIsRegistedError(int code, String msg) {
                heard.add("error " + code);
            }
        });
        await(() -> !heard.isEmpty());

        assertEquals("[exists false]", heard.toString());
        assertTrue(Math.abs(ConfigStore.getInstance("TUDC").getLong("TIME_OFFSET")) < 5000);
    }

    @Test
    public void passwordResetWithAnSmsCodeSetsTheNewPassword() throws Exception {
        register();
        TUDCSdkInnerManager.getManager().getSmscodeforForgotPassword(phone, "234", smsListener);
        await(() -> heard.size() == 3);

        // as RetrivePasswordActivity calls it: phone, country code, new password, code
        TUDCSdkInnerManager.getManager().resetPassWordByPhone(phone, "234", "secret2", smsCode(phone, 3), new TudcInnerListener.TudcPasswordResetListener() {
            @Override
            public void onPasswordResetCompleled() {
                heard.add("reset");
            }

            @Override
            public void onPasswordResetError(int code, String msg) {
                heard.add("reset error " + code);
            }
        });
        await(() -> heard.size() == 4);
        // The old password now fails with 110003 and the new one logs in.
        login("secret1");
        login("secret2");

        assertEquals("[code sent, registered true, code sent, reset, error 110003 wrong password, success true]", heard.toString());
    }

    @Test
    public void profileIsEditedAndReadBack() throws Exception {
        register();
        // Registration leaves the account's UID in ConfigStore, and both profile calls use it.
        String uid = ConfigStore.getInstance("TUDC").getString("UID");

        // updateProfile takes the fields as a JSON string; getProfile later returns them with the
        // cc and phone set at registration.
        TUDCSdkInnerManager.getManager().updateProfile(uid, "{\"nickname\":\"Ada\",\"sex\":\"F\",\"birthdate\":\"1990-01-02\"}", new TudcInnerListener.UpdateProfileListener() {
            @Override
            public void onUpdateProfileSuccess() {
                heard.add("updated");
            }

            @Override
            public void onUpdateProfileError(int code, String msg) {
                heard.add("update error " + code);
            }
        });
        await(() -> heard.size() == 3);
        TUDCSdkInnerManager.getManager().getProfile(uid, new TudcInnerListener.GetProfileListener() {
            @Override
            public void onGetProfileSuccess(TUDCUserProfiles profiles) {
                heard.add(profiles.nickname + " " + profiles.sex + " " + profiles.birthdate + " " + profiles.cc + " " + profiles.phone.equals(phone));
            }

            @Override
            public void onGetProfileError(int code, String msg) {
                heard.add("get error " + code);
            }
        });
        await(() -> heard.size() == 4);

        assertEquals("[code sent, registered true, updated, Ada F 1990-01-02 234 true]", heard.toString());
    }

    @Test
    public void avatarIsUploadedOnceAndThenFoundByItsChecksum() throws Exception {
        register();
        File picture = File.createTempFile("pic", ".jpg");
        // The picture's bytes are the phone number, so its checksum differs from run to run.
        Files.write(picture.toPath(), phone.getBytes());

        // as ProfileActivity calls it: file name, path, size
        TUDCSdkInnerManager.getManager().upLoadProfilePicture("pic.jpg", picture.getPath(), 250, 250, uploadListener);
        await(() -> heard.size() == 3);
        // The second upload of the same file must report the same URL, which is built from the
        // file's MD5.
        TUDCSdkInnerManager.getManager().upLoadProfilePicture("pic.jpg", picture.getPath(), 250, 250, uploadListener);
        await(() -> heard.size() == 4);

        String url = "https://cdn.app.example/avatar/" + HashUtil.fileMd5(picture.getPath()) + ".jpg";
        assertEquals("[code sent, registered true, " + url + ", " + url + "]", heard.toString());
        // Downloading that URL must give back the uploaded bytes, that is, the phone number.
        assertEquals(phone, new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string());
    }

    @Test
    public void avatarFromAMissingFileEndsInAnUploadError() throws Exception {
        // The file is named but never created, and the phone in its name keeps it apart from other
        // runs.
        File gone = new File(System.getProperty("java.io.tmpdir"), "gone-" + phone + ".jpg");

        TUDCSdkInnerManager.getManager().upLoadProfilePicture("gone.jpg", gone.getPath(), 250, 250, uploadListener);
        await(() -> !heard.isEmpty());

        assertEquals("[upload error -1 no file]", heard.toString());
    }
}
