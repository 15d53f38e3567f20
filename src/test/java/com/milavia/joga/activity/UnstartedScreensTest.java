/*
 * Opens screens that nothing in the app starts and drives a few of their checks. The first test
 * launches each one with an empty intent and looks for one view id per screen. The others cover
 * the picker result flowing back to the verify screen and its phone check, the report screen's
 * type choice and row recycling, and the SMS screen's SIM check. Results between separately built
 * activities are handed over by hand with receiveResult.
 */
package com.milavia.joga.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.milavia.joga.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

/**
 * Screens that nothing in the app starts: each is declared and opens with its layout. Their
 * requests (captcha, SMS code, sign-up, password change, report) only build parameters, as written.
 */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {

    @Test
    public void eachOpensWithItsLayout() {
        // Each pair is a screen class and a view id its layout must contain; the unchecked cast
        // below relies on every first element being an Activity subclass.
        Object[][] screens = {{TRVerifyActivity.class, R.id.ql}, {TRSignUpActivity.class, R.id.e5}, {TRResetActivity.class, R.id.e8},
                {TRSendSMSActivity.class, R.id.e7}, {TRCountryPickerActivity.class, R.id.n9}, {TRNewUserAccountActivity.class, R.id.l7},
                {TRReportActivity.class, R.id.v0}};
        for (Object[] screen : screens) {
            // An empty intent carries no extras, so each screen must open without any.
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen[0], new Intent()).setup().get();
            assertNotNull(screen[0].toString(), activity.findViewById((Integer) screen[1]));
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void verifyTakesCountryFromPickerAndChecksPhone() {
        TRVerifyActivity verify = Robolectric.buildActivity(TRVerifyActivity.class).setup().get();
        // The click on R.id.ql is expected to start an activity for result, and the recorded
        // intent is used to build the picker.
        verify.findViewById(R.id.ql).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(verify).getNextStartedActivityForResult();
        TRCountryPickerActivity picker = Robolectric.buildActivity(TRCountryPickerActivity.class, pick.intent).setup().visible().get();
        ((TextView) picker.findViewById(R.id.ec)).setText("ghana");
        // The idle lets the picker react to the typed text before its first row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = picker.findViewById(R.id.n9);
        list.getChildAt(0).performClick();
        // The picker's result code and intent are passed to the verify screen as if its request
        // had returned; after that R.id.ql must read +233.
        shadowOf(verify).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("+233", ((TextView) verify.findViewById(R.id.ql)).getText().toString());
        // A phone number too short for any country.
        ((TextView) verify.findViewById(R.id.e_)).setText("123");
        ((TextView) verify.findViewById(R.id.e6)).setText("x4k");
        // One second of looper time is advanced, and R.id.r5 must be enabled by then so the click
        // below reaches the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(verify.findViewById(R.id.r5).isEnabled());
        verify.findViewById(R.id.r5).performClick();
        // The error is set on R.id.e_, the field holding "123", and its text is R.string.hl.
        assertEquals(verify.getString(R.string.hl), ((TextView) verify.findViewById(R.id.e_)).getError().toString());
    }

    @Test
    public void reportNeedsAType() {
        TRReportActivity report = Robolectric.buildActivity(TRReportActivity.class).setup().get();
        // With no type chosen, a click on R.id.qw is expected to toast R.string.is.
        report.findViewById(R.id.qw).performClick();
        assertEquals(report.getString(R.string.is), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportRowsShowTheirOwnChoiceAndType10NeedsNoText() throws Exception {
        TRReportActivity report = Robolectric.buildActivity(TRReportActivity.class).setup().visible().get();
        // the types reply, handed on as loadReportTypes does
        JSONArray types = new JSONArray();
        // Thirty types make the list long enough that scrolling from position 9 to 29 recycles
        // rows.
        for (int id = 1; id <= 30; id++) {
            types.put(new JSONObject().put("id", id).put("desc", "Reason " + id));
        }
        // The private methods are called by reflection with a reply built here, so no request is
        // made. parseReportEntries takes an object whose list array holds id and desc pairs, and
        // bindReportList then fills the list.
        ReflectionHelpers.callInstanceMethod(report, "parseReportEntries", ClassParameter.from(JSONObject.class, new JSONObject().put("list", types)));
        ReflectionHelpers.callInstanceMethod(report, "bindReportList");
        RecyclerView list = ReflectionHelpers.getField(report.findViewById(R.id.v0), "recyclerView");
        // Position 9 holds id 10; its checkbox is clicked once the row has been laid out.
        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.report_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // scrolled away, row 10's view serves other reasons, which stay unchecked
        list.scrollToPosition(29);
        shadowOf(Looper.getMainLooper()).idle();
        // Every row on screen after the scroll must be unchecked, including the view that showed
        // position 9, so the checked state has to follow the data and not the recycled view.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertFalse(((CheckBox) list.getChildAt(i).findViewById(R.id.report_check)).isChecked());
        }
        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.report_check)).isChecked());

        // With id 10 chosen and no text entered, a click on R.id.qw is expected to change its own
        // text to R.string.it.
        report.findViewById(R.id.qw).performClick();
        assertEquals(report.getString(R.string.it), ((TextView) report.findViewById(R.id.qw)).getText().toString());
    }

    @Test
    public void smsNeedsASim() {
        // The name from toUserName is shown in R.id.r8 after "TO: ".
        Intent intent = new Intent().putExtra("toUserName", "Ben").putExtra("toPhone", "233201234567");
        TRSendSMSActivity sms = Robolectric.buildActivity(TRSendSMSActivity.class, intent).setup().get();
        assertEquals("TO: Ben", ((TextView) sms.findViewById(R.id.r8)).getText().toString());
        // The SIM state is set to absent after launch and before the click, so the check runs when
        // R.id.r5 is clicked.
        shadowOf((TelephonyManager) sms.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        sms.findViewById(R.id.r5).performClick();
        assertEquals(sms.getString(R.string.go), ShadowToast.getTextOfLatestToast());
    }
}
