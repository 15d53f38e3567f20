/*
 * Launches the media collection screen with publish_tag set to picture and checks that the
 * fragment in its container is TRPictureSelectionFragment.
 */
package com.milavia.joga.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.milavia.joga.R;
import com.milavia.joga.fragment.TRPictureSelectionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TRMediaCollectActivityTest {

    @Test
    public void picturePostOpensThePictureSelection() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TRMediaCollectActivity.class).putExtra("publish_tag", "picture");
        TRMediaCollectActivity activity = Robolectric.buildActivity(TRMediaCollectActivity.class, intent).setup().visible().get();
        // The lookup is by container id, so only the fragment currently placed in
        // media_collect_container counts.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.media_collect_container) instanceof TRPictureSelectionFragment);
    }
}
