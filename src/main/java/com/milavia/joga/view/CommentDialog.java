/*
 * Collects a comment for one video and posts it through ApiRequests.postMovieComment, with the
 * result arriving in sendCallback. initViews reads the video's id, sn and description from the
 * dialog arguments, then initViews2 binds the input and send button. The text watcher enables the
 * send button only while the input holds non-whitespace text. A click on the send button passes
 * network and login checks, disables the button and submits. The callback either clears the input
 * and posts bus event 105 with the video id, or re-enables the button and shows the error.
 * itemClickListener opens a personal page for the comment's user sn.
 */
package com.milavia.joga.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.milavia.components.api.ApiRequests;
import com.milavia.components.action.ActionController;
import com.milavia.components.entry.TRVideoCommentEntry;
import com.milavia.components.net.ApiResponse;
import com.milavia.components.net.NetworkUtils;
import com.milavia.components.utils.StringUtils2;
import com.milavia.components.utils.ToastUtils;
import com.milavia.core.event.BusEvent;
import com.milavia.core.event.EventBus;
import com.milavia.joga.R;
import com.milavia.joga.activity.TRPersonalPageActivity;
import com.milavia.joga.adapter.CommentAdapter;
import com.milavia.joga.analytics.events.SimpleEvents;
import com.milavia.joga.application.TRApplication;
import com.milavia.joga.dialog.BaseDialog;
import com.milavia.joga.helper.ErrorMessageHelper;
import com.milavia.joga.manager.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电影评论输入框
 */
public class CommentDialog extends BaseDialog implements View.OnClickListener {
    
    private EditText commentInput;//评论输入框
    private TextView sendButton;//评论发送按钮
    private String videoSn;
    private long videoId;
    private String videoDescription;
    private String videoCode;
    private int pageIndex = 1;
    private int pageSize = 20;
    private List<TRVideoCommentEntry> commentList = new ArrayList<>();
    private InputMethodManager inputMethodManager;
    //跳转个人页面的监听器
    private CommentAdapter.OnCommentClickListener itemClickListener = new CommentAdapter.OnCommentClickListener() {
        @Override
        public void onCommentClick(View view, TRVideoCommentEntry trVideoCommentEntry) {
            // Only clicks on the view with id R.id.gi are handled; any other view id falls through
            // and does nothing.
            switch (view.getId()) {
                case R.id.gi://评论人头像
                    Intent profileIntent = new Intent();
                    TRApplication app = TRApplication.getInstance();
                    profileIntent.setClass(app, TRPersonalPageActivity.class);
                    profileIntent.putExtra("otherSn", trVideoCommentEntry.mCommentUserSn);
                    // FLAG_ACTIVITY_NEW_TASK is required here because the activity is started from
                    // the application context rather than from an Activity.
                    profileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    app.startActivity(profileIntent);
                    break;
            }
        }
    };

    @Override
    protected void initViews() {
        // These casts unbox directly, so a missing or differently typed "videoId" or "position"
        // entry throws instead of falling back to a default.
        videoId = (long) arguments.get("videoId");
        videoSn = (String) arguments.get("videosn");
        int position = (int) arguments.get("position");
        videoDescription = (String) arguments.get("videoDesc");
        // videoCode is the decimal string of videoId, e.g. 42 becomes "42", and is used as the
        // VideoCode map value.
        videoCode = String.valueOf(videoId);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // inputMethodManager is set before the views are wired, so onClick can always hide the
        // keyboard.
        initViews2();
    }

