package com.transsion.tudcui.activity.profile;

import static com.transsion.tudcui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.ListView;

import com.andexert.library.RippleView;
import com.byl.datepicker.WheelView;
import com.telnovel.tudcsdk.login.AccountServer;
import com.transsion.tudcui.ResourceIds;
import com.transsion.tudcui.ResourceIds.TudcuiIdRes;
import com.transsion.tudcui.Screens;
import com.transsion.tudcui.TUDCInternal;
import com.transsion.tudcui.activity.login.phonesel.PinnedSectionListActivity;

import org.junit.After;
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
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        TUDCInternal.init(RuntimeEnvironment.getApplication(), null);
        server = new AccountServer();
        Screens.loggedIn(7, "token-7");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the activity that activity started for a result, and hands its result back. */
    private static <T extends Activity> T answer(Activity activity, Class<T> type, java.util.function.Consumer<T> use) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        T started = Robolectric.buildActivity(type, request.intent).setup().get();
        use.accept(started);
        shadowOf(activity).receiveResult(request.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        return started;
    }

    @Test
    public void profileIsShownThenGenderBirthdateAndCountryAreEditedAndSaved() throws Exception {
        server.reply("/api/profile/v1/get", 200, "{\"code\":0,\"nickname\":\"Ada\",\"sex\":\"F\",\"country\":\"Nigeria\",\"phone\":\"8012345678\",\"birthdate\":\"1990-01-02\"}")
                .reply("/api/profile/v1/edit", 200, "{\"code\":0}");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        AccountServer.await(() -> "8012345678".equals(text(profile, TudcuiIdRes.personal_info_phone)));
        assertEquals("Female", text(profile, TudcuiIdRes.personal_info_gender));
        assertEquals("Nigeria", text(profile, TudcuiIdRes.personal_info_country));

        profile.findViewById(TudcuiIdRes.personal_info_modify).performClick();
        ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        edit.findViewById(TudcuiIdRes.layout_gender).performClick();
        ShadowDialog.getLatestDialog().findViewById(TudcuiIdRes.rb_male).performClick();
        edit.findViewById(TudcuiIdRes.layout_birthday).performClick();
        answer(edit, AgeActivity.class, age -> {
            ((WheelView) age.findViewById(TudcuiIdRes.month)).setCurrentItem(5);
            age.findViewById(TudcuiIdRes.age_return).performClick();
        });
        edit.findViewById(TudcuiIdRes.layout_country).performClick();
        answer(edit, PinnedSectionListActivity.class, picker -> {
            ListView list = picker.findViewById(ResourceIds.id.country_list);
            for (int i = 0; i < list.getCount(); i++) {
                if (list.getAdapter().getItem(i).toString().equals("Kenya")) {
                    list.performItemClick(null, i, i);
                }
            }
        });
        assertEquals("Male", text(edit, TudcuiIdRes.edit_personal_info_gender));
        assertEquals("1990-06-02", text(edit, TudcuiIdRes.edit_personal_info_birthday));

        edit.onComplete((RippleView) edit.findViewById(TudcuiIdRes.edit_personal_info_save));
        AccountServer.await(edit::isFinishing);

        AccountServer.Call saved = server.last("/api/profile/v1/edit");
        assertEquals("M", saved.body.getString("sex"));
        assertEquals("1990-06-02", saved.body.getString("birthdate"));
        assertEquals("Kenya", saved.body.getString("country"));
        assertEquals("254", saved.body.getString("cc"));
        assertEquals("Kenya", TUDCInternal.getProfile().getCountry());
    }

    @Test
    public void aCroppedPictureIsUploadedAndBecomesTheAvatar() throws Exception {
        String url = "https://cdn.app.example/avatar-7.jpg";
        server.reply("/service/media/file/v1/checksum", 200, "{\"code\":0,\"fileUrl\":\"\"}")
                .reply("/service/media/file/v1/upload", 200, "{\"code\":0,\"fileUrl\":\"" + url + "\"}")
                .reply("/api/profile/v1/edit", 200, "{\"code\":0}");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        Files.write(new File(Environment.getExternalStorageDirectory(), "tudc/pic.jpg").toPath(), new byte[]{1, 2, 3});

        // what the cropper answers once it wrote the picture
        profile.onActivityResult(3, Activity.RESULT_OK, null);
        AccountServer.await(() -> url.equals(TUDCInternal.getProfile().getAvatar()));

        assertEquals(url, TUDCInternal.getProfile().getAvatar());
        assertEquals(url, server.last("/api/profile/v1/edit").body.getString("avatar"));
    }
}
