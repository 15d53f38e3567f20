/*
 * Covers password retrieval for an account that Screens.register creates and that is then logged
 * out. RetrivePasswordActivity uses the register screen's view ids: the phone field, the get-code
 * button, the code and password fields, and the submit button. SMS codes are read back with
 * smsCode(phone, 3), whose second argument differs from the 1 that registration uses.
 */
package com.transsion.tudcui.activity.profile;

import static com.telnovel.tudcsdk.login.TUDCSdkInnerManagerTest.await;
import static com.telnovel.tudcsdk.login.TUDCSdkInnerManagerTest.smsCode;
import static com.transsion.tudcui.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.transsion.tudcui.ResourceIds.TudcuiIdRes;
import com.transsion.tudcui.Screens;
import com.transsion.tudcui.TUDCInternal;
import com.transsion.tudcui.activity.SuccessActivity;
import com.transsion.tudcui.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RetrivePasswordActivityTest {

    @Test
    public void aRegisteredPhoneGetsACodeAndANewPassword() throws Exception {
        TUDCInternal.init(RuntimeEnvironment.getApplication(), null);
        String phone = Screens.register("secret1");
        // Logs out, so the final isLogin() can only come from the login with the new password.
        TUDCInternal.logout();
        RetrivePasswordActivity retrieve = Robolectric.buildActivity(RetrivePasswordActivity.class).setup().get();
        type(retrieve, TudcuiIdRes.register_phone_EditText, phone);
        retrieve.findViewById(TudcuiIdRes.textview_get_code).performClick();
        // Polls until a code of this kind is logged for the phone, because typing the code earlier
        // would find nothing.
        await(() -> smsCode(phone, 3) != null);
        type(retrieve, TudcuiIdRes.tv_code, smsCode(phone, 3));
        type(retrieve, TudcuiIdRes.et_password, "abc456");

        retrieve.findViewById(TudcuiIdRes.register_button).performClick();
        await(retrieve::isFinishing);

        // A finished retrieval moves on to SuccessActivity.
        assertEquals(SuccessActivity.class.getName(), shadowOf(retrieve).getNextStartedActivity().getComponent().getClassName());
        // A login with abc456 succeeds only if the server replaced secret1.
        LoginActivity login = Screens.login(LoginActivity.class, phone, "abc456");
        await(login::isFinishing);
        assertTrue(TUDCInternal.isLogin());
    }

    @Test
    public void aPhoneTypedWithATrailingSpaceGetsItsCode() throws Exception {
        TUDCInternal.init(RuntimeEnvironment.getApplication(), null);
        String phone = Screens.register("secret1");
        TUDCInternal.logout();
        RetrivePasswordActivity retrieve = Robolectric.buildActivity(RetrivePasswordActivity.class).setup().get();
        // The phone number is typed with a trailing space.
        type(retrieve, TudcuiIdRes.register_phone_EditText, phone + " ");
        retrieve.findViewById(TudcuiIdRes.textview_get_code).performClick();
        // Waits for the latest dialog to close rather than for the code, so the wait also ends if
        // the request fails, and the next assertion reports that.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());

        // A code was logged for the number without the space, so the space was dropped before the
        // request.
        assertNotNull(smsCode(phone, 3));
    }
}
