/*
 * Composes a post from text, an optional picture or video chosen on a separate collection screen,
 * and optional topic tags. It does not upload anything here: it hands the text and tags to other
 * code over the event bus. onCreate takes the last path held by the shared SelectionManager,
 * builds the views, picks the media or text layout from the "publish_tag" extra, and requests the
 * tag list for the derived publish type. The text watcher, the keyboard callback and the media
 * buttons all toggle the same post button and bottom bars, keyed on whether selectedPath is empty.
 * Returning from the collection screen with RESULT_OK rereads the selection, and leaving through
 * the exit dialog clears it.
 */
package com.milavia.joga.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.components.api.ApiRequests;
import com.milavia.components.action.ActionController;
import com.milavia.components.entry.TRTagEntry;
import com.milavia.components.net.ApiResponse;
import com.milavia.components.utils.StringUtils2;
import com.milavia.components.utils.ToastUtils;
import com.milavia.core.event.BusEvent;
import com.milavia.core.event.EventBus;
import com.milavia.core.view.TRImageView;
import com.milavia.joga.R;
import com.milavia.joga.analytics.events.UploadEvents;
import com.milavia.joga.callback.DebouncedClickListener;
import com.milavia.joga.dialog.TRExitDialog;
import com.milavia.joga.helper.KeyboardVisibilityListener;
import com.milavia.joga.manager.SelectionManager;
import com.milavia.joga.manager.UserSession;
import com.milavia.joga.view.TRLabelsView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so that a single onClick dispatches on view id for every button
 * registered in initViews and initContent.
 */
public class TRPublishActivity extends TRBaseActivity implements View.OnClickListener {

    private static final String TAG = TRPublishActivity.class.getSimpleName();

    private ImageView backButton;
    private TextView titleText;
    private TextView postButton;

    private RelativeLayout bottomBar;
    private RelativeLayout inputBar;

    private EditText contentEdit;
    private TextView wordCountText;
    private View clearMediaButton;
    private TRImageView mediaImage;

    private View mediaPanel;
    private TextView pictureButton;
    private TextView videoButton;

    private ImageView pictureIcon;
    private ImageView videoIcon;

    /**
     * Holds the "publish_tag" extra. Only "local_media", "local_picture" and "joke" are matched in
     * initContent; any other value leaves the layout untouched and publishType null.
     */
    private String publishTag;
    /**
     * Path of the chosen media file, or null for a text-only post. Its emptiness decides the post
     * button state and whether keyboard events swap the bottom bars.
     */
    private String selectedPath;
    /**
     * Snapshot of the editor text taken in beforeTextChanged, just before each edit is applied.
     */
    private String previousText;

    private SelectionManager mediaManager;

    /**
     * Starts true, so when initContent calls showTextMode before any keyboard callback has fired,
     * the input bar is shown rather than the bottom bar.
     */
    private boolean keyboardShown = true;

    /**
     * Set to "video", "image-text" or "text" from publishTag and sent with the tag request; the
     * server's tag list depends on it.
     */
    private String publishType;
    private TRLabelsView labelsView;
    /**
     * Tag ids as strings, toggled by label taps, in the order they were selected; they are joined
     * with commas when posting.
     */
    private List<String> selectedTagIds = new ArrayList<>();
    /**
     * Filled in server order from tagData's list, so label position i matches
     * tagData.getList().get(i); the label listener in initContent relies on this match.
     */
    ArrayList<String> tagNames = new ArrayList<>();
    private View keyboardRoot;
    TRTagEntry.DataBean tagData = new TRTagEntry.DataBean();

