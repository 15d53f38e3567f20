package com.milavia.joga.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TRWebActionActivityTest {

    @Test
    public void sharedProfileLinkOpensTheProfile() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://web.shareapp.example/v1/share.html?userId=1002"))
                .addCategory(Intent.CATEGORY_BROWSABLE).setPackage("com.milavia.joga");
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(TRWebActionActivity.class.getName(), handler.activityInfo.name);

        TRWebActionActivity activity = Robolectric.buildActivity(TRWebActionActivity.class, link).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TRPersonalPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", next.getStringExtra("otherSn"));
    }
}