    // 初始化控件
    private void initViews2() {
        commentInput = (EditText) contentView.findViewById(R.id.dj);
        commentInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                }
                return false;
            }
        });
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text made only of spaces counts as empty, so the button stays disabled and half
                // transparent; any visible character enables it at full opacity.
                if (s != null && s.toString().trim().length() > 0) {
                    sendButton.setEnabled(true);
                    sendButton.setAlpha(1.0f);

                    int length = s.length();
                    // The length check uses the untrimmed text, so once it reaches 119 characters
                    // the toast R.string.br shows on every further edit, e.g. both the 119th and
                    // the 120th typed character.
                    if (length >= 119) {
                        String charSequence = context.getResources().getString(R.string.br);
                        ToastUtils.showToast(context, charSequence);
                    }
                } else {
                    sendButton.setEnabled(false);
                    sendButton.setAlpha(0.5f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The watcher reads sendButton only on text changes, which come after this assignment, so
        // the lookup order leaves no null access.
        sendButton = (TextView) contentView.findViewById(R.id.r5);
        // Starts dimmed to match the empty input.
        sendButton.setAlpha(0.5f);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.r5) {
            // Ignores taps while the button is disabled, e.g. while a request is in flight.
            if(!sendButton.isEnabled()){
                return;
            }
            // Network and login are checked before anything is sent; either failure returns and
            // leaves the button as it was.
            if (!NetworkUtils.isNetworkConnected(context)) {
                ToastUtils.showToast(context, context.getResources().getString(R.string.gc));
                return;
            }
            if (!UserSession.isLoggedIn()) {
                UserSession.showLoginDialog(context);//登录
                return;
            }

            SimpleEvents.logEvent("write_comment_send");
            Map<String, String> movieinfo = new HashMap<>();
            movieinfo.put("VideoCode", videoCode);
            movieinfo.put("VideoDescription", videoDescription);
            //判断输入框是否是空
            if (StringUtils2.isBlank(commentInput.getText().toString().trim())) {
                // Reached only when the trimmed text is blank, which the watcher normally prevents
                // by disabling the button.
                ToastUtils.showToast(context, context.getResources().getString(R.string.fb));
            } else {
                // Disabling before submitComment keeps a second tap from posting again until
                // sendCallback re-enables the button.
                sendButton.setEnabled(false);
                sendButton.setText(context.getResources().getString(R.string.jl));
                sendButton.setAlpha(0.5f);
                submitComment();
                inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0); //强制隐藏键盘

            }
        }
    }

    private void submitComment() {
        sendCommentRequest();
    }

    // 提交评论
    private void sendCommentRequest() {
        // The untrimmed text is escaped with StringUtils2.escapeUnicode, so leading and trailing
        // spaces are sent as well.
        String unicodeComment = StringUtils2.escapeUnicode(commentInput
                .getText().toString());
        // Sends the cached user id and token from UserSession together with the video id and sn;
        // the outcome is delivered to sendCallback.
        ApiRequests.postMovieComment(context, UserSession.getCachedUserId(),
                UserSession.getUserToken(), unicodeComment, videoId, videoSn,
                sendCallback);
    }

    // 发送评论请求回调
    private ActionController sendCallback = new ActionController() {
        @Override
        public void notifyAndReport(ApiResponse response) {
            SimpleEvents.logEvent("comment_send_success");    //这个地方是不是应该判断下？
            super.notifyAndReport(response);

            // Nothing below runs unless the response parses as JSON.
            if (response.asJson() != null) {
                int retcode = response.getCode();

                switch (retcode) {
                    // Code 1000 is treated as success. Clearing the input fires onTextChanged,
                    // which disables and dims the button again right after setEnabled(true).
                    case 1000:
                        sendButton.setEnabled(true);
                        sendButton.setText(context.getResources().getString(R.string.hw));
                        commentInput.setText("");
                        sendButton.setAlpha(0.5f);
                        ToastUtils.showToast(
                                context,
                                context.getString(R.string.bt));
                        //通知更新电影详情页面的评论列表
                        BusEvent event = new BusEvent(105);
                        // The video id is the event's single argument, so a subscriber can match
                        // the event to its own video.
                        event.setArgs(new Object[]{videoId});
                        EventBus.getInstance().post(event);

                        Map<String, String> movieinfo = new HashMap<>();
                        movieinfo.put("VideoCode", videoCode);
                        movieinfo.put("VideoDescription", videoDescription);
                        break;
                    // Any other code is turned into a toast message through ErrorMessageHelper.
                    default:
                        ToastUtils.showToast(context,
                                ErrorMessageHelper.getErrorMessage(retcode));
                        break;
                }
            }
        }

        @Override
        public void report(ApiResponse response) {
            // On failure the button is re-enabled at full opacity with label R.string.hw, and the
            // text is kept so the user can retry.
            super.report(response);

            SimpleEvents.logEvent("comment_send_failed");

            sendButton.setEnabled(true);
            sendButton.setText(context.getResources().getString(R.string.hw));
            sendButton.setAlpha(1.0f);

            // The server message is shown only when the response parses as JSON.
            if (response.asJson() != null) {
                ToastUtils.showToast(context, response.getMessage());
            }
        }
    };

    @Override
    public void dismiss() {
        sendCallback = null;
        super.dismiss();
    }

}