    /**
     * Besides showing a toast for message 0, this handler runs the delayed bottom-bar show and the
     * publish runnable. onDestroy clears it, so none of these runs after the activity is
     * destroyed.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtils.showToast(TRPublishActivity.this, R.string.f4);
                    break;
            }
            return false;
        }
    });

    /**
     * Callback for the tag request. A JSON body with code 1000 fills the labels, a JSON body with
     * any other code hides them, and the report path also hides them. A response with no JSON
     * leaves the labels unchanged.
     */
    private ActionController tagListener = new ActionController() {
        @Override
        public void report(ApiResponse response) {
            labelsView.setVisibility(View.GONE);
        }

        @Override
        public void notifyAndReport(ApiResponse response) {
            if (response.asJson() != null) {
                if (response.getCode() == 1000) {
                    // Parses the raw JSON with Gson into TRTagEntry and keeps its data, because
                    // the label listener later maps positions back to tag ids through it.
                    TRTagEntry tagEntry = new Gson().fromJson(response.asJson().toString(), TRTagEntry.class);
                    tagData = tagEntry.getData();
                    for (TRTagEntry.DataBean.TagEntry e: tagData.getList()) {
                        tagNames.add(e.getTagName());
                    }
                    labelsView.setLabels(tagNames);
                } else {
                    labelsView.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarColor(true, ContextCompat.getColor(this, R.color.j4));
        setContentView(R.layout.dq);
        mediaManager = SelectionManager.getInstance();
        publishTag = getIntent().getStringExtra("publish_tag");
        // Walks the whole selection but keeps only the last path, so at most one media item is
        // shown. An empty selection leaves selectedPath null and the screen in text mode.
        for (String path: mediaManager.getSelectedItems()) {
            selectedPath = path;
        }
        // initViews runs first because the text watcher and the mode switches set up in
        // initContent touch postButton.
        initViews();
        initContent();
    }

    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    /**
     * Swaps the bars only while no media path is selected. When the keyboard appears the input bar
     * replaces the bottom bar; when it hides, the input bar goes at once and the bottom bar
     * returns 50 ms later through the handler.
     */
    KeyboardVisibilityListener.KeyboardCallback keyboardListener = new KeyboardVisibilityListener.KeyboardCallback() {
        @Override
        public void onKeyboardShown(int keyboardHeight) {
            TRPublishActivity.this.keyboardShown = true;
            if (TextUtils.isEmpty(selectedPath) || "joke".equals(publishTag) && TextUtils.isEmpty(selectedPath)) {
                bottomBar.setVisibility(View.GONE);
                inputBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onKeyboardHidden() {
            TRPublishActivity.this.keyboardShown = false;
            if (TextUtils.isEmpty(selectedPath) || "joke".equals(publishTag) && TextUtils.isEmpty(selectedPath)) {
                inputBar.setVisibility(View.GONE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomBar.setVisibility(View.VISIBLE);
                    }
                }, 50);
            }
        }
    };

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.hb);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.si);
        titleText.setText(getText(R.string.i8));
        postButton = (TextView) findViewById(R.id.qw);
        postButton.setVisibility(View.VISIBLE);
        postButton.setText(getText(R.string.hw));
        // At this point the button reflects only the media selection: it is enabled when a path
        // came from SelectionManager and disabled otherwise.
        updatePostButton();
        postButton.setOnClickListener(this);
    }

    /**
     * Enables posting only when media is selected and ignores the text. Text-mode callers must
     * re-check the text afterwards, as the clear-media branch of onClick does.
     */
    private void updatePostButton() {
        if (TextUtils.isEmpty(selectedPath)) {
            postButton.setAlpha(0.5f);
            postButton.setEnabled(false);
        } else {
            postButton.setAlpha(1f);
            postButton.setEnabled(true);
        }
    }

