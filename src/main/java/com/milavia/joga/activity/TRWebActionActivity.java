/*
 * Opens the screen named by a VIEW intent's URI query. A userId opens that user's page; otherwise
 * an id loads the post and opens its detail, and anything else opens the main screen. The activity
 * finishes itself once it has started the next screen.
 */
package com.milavia.joga.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.milavia.components.action.ActionController;
import com.milavia.components.net.ApiResponse;
import com.milavia.components.entry.TRPostContentEntry;
import com.milavia.components.api.ApiRequests;

import java.util.List;

public class TRWebActionActivity extends TRBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // handleIntent runs only for ACTION_VIEW intents.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            handleIntent(intent);
        }
    }

    public void handleIntent(Intent intent) {
        Uri uri = intent.getData();
        String userId = null;
        String id = null;String type = null;
        if (uri != null) {
            userId = uri.getQueryParameter("userId");
            id = uri.getQueryParameter("id");
            type = uri.getQueryParameter("type");
        }
        // userId wins when both are present, and an empty value counts as missing, so
        // "?userId=&id=5" loads post 5.
        if (!TextUtils.isEmpty(userId)) {
            openPersonalPage(userId);
            finish();
        } else if (!TextUtils.isEmpty(id)) {
            // A type of "video" selects 1, and any other or missing type selects 2; this branch
            // does not finish here, because the request callback does.
            loadPostById(id, type != null && type.equals("video")? 1 : 2);
        } else {
            openMain();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void openPersonalPage(String userSn) {
        Intent intent = new Intent();
        intent.setClass(this, TRPersonalPageActivity.class);
        // The user id is sent under the key otherSn, with fromWeb marking that the page was opened
        // from a link.
        intent.putExtra("otherSn", userSn);
        intent.putExtra("fromWeb", true);
        startActivity(intent);
    }

    private void openPostDetail(TRPostContentEntry postContentEntry) {
        Intent intent = new Intent();
        // This putExtra overload accepts only a Parcelable or Serializable value, so the entry
        // must be one of these.
        intent.putExtra("postContentEntry", postContentEntry);
        intent.putExtra("fromWeb", true);
        intent.setClass(this, TRPostDetailActivity.class);
        startActivity(intent);
    }

    private void openMain() {
        Intent intent = new Intent();
        intent.setClass(this, TRMainActivity.class);
        startActivity(intent);
    }

    private void loadPostById(String postId, int type) {

        try {
            ApiRequests.submitReport(getApplicationContext(), type, postId, new ActionController(){

                @Override
                public void report(ApiResponse response) {
                    super.report(response);
                    // A failed request falls back to the main screen.
                    openMain();
                    finish();
                }

                @Override
                public void notifyAndReport(ApiResponse response) {
                    super.notifyAndReport(response);
                    // Only a JSON body with code 1000 is parsed: the first entry of the list is
                    // opened, and an empty or null list falls back to the main screen.
                    if ((response != null) && (response.asJson() != null) && (response.getCode() == 1000)) {

                        try {
                            List<TRPostContentEntry> contentEntries = TRPostContentEntry.parseArray(response.asJson());
                            if (contentEntries != null && contentEntries.size() > 0) {
                                openPostDetail(contentEntries.get(0));
                            } else {
                                openMain();
                            }
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        openMain();
                        finish();
                    }
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
