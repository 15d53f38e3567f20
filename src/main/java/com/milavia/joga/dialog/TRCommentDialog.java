/*
 * Shows a comment box pinned to the bottom of the screen for one video and posts the typed text
 * through ApiRequests.postComment. The caller must fill the video fields with readArguments before
 * a send, and any prefill with setInitialText before the view is built, because initViews reads
 * initialText only once. A text watcher turns the send button on or off as text is typed, onClick
 * checks network, login and text before sending, and sendCallback restores the button and reacts
 * to the server code. Code 1000 posts bus event 105 and dismisses the dialog, and onDismiss posts
 * event 106 with the text still in the box.
 */
package com.milavia.joga.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.milavia.components.api.ApiRequests;
import com.milavia.components.action.ActionController;
import com.milavia.components.net.ApiResponse;
import com.milavia.components.net.NetworkUtils;
import com.milavia.components.utils.ErrorCodeUtils;
import com.milavia.components.utils.StringUtils2;
import com.milavia.components.utils.ToastUtils;
import com.milavia.core.event.BusEvent;
import com.milavia.core.event.EventBus;
import com.milavia.joga.R;
import com.milavia.joga.analytics.events.SimpleEvents;
import com.milavia.joga.helper.ErrorMessageHelper;
import com.milavia.joga.manager.UserSession;

import java.util.HashMap;
import java.util.Map;

public class TRCommentDialog extends DialogFragment implements View.OnClickListener {
	
	private long   videoId;
	private String videoDesc;
	private String videoCode;
	private String videoSn;
	/**
	 * Passed unchanged to postComment and as the first value of event 105.
	 */
	private int    type;
	
	private View          rootView;
	private EditText      commentInput;
	private TextView      sendButton;
	public  Bundle        args;
	/**
	 * Tied to the main looper so the delayed keyboard toggle in onCreateView runs on the UI
	 * thread.
	 */
	private Handler       handler           = new Handler(Looper.getMainLooper());
	/**
	 * Read only in initViews, so setting it after onCreateView has no visible effect.
	 */
	private String        initialText;
	private InputMethodManager inputMethodManager;
	
