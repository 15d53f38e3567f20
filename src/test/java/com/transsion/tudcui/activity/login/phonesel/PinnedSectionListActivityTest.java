/*
 * Checks the country picker, both launched from the login screen and on its own. Rows are located
 * through the adapter's SectionIndexer: getPositionForSection(letter - 'A') gives that letter's
 * header row, and countries follow it alphabetically. A click must return the country name and
 * dialling code as the activity result. The first test passes that result back to LoginActivity by
 * hand through receiveResult.
 */
package com.transsion.tudcui.activity.login.phonesel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.transsion.tudcui.ResourceIds;
import com.transsion.tudcui.ResourceIds.TudcuiIdRes;
import com.transsion.tudcui.TUDCInternal;
import com.transsion.tudcui.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Picking a country from the login screen, out of the bundled mcc2mnc.txt. */
@RunWith(RobolectricTestRunner.class)
public class PinnedSectionListActivityTest {

    @Test
    public void pickedCountryFillsTheLoginScreen() {
        TUDCInternal.init(RuntimeEnvironment.getApplication(), null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(TudcuiIdRes.country_and_contryCode).performClick();
        // The login screen starts the picker for a result. The recorded request is reused both to
        // build the picker and to route its result back.
        ShadowActivity.IntentForResult pick = shadowOf(login).getNextStartedActivityForResult();
        PinnedSectionListActivity picker = Robolectric.buildActivity(PinnedSectionListActivity.class, pick.intent).setup().get();
        ListView list = picker.findViewById(ResourceIds.id.country_list);

        // the fast-scroll index knows where each letter's header stands: K after its predecessors
        int kenya = ((SectionIndexer) list.getAdapter()).getPositionForSection('K' - 'A') + 1;
        // The header row plus 1 is the first country under K, which must be Kenya.
        assertEquals("Kenya", list.getAdapter().getItem(kenya).toString());
        // Position and id get the same value. No row view is passed.
        list.performItemClick(null, kenya, kenya);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Hands the picker's result intent back to LoginActivity under the original request, which
        // fills the country and code fields.
        shadowOf(login).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("Kenya", ((TextView) login.findViewById(TudcuiIdRes.login_country)).getText().toString());
        assertEquals("254", ((TextView) login.findViewById(TudcuiIdRes.login_countryCode)).getText().toString());
    }

    @Test
    public void aHyphenatedNameIsOneCountryWithItsCode() {
        // Built without an intent, so the picker runs standalone with no caller.
        PinnedSectionListActivity picker = Robolectric.buildActivity(PinnedSectionListActivity.class).setup().get();
        ListView list = picker.findViewById(ResourceIds.id.country_list);

        // G holds Germany, Ghana and Guinea-Bissau
        int guineaBissau = ((SectionIndexer) list.getAdapter()).getPositionForSection('G' - 'A') + 3;
        // Header plus 1 is Germany, plus 2 is Ghana, and plus 3 reaches Guinea-Bissau.
        list.performItemClick(null, guineaBissau, guineaBissau);

        // The hyphen stays inside a single name, and 245 is paired with the whole name. The extras
        // are named country and countryCode.
        assertEquals("Guinea-Bissau", shadowOf(picker).getResultIntent().getStringExtra("country"));
        assertEquals("245", shadowOf(picker).getResultIntent().getStringExtra("countryCode"));
    }
}