    private void initContent() {
        keyboardRoot = findViewById(R.id.mt);
        // Registers keyboardListener for show and hide events on the root layout. The callbacks
        // use bottomBar and inputBar, which are looked up right after.
        new KeyboardVisibilityListener(keyboardRoot).addListener(keyboardListener);
        bottomBar = (RelativeLayout) findViewById(R.id.mv);
        inputBar = (RelativeLayout) findViewById(R.id.mw);
        contentEdit = (EditText) findViewById(R.id.eb);
        contentEdit.setFocusable(true);
        contentEdit.setFocusableInTouchMode(true);
        // Focuses the editor at start, which matches the initial keyboardShown value of true.
        contentEdit.requestFocus();

        wordCountText = (TextView) findViewById(R.id.s1);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both the counter and the 1000 limit use the length after
                // StringUtils2.escapeUnicode, which is the same form that is later posted, rather
                // than the raw character count.
                int unicode = StringUtils2.escapeUnicode(contentEdit.getText().toString()).length();
                wordCountText.setText(String.format("%s/1000", unicode));
                if (s == null || contentEdit == null) {
                    return;
                }
                // With media selected, the button state was already set from the media, so the
                // text limit below governs only text-only posts.
                if (!TextUtils.isEmpty(selectedPath)) {
                    return;
                }
                // Whitespace-only text disables posting. An escaped length of 1001 vibrates for
                // 200 ms, disables the button and toasts; a length from 1 to 1000 enables it.
                if (!TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                    if (unicode > 1000) {
                        Vibrator vibrator = (Vibrator) contentEdit.getContext().getSystemService(
                                Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(200);
                        postButton.setAlpha(0.5f);
                        postButton.setEnabled(false);
                        wordCountText.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(TRPublishActivity.this, R.string.i3);
                            }
                        });
                    } else if (unicode > 0) {
                        postButton.setAlpha(1.0f);
                        postButton.setEnabled(true);
                    }
                } else {
                    postButton.setAlpha(0.5f);
                    postButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearMediaButton = findViewById(R.id.ub);
        clearMediaButton.setOnClickListener(this);
        mediaImage = (TRImageView) findViewById(R.id.hs);
        mediaPanel = findViewById(R.id.dc);
        pictureButton = (TextView) findViewById(R.id.sa);
        pictureButton.setOnClickListener(this);
        videoButton = (TextView) findViewById(R.id.sb);
        videoButton.setOnClickListener(this);
        pictureIcon = (ImageView) findViewById(R.id.hr);
        pictureIcon.setOnClickListener(this);
        videoIcon = (ImageView) findViewById(R.id.ht);
        videoIcon.setOnClickListener(this);


        // Chooses the layout and the publish type sent with the tag request; the media modes also
        // load the preview of selectedPath.
        if ("local_media".equals(publishTag)) {
            showMediaMode();
            publishType = "video";
        } else if ("local_picture".equals(publishTag)) {
            showMediaMode();
            publishType = "image-text";
        } else if ("joke".equals(publishTag)) {
            showTextMode();
            publishType = "text";
        }
        labelsView = (TRLabelsView) findViewById(R.id.lv);
        labelsView.setOnLabelSelectChangeListener(new TRLabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                UploadEvents.logEvent("upload_add_topic");
                // Maps the tapped label position back to its tag id through tagData and toggles
                // it, so tapping the same label twice removes the id again.
                String id = String.valueOf(tagData.getList().get(position).getTagId());
                if (selectedTagIds.contains(id)) {
                    selectedTagIds.remove(id);
                } else {
                    selectedTagIds.add(id);
                }
            }
        });
        // Sends the tag request last, after labelsView exists, because tagListener writes to it.
        ApiRequests.fetchByType(this, publishType, tagListener);
    }

    /**
     * Hides every media view. Which bar is shown depends on whether the keyboard was last reported
     * as visible.
     */
    private void showTextMode() {
        clearMediaButton.setVisibility(View.GONE);
        mediaImage.setVisibility(View.GONE);
        mediaPanel.setVisibility(View.GONE);

        if (keyboardShown) {
            bottomBar.setVisibility(View.GONE);
            inputBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            inputBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the preview area and hides both bars. It loads the file at selectedPath as a square of
     * size R.dimen.go, with d6 as both the placeholder and the error image.
     */
    private void showMediaMode() {
        clearMediaButton.setVisibility(View.VISIBLE);
        mediaImage.setVisibility(View.VISIBLE);
        mediaPanel.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);
        inputBar.setVisibility(View.GONE);
        mediaImage.setDefaultImg(R.drawable.d6, R.drawable.d6);
        mediaImage.setImagePath(Uri.parse("file://" + selectedPath), getResources().getDimensionPixelOffset(R.dimen.go),
                getResources().getDimensionPixelOffset(R.dimen.go));
    }

    /**
     * Opens the collection screen with request code 10000, which onActivityResult matches. The
     * "publish_tag" extra carries the wanted media type.
     */
    private void openMediaCollect(String type) {
        UploadEvents.logEvent("upload_enter_tx_add");
        Intent intent = new Intent(this, TRMediaCollectActivity.class);
        intent.putExtra("publish_tag", type);
        intent.putExtra("from_publish", true);
        startActivityForResult(intent, 10000);
    }

    /**
     * Back never leaves directly; it always goes through the exit dialog, like the back button.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hr:
            case R.id.sa:
                openMediaCollect("picture");
                break;
            case R.id.ht:
            case R.id.sb:
                openMediaCollect("video");
                break;
            // Drops the media from both the shared selection and this screen and switches to text
            // mode. updatePostButton then disables posting, so the button is re-enabled only when
            // the existing text passes the same blank and 1000 checks as the watcher.
            case R.id.ub:
                mediaManager.getSelectedItems().clear();
                selectedPath = null;
                showTextMode();
                updatePostButton();
                String currentText = contentEdit.getText().toString();
                if (!TextUtils.isEmpty(currentText.trim())
                        && StringUtils2.escapeUnicode(currentText).length() <= 1000) {
                    postButton.setAlpha(1f);
                    postButton.setEnabled(true);
                }
                break;
            case R.id.hb:
                UploadEvents.logEvent("upload_exit");
                showExitDialog();
                break;
            case R.id.qw:
                // Disables the button before the login check to block repeat taps. It is
                // re-enabled only when login is required; after a publish the activity finishes.
                postButton.setEnabled(false);
                postButton.setClickable(false);
                UploadEvents.logEvent("upload_post");
                if (!UserSession.isLoggedIn()) {
                    UserSession.showLoginDialog(this);
                    postButton.setEnabled(true);
                    postButton.setClickable(true);
                    break;
                }
                String[] tagIds = selectedTagIds.toArray(new String[selectedTagIds.size()]);
                if (tagIds.length > 0) {
                    UploadEvents.logEvent("upload_add_topic");
                    UploadEvents.logAddTopic(labelsView.getSelectedLabs());
                }
                // Sends the escaped text and the comma-joined tag ids, for example "3,7", or an
                // empty join when no tag is chosen. The media path is not part of the payload.
                publishResult(StringUtils2.escapeUnicode(contentEdit.getText().toString()), StringUtils2.join(tagIds, ","));
                break;
        }
    }

    /**
     * Posts bus event 128 with data [text, tagIds] and finishes. Going through the handler defers
     * both to a later pass of its message loop, after the click has been handled.
     */
    private void publishResult(final String text, final String tagIds) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BusEvent event = new BusEvent(128);
                event.setData(new Object[]{text, tagIds});
                EventBus.getInstance().post(event);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        UploadEvents.logEvent("upload_enter_tx_show");
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tagListener = null;
        // Drops the pending delayed bar change and any queued publish runnable, so neither touches
        // the destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Only the negative action leaves the screen. It clears the shared selection so a later
     * publish screen does not start with this media, then finishes; the positive listener adds
     * nothing.
     */
    private void showExitDialog() {
        new TRExitDialog.Builder()
                .setTitle(getString(R.string.d6))
                .setMessage(getString(R.string.d5))
                .setNegativeText(getString(R.string.d3))
                .setNegativeListener(new TRExitDialog.NegativeListener() {
                    @Override
                    public void onClick() {
                        UploadEvents.logEvent("upload_exit_leave");
                        selectedPath = null;
                        mediaManager.getSelectedItems().clear();
                        finish();
                    }
                })
                .setPositiveListener(new TRExitDialog.PositiveListener() {
                    @Override
                    public void onClick() {

                    }
                })
                .build()
                .show(getSupportFragmentManager(), "publish");
    }

    /**
     * Takes the last selected path again. If the selection is empty, selectedPath keeps its
     * previous value, and preview and button are updated from whatever it holds.
     */
    private void refreshSelectedMedia() {
        for (String path: mediaManager.getSelectedItems()) {
            selectedPath = path;
        }
        if (!TextUtils.isEmpty(selectedPath)) {
            showMediaMode();
        }
        updatePostButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the collection request rereads the selection; a cancelled result
        // keeps the current media and layout.
        if (requestCode == 10000) {
            if (resultCode == Activity.RESULT_OK) {
                refreshSelectedMedia();
            }
        }
    }
}