	/**
	 * Takes the postComment result: notifyAndReport runs when a response arrives and report runs
	 * on failure. Both skip all view work when getContext() is null, because the fragment is then
	 * detached and its views may be gone.
	 */
	private ActionController sendCallback = new ActionController() {
		@Override
		public void notifyAndReport(ApiResponse response) {
			Context context = getContext();
			if (context != null) {
				SimpleEvents.logEvent("comment_send_success");
				super.notifyAndReport(response);
				// With no JSON body the typed text is kept and the button is only restored for a
				// retry.
				if (response.asJson() != null) {
					// Any code other than 1000 counts as a failure, and its toast text comes from
					// ErrorMessageHelper.
					int code = response.getCode();
					sendButton.setEnabled(true);
					sendButton.setText(context.getResources().getString(R.string.hw));
					commentInput.setText("");
					// The box was just emptied, so the button is dimmed to match the empty-text
					// look the watcher would give it.
					sendButton.setAlpha(0.5f);
					

					switch (code) {
						case 1000:
							ToastUtils.showToast(context, context.getString(R.string.bt));
							// The event's args are {type, videoId} in that order.
							BusEvent event = new BusEvent(105);
							event.setArgs(new Object[]{type, videoId});
							EventBus.getInstance().post(event);
							dismiss();
							break;
						default:
							// Codes that ErrorCodeUtils flags end the user session before the
							// error toast is shown.
							if (ErrorCodeUtils.isSpecialErrorCode(code)) {
								UserSession.logout();
							}
							ToastUtils.showToast(context, ErrorMessageHelper.getErrorMessage(code));
							break;
					}
				} else {
					sendButton.setEnabled(true);
					sendButton.setText(context.getResources().getString(R.string.hw));
					sendButton.setAlpha(1f);
				}
			}
		}
		
		@Override
		public void report(ApiResponse response) {
			super.report(response);
			Context context = getContext();
			if (context != null) {
				SimpleEvents.logEvent("comment_send_failed");
				sendButton.setEnabled(true);
				sendButton.setText(context.getResources().getString(R.string.hw));
				sendButton.setAlpha(1f);
				ToastUtils.showToast(context, context.getString(R.string.bq));
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dh);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.cc,container,false);
        // Resize mode shrinks the window to fit above the soft keyboard instead of letting the
        // keyboard cover the input.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		setCancelable(true);
		initViews();
		
		// Runs 500 ms after the view is returned; toggleSoftInput flips the keyboard's current
		// state rather than forcing it open.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(inputMethodManager != null){
					inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}, 500);
		
		return rootView;
	}

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.START | Gravity.BOTTOM);
        params.x = 0;
        params.y = 0;
        // 宽度铺满屏幕
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Fixed height of 58 dp converted to pixels; for example, on a density-3.0 screen this is
        // 58 * 3.0 = 174 px.
        params.height = (int) (58 * getResources().getDisplayMetrics().density);
        window.setAttributes(params);
    }

    private void initViews() {
        commentInput = (EditText) rootView.findViewById(R.id.dj);
		commentInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
				}
				return false;
			}
		});
		// The prefill runs before the watcher is attached because the watcher uses sendButton,
		// which is looked up only at the end of this method; attaching the watcher first would
		// make the prefill reach a null button.
		if (!TextUtils.isEmpty(initialText)) {
			commentInput.setText(initialText);
			commentInput.setSelection(initialText.length());
		}
		commentInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Text made only of whitespace counts as empty, so the button is dimmed and
				// disabled.
				if (s != null && s.toString().trim().length() > 0) {
					sendButton.setEnabled(true);
					sendButton.setAlpha(1);
					// Uses the raw length, spaces included, so any change that leaves 50 or more
					// characters vibrates for 200 ms and shows a toast; typing the 50th character
					// triggers it, and so does every later edit while the length stays at 50 or
					// above.
					if (s.length() >= 50) {
						Vibrator vibrator = (Vibrator) commentInput.getContext().getSystemService(Context.VIBRATOR_SERVICE);
						vibrator.vibrate(200);
						ToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.br));
					}
				} else {
					sendButton.setAlpha(0.5f);
					sendButton.setEnabled(false);
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		sendButton = (TextView) rootView.findViewById(R.id.r5);
		// Starts dimmed; the watcher raises it to full opacity once non-blank text appears.
		sendButton.setAlpha(0.5f);
		sendButton.setOnClickListener(this);
	}
	
	/**
	 * The casts unbox directly, so a missing or differently typed videoId, position or type throws
	 * here. videoCode is videoId as decimal text, so 4821 becomes "4821".
	 */
	public void readArguments(Bundle args) {
		this.args = args;
		this.videoId = (long) this.args.get("videoId");
		this.videoSn = (String) this.args.get("videosn");
		int commentCount = (int) this.args.get("position");
		this.videoDesc = (String) this.args.get("videoDesc");
		this.videoCode = String.valueOf(videoId);
		this.type = (int) this.args.get("type");
	}
	
	public void setInitialText(String initialText){
		this.initialText = initialText;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the reference to the anonymous callback, which holds this fragment as its outer
		// instance.
		sendCallback = null;
	}

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.r5:
                // The checks run in order (enabled button, network, login, non-blank text), and
                // each failing check shows a message or the login dialog and leaves the button as
                // it was. Only when all pass is the button disabled and relabelled, so a second
                // tap cannot send again until sendCallback restores it.
                if(sendButton.isEnabled()){
					if (!NetworkUtils.isNetworkConnected(getContext())) {
						ToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.gc));
						break;
					}
					if (!UserSession.isLoggedIn()) {
						UserSession.showLoginDialog(getContext());
						break;
					}
					SimpleEvents.logEvent("write_comment_send");
					Map map = new HashMap();
					map.put("VideoCode", videoCode);
					map.put("VideoDescription", videoDesc);

					if(StringUtils2.isBlank(commentInput.getText().toString().trim())) {
						ToastUtils.showToast(getContext(),getContext().getResources().getString(R.string.fb));
						break;
					}
					sendButton.setEnabled(false);
					sendButton.setText(getContext().getResources().getString(R.string.jl));
					sendButton.setAlpha(0.5f);
					sendComment();
					inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
				}


				break;
		}
	}
	

	
	private void sendComment() {
		Context context = getContext();
		if (context != null) {
			// The text is passed through StringUtils2.escapeUnicode before sending, and the result
			// goes to sendCallback.
			ApiRequests.postComment(context, type, (int)videoId, StringUtils2.escapeUnicode(commentInput.getText().toString()), sendCallback);
		}
	}
	

	
	@Override
	public void show(FragmentManager manager, String tag) {
		// The tag lookup uses the manager passed in, so an already shown dialog is found.
		Fragment fragment = manager != null ? manager.findFragmentByTag(tag) : null;
		// Adds the fragment only when it is not attached and no fragment holds the tag.
		// commitAllowingStateLoss lets the add happen even after state has been saved. If it
		// throws, one remove-then-add transaction is tried, and errors are printed, not thrown.
		if (!isAdded() && fragment == null) {
			try {
				manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
				try {
					manager.beginTransaction().remove(this).add(this, tag).commitAllowingStateLoss();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void dismiss() {
		// Removes the fragment directly instead of calling the superclass dismiss. It does nothing
		// when there is no manager or the fragment is not added, so repeated calls are harmless.
		if (getFragmentManager() != null && isAdded()) {
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}
	

	
	
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		BusEvent busEvent = new BusEvent(106);
		// The single argument is the box's current text, which is empty after a 1000 reply because
		// sendCallback cleared it.
		busEvent.setArgs(new Object[]{commentInput.getText().toString()});
		EventBus.getInstance().post(busEvent);
	}
}
