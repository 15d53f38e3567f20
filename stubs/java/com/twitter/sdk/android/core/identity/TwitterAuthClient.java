// Stand-in for the Twitter SDK's TwitterAuthClient. authorize() starts the sign-in screen for a
// result; the calling activity hands that result to onActivityResult, which answers the callback.
// Sign-in is a service of Twitter's: this stand-in has none, so the result comes from whatever
// answers the intent (extras "tk", "ts", "user_id").
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.AUTHORIZE";
    private Callback<TwitterSession> callback;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        try {
            activity.startActivityForResult(new Intent(ACTION_AUTHORIZE), TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            this.callback = null;
            callback.failure(new TwitterException("Authorize failed."));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback<TwitterSession> callback = this.callback;
        if (requestCode != TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE || callback == null) {
            return;
        }
        this.callback = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("tk")) {
            callback.success(new Result<>(new TwitterSession(data.getStringExtra("tk"),
                    data.getStringExtra("ts"), data.getLongExtra("user_id", 0))));
        } else {
            callback.failure(new TwitterException("Authorize failed."));
        }
    }
}
