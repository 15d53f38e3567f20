/*
 * Collects feedback text and an optional contact, checks that the text isn't blank and the network
 * is available, then sends both through ApiRequests.submitFeedback. One onClick serves the back
 * control and the submit button; the submit button stays disabled while a request is pending and
 * is re-enabled by either callback.
 */
package com.milavia.joga.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.milavia.components.action.ActionController;
import com.milavia.components.api.ApiRequests;
import com.milavia.components.net.ApiResponse;
import com.milavia.components.utils.ToastUtils;
import com.milavia.joga.R;

/**
 * Sends the user's feedback, with an optional contact, to the server.
 */
public class TRFeedbackActivity extends TRBaseActivity implements View.OnClickListener {
    private EditText contentEdit;
    private EditText contactEdit;
    private View submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        contentEdit = (EditText) findViewById(R.id.feedback_content);
        contactEdit = (EditText) findViewById(R.id.feedback_contact);
        submitButton = findViewById(R.id.feedback_submit);
        submitButton.setOnClickListener(this);
        // R.id.hb is the back control; onClick tells it apart from submit by id.
        findViewById(R.id.hb).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hb) {
            finish();
            return;
        }
        // Whitespace-only text trims to empty and is refused, e.g. "  " shows the feedback_empty
        // toast without sending a request.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(this, getString(R.string.feedback_empty));
            return;
        }
        if (!checkNetwork()) return;
        // Disabled so a second tap can't send the same feedback again before the reply arrives.
        submitButton.setEnabled(false);
        ApiRequests.submitFeedback(this, content, contactEdit.getText().toString().trim(), new ActionController() {
            @Override
            public void notifyAndReport(ApiResponse response) {
                super.notifyAndReport(response);
                submitButton.setEnabled(true);
                // Code 1000 counts as success; any other code shows the server's message, a null
                // response shows R.string.dn, and in both cases the screen stays open.
                if (response != null && response.getCode() == 1000) {
                    ToastUtils.showToast(TRFeedbackActivity.this, getString(R.string.feedback_sent));
                    finish();
                } else {
                    ToastUtils.showToast(TRFeedbackActivity.this, response != null ? response.getMessage() : getString(R.string.dn));
                }
            }

            @Override
            public void report(ApiResponse response) {
                super.report(response);
                submitButton.setEnabled(true);
                ToastUtils.showToast(TRFeedbackActivity.this, response != null ? response.getMessage() : getString(R.string.dn));
            }
        });
    }
}
