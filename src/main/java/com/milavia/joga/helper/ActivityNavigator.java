/*
 * Builds explicit intents for the main, personal page, post detail and image preview screens and
 * attaches the extras each one reads under fixed keys. Every one of them goes through the private
 * start step, which ignores a null context and adds the new-task flag when the context is not an
 * activity.
 */
package com.milavia.joga.helper;

import android.content.Context;
import android.content.Intent;

import com.milavia.components.entry.TRPostContentEntry;
import com.milavia.joga.activity.TRImagesActivity;
import com.milavia.joga.activity.TRMainActivity;
import com.milavia.joga.activity.TRPersonalPageActivity;
import com.milavia.joga.activity.TRPostDetailActivity;

/**
 * Opens the app's screens with the extras each one reads.
 */
public class ActivityNavigator {

    public static void openMain(Context context) {
        start(context, new Intent(context, TRMainActivity.class));
    }

    public static void openPersonalPage(Context context, String userId) {
        Intent intent = new Intent(context, TRPersonalPageActivity.class);
        // The user id is stored under the key "otherSn", not under its parameter name.
        intent.putExtra("otherSn", userId);
        start(context, intent);
    }

    public static void openPostDetail(Context context, TRPostContentEntry entry) {
        Intent intent = new Intent(context, TRPostDetailActivity.class);
        // Uses the same key as openImagePreview, so both screens find the entry under
        // "postContentEntry".
        intent.putExtra("postContentEntry", entry);
        start(context, intent);
    }

    public static void openImagePreview(Context context, TRPostContentEntry entry, int position) {
        // Defaults fromDetail to false.
        openImagePreview(context, entry, position, false);
    }

    public static void openImagePreview(Context context, TRPostContentEntry entry, int position, boolean fromDetail) {
        Intent intent = new Intent(context, TRImagesActivity.class);
        intent.putExtra("postContentEntry", entry);
        // The position is passed on as given, with no check against the entry's images.
        intent.putExtra("position", position);
        intent.putExtra("fromDetail", fromDetail);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // With a null context it returns without a sign, so no screen opens.
        if (context == null) return;
        // A context that is not an activity needs a new task.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
