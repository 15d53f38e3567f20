package com.transsion.tudcui;

import static com.telnovel.tudcsdk.login.TUDCSdkInnerManagerTest.await;
import static com.telnovel.tudcsdk.login.TUDCSdkInnerManagerTest.smsCode;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.transsion.tudcui.ResourceIds.TudcuiIdRes;
import com.transsion.tudcui.activity.SuccessActivity;
import com.transsion.tudcui.activity.register.RegisterActivity;

import org.robolectric.Robolectric;

/** Test helper: what the account screens' tests do to views, and a new account at the stand-in server. */
public final class Screens {
    private Screens() {
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Registers a new phone number through the register screen, with the SMS code from the server's log; ends on the success screen, logged in. */
    public static String register(String password) throws InterruptedException {
        String phone = String.valueOf(8000000000L + System.nanoTime() % 1000000000L);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, TudcuiIdRes.register_phone_EditText, phone);
        register.findViewById(TudcuiIdRes.textview_get_code).performClick();
        await(() -> smsCode(phone, 1) != null);
        type(register, TudcuiIdRes.tv_code, smsCode(phone, 1));
        type(register, TudcuiIdRes.et_password, password);
        register.findViewById(TudcuiIdRes.register_button).performClick();
        await(register::isFinishing);
        Intent success = shadowOf(register).getNextStartedActivity();
        assertEquals(SuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(phone, success.getStringExtra("register"));
        return phone;
    }

    /** Opens a login screen of the given type and logs in with phone and password. */
    public static <T extends Activity> T login(Class<T> type, String phone, String password) {
        T login = Robolectric.buildActivity(type).setup().get();
        type(login, TudcuiIdRes.login_username, phone);
        type(login, TudcuiIdRes.et_password, password);
        login.findViewById(TudcuiIdRes.login_button).performClick();
        return login;
    }
}
