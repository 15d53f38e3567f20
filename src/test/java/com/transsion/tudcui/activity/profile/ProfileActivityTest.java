/*
 * Drives the profile screens for a freshly registered, logged-in account. ProfileActivity shows
 * what the server holds. ProfileEditActivity edits gender through a dialog, and birthday and
 * country through two child activities started for a result. answer() builds each child by hand
 * and returns its result, because nothing else starts it. shown() rebuilds ProfileActivity over an
 * empty local Profile, so values it displays must come back through a server sync. The avatar path
 * feeds the cropper's answer straight into onActivityResult.
 */
package com.transsion.tudcui.activity.profile;

import static com.telnovel.tudcsdk.login.TUDCSdkInnerManagerTest.await;
import static com.transsion.tudcui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.ListView;

import com.andexert.library.RippleView;
import com.byl.datepicker.WheelView;
import com.transsion.tudc.core.request.encrypt.HashUtil;
import com.transsion.tudcui.ResourceIds;
import com.transsion.tudcui.ResourceIds.TudcuiIdRes;
import com.transsion.tudcui.Screens;
import com.transsion.tudcui.TUDCInternal;
import com.transsion.tudcui.activity.login.phonesel.PinnedSectionListActivity;
import com.transsion.tudcui.bean.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    /**
     * The number registered in setUp. shown() waits for it to appear as the sign that the sync has
     * finished.
     */
    private String phone;

    @Before
    public void setUp() throws Exception {
        TUDCInternal.init(RuntimeEnvironment.getApplication(), null);
        phone = Screens.register("secret1");
    }

    /** Starts the activity that activity started for a result, and hands its result back. */
    private static <T extends Activity> T answer(Activity activity, Class<T> type, java.util.function.Consumer<T> use) {
        // Takes the newest for-result request. The caller must first click whatever starts the
        // child, or there is no request to take.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        T started = Robolectric.buildActivity(type, request.intent).setup().get();
        use.accept(started);
        // The child's result code and intent go back under the original request intent, so the
        // parent's onActivityResult handles them as a delivered result.
        shadowOf(activity).receiveResult(request.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        return started;
    }

    /** A profile screen showing what the server holds, once its sync is done. */
    private ProfileActivity shown() throws InterruptedException {
        // Replaces the cached profile with an empty one, so any value shown afterwards came from
        // the server.
        TUDCInternal.setProfile(new Profile());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The phone field fills in only after the sync. Waiting on it keeps assertions from
        // reading the empty profile.
        await(() -> phone.equals(text(profile, TudcuiIdRes.personal_info_phone)));
        return profile;
    }

    @Test
    public void profileIsShownThenGenderBirthdateAndCountryAreEditedAndSaved() throws Exception {
        ProfileActivity profile = shown();

        profile.findViewById(TudcuiIdRes.personal_info_modify).performClick();
        ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        edit.findViewById(TudcuiIdRes.layout_gender).performClick();
        ShadowDialog.getLatestDialog().findViewById(TudcuiIdRes.rb_female).performClick();
        edit.findViewById(TudcuiIdRes.layout_birthday).performClick();
        // Wheel index 5 is the sixth month, so the birthday becomes June. The asserted value is
        // 1990-06-01.
        answer(edit, AgeActivity.class, age -> {
            ((WheelView) age.findViewById(TudcuiIdRes.month)).setCurrentItem(5);
            age.findViewById(TudcuiIdRes.age_return).performClick();
        });
        edit.findViewById(TudcuiIdRes.layout_country).performClick();
        answer(edit, PinnedSectionListActivity.class, picker -> {
            ListView list = picker.findViewById(ResourceIds.id.country_list);
            // Scans every row for Kenya instead of using the section index, and clicks the
            // matching row.
            for (int i = 0; i < list.getCount(); i++) {
                if (list.getAdapter().getItem(i).toString().equals("Kenya")) {
                    list.performItemClick(null, i, i);
                }
            }
        });
        assertEquals("Female", text(edit, TudcuiIdRes.edit_personal_info_gender));
        assertEquals("1990-06-01", text(edit, TudcuiIdRes.edit_personal_info_birthday));

        // Calls the save handler directly, with the save button as its RippleView.
        edit.onComplete((RippleView) edit.findViewById(TudcuiIdRes.edit_personal_info_save));
        await(edit::isFinishing);
        // The saved country is already in the local profile by the time the edit screen finishes.
        assertEquals("Kenya", TUDCInternal.getProfile().getCountry());

        // A new screen over an emptied profile, so the values checked below can only have come
        // back from the server.
        profile = shown();
        assertEquals("Female", text(profile, TudcuiIdRes.personal_info_gender));
        assertEquals("1990-06-01", text(profile, TudcuiIdRes.personal_info_birthday));
        assertEquals("Kenya", text(profile, TudcuiIdRes.personal_info_country));
    }

    @Test
    public void savingOnlyTheGenderKeepsTheCountryCode() throws Exception {
        ProfileActivity profile = shown();

        profile.findViewById(TudcuiIdRes.personal_info_modify).performClick();
        ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        edit.findViewById(TudcuiIdRes.layout_gender).performClick();
        ShadowDialog.getLatestDialog().findViewById(TudcuiIdRes.rb_female).performClick();
        edit.onComplete((RippleView) edit.findViewById(TudcuiIdRes.edit_personal_info_save));
        await(edit::isFinishing);

        // Saving only the gender must keep the country code 234 that the account already had.
        assertEquals("234", TUDCInternal.getProfile().getCc());
    }

    @Test
    public void aCroppedPictureIsUploadedAndBecomesTheAvatar() throws Exception {
        // Not built through shown(), because this test needs only a running screen to receive the
        // result.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        File picture = new File(Environment.getExternalStorageDirectory(), "tudc/pic.jpg");
        Files.write(picture.toPath(), phone.getBytes());
        // The expected URL names the picture by the MD5 of its file. Writing the phone number,
        // which differs between registrations, changes that hash.
        String url = "https://cdn.app.example/avatar/" + HashUtil.fileMd5(picture.getPath()) + ".jpg";

        // what the cropper answers once it wrote the picture
        profile.onActivityResult(3, Activity.RESULT_OK, null);
        // Waits until the upload's URL becomes the cached avatar.
        await(() -> url.equals(TUDCInternal.getProfile().getAvatar()));
        // A synced screen then confirms that the server holds the same URL.
        shown();

        assertEquals(url, TUDCInternal.getProfile().getAvatar());
    }

    @Test
    public void aCancelledCropUploadsNothing() throws Exception {
        ProfileActivity profile = shown();
        File picture = new File(Environment.getExternalStorageDirectory(), "tudc/pic.jpg");
        Files.write(picture.toPath(), phone.getBytes());
        // The avatar as synced, before the crop is cancelled.
        String avatar = TUDCInternal.getProfile().getAvatar();

        // what the cropper answers when the user backs out of it
        profile.onActivityResult(3, Activity.RESULT_CANCELED, null);
        // an upload and its avatar change take well under that against the stand-in
        long end = System.currentTimeMillis() + 2000;
        // Busy-waits two seconds, because no event marks that nothing happened.
        await(() -> System.currentTimeMillis() > end);

        // assertEquals treats two nulls as equal, so this holds whether or not the account had an
        // avatar.
        assertEquals(avatar, TUDCInternal.getProfile().getAvatar());
    }
}
