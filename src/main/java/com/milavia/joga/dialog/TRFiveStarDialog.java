/*
 * Asks the user to rate the app with a star bar and acts on the answer. Five stars shows a
 * thank-you, opens the app's store listing 500 ms later and closes the dialog. Any other rating
 * swaps in a feedback prompt whose button opens TRFeedbackActivity. Until a star is chosen, a
 * pulse animation runs on the last star and on the prompt views, and the first rating cancels it.
 * show() records the display in SpUtils (time, count and shown flag) before adding the fragment.
 * The dialog ignores back and outside touches, so it stays open until code dismisses it.
 */
package com.milavia.joga.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavia.components.action.ActionController;
import com.milavia.components.log.Logger;
import com.milavia.components.net.ApiResponse;
import com.milavia.components.utils.SpUtils;
import com.milavia.joga.R;
import com.milavia.joga.activity.TRFeedbackActivity;
import com.milavia.joga.analytics.events.ButtonEvents;
import com.milavia.joga.view.TRRatingBar;

public class TRFiveStarDialog extends DialogFragment implements View.OnClickListener {
	private static final String TAG = TRFiveStarDialog.class.getSimpleName();
	private Context    context;
	private int               rating               = 0;
	/**
	 * Cleared by the first rating change; the close button reads it to decide whether to record
	 * the no-action flag.
	 */
	private boolean           notRated             = true;
	/**
	 * Taken from the "share" argument; when true, initViews puts a different string in the title.
	 */
	private boolean           shareMode            = false;

	private View              rootView;


	private Window            window;
	private ImageView         closeButton;
	private ImageView         mascotImage;
	private TextView thanksText;
	private TextView          feedbackPrompt;
	private TextView feedbackButton;
	private TRRatingBar ratingBar;
	private View              ratingPrompt;
	private View              actionLayout;
	/**
	 * Built in initViews; onRatingChanged cancels it and relies on it already existing.
	 */
	private AnimatorSet       pulseAnimation;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			shareMode = arguments.getBoolean("share", false);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		window = getDialog().getWindow();
		if (window != null) {
			window.setBackgroundDrawableResource(R.color.id);
		}
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both the outside-touch and back-key cancel paths are turned off, so the close button and
		// the rating paths decide when the dialog goes away.
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setCancelable(false);
		rootView = inflater.inflate(R.layout.cq, container);
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Each start dims what lies behind by 30% and fixes the width to a dimension resource
		// while the height wraps the content.
		Resources resources = context.getResources();
		if (window != null && resources != null) {
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			layoutParams.dimAmount = 0.3f;
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			window.setAttributes(layoutParams);
			window.setLayout(resources.getDimensionPixelOffset(R.dimen.g9), WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}
	
	private void initViews() {
		TextView title = (TextView) rootView.findViewById(R.id.sh);
		if (shareMode) {
			title.setText(R.string.jx);
		}
		thanksText = (TextView) rootView.findViewById(R.id.rv);
		feedbackPrompt = (TextView) rootView.findViewById(R.id.rw);
		// The thank-you string is parsed as HTML so markup inside it is rendered.
		thanksText.setText(Html.fromHtml(getString(R.string.dj)));
		mascotImage = (ImageView) rootView.findViewById(R.id.hu);
		closeButton = (ImageView) rootView.findViewById(R.id.hc);
		closeButton.setOnClickListener(this);
		feedbackButton = (TextView) rootView.findViewById(R.id.aw);
		feedbackButton.setOnClickListener(this);
		ratingPrompt = rootView.findViewById(R.id.ud);
		actionLayout = rootView.findViewById(R.id.ue);

		ratingBar = (TRRatingBar) rootView.findViewById(R.id.m0);
		ratingBar.setOnRatingChangeListener(new TRRatingBar.OnRatingChangeListener() {
			@Override
			public void onRatingChanged(int rating) {
				// The flag is cleared before the handler runs, so a later close tap no longer
				// records the no-action flag.
				TRFiveStarDialog.this.notRated = false;
				TRFiveStarDialog.this.onRatingChanged(rating);
			}
		});
		
		startPulseAnimation();
	}
	
	/**
	 * Cancelling the pulse triggers its listener, which resets the animated views before the
	 * layout changes. Ratings are bucketed for analytics as 5, 4 and 3-or-below. Every value other
	 * than 5 gets the feedback layout; for example, 2 logs the below-3 event and shows the
	 * feedback button.
	 */
	private void onRatingChanged(int rating) {
		Logger.logDebugWithTag(TAG, "onRatingChange: " + rating);
		pulseAnimation.cancel();
		if (rating == 5) {
			ButtonEvents.logEvent("rating_popup_stars_5");
			ratingPrompt.setVisibility(View.GONE);
			actionLayout.setVisibility(View.GONE);
			feedbackButton.setVisibility(View.GONE);
			mascotImage.setImageResource(R.drawable.lb);
			thanksText.setVisibility(View.VISIBLE);
			feedbackPrompt.setVisibility(View.GONE);

			// Posted on the decor view, so the store opens 500 ms after the thank-you appears, and
			// then the fragment is removed.
			window.getDecorView().postDelayed(new Runnable() {
				@Override
				public void run() {
					TRFiveStarDialog.openStoreListing(context);
					dismiss();
				}
			}, 500);
		}
		else {
			if (rating == 4) {
				ButtonEvents.logEvent("rating_popup_stars_4");
			} else if (rating <= 3) {
				ButtonEvents.logEvent("rating_popup_stars_below_3");
			}
			mascotImage.setImageResource(R.drawable.lc);
			thanksText.setVisibility(View.GONE);
			feedbackPrompt.setVisibility(View.VISIBLE);
			feedbackButton.setVisibility(View.VISIBLE);


			ratingPrompt.setVisibility(View.GONE);
			actionLayout.setVisibility(View.GONE);
		}
	}
	
	private void startPulseAnimation() {
		// The rating bar's last child is taken as the star to pulse, so the bar must already have
		// its children when initViews runs.
		final ImageView star = (ImageView) ratingBar.getChildAt(ratingBar.getChildCount() - 1);

		pulseAnimation = new AnimatorSet();
		pulseAnimation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
				resetAnimation(star);
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				resetAnimation(star);
			}
			
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
			}
		});
		
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(star, "scaleX", new float[]{0.8f, 1.2f});
		animatorX.setRepeatCount(5);
		animatorX.setRepeatMode(ValueAnimator.REVERSE);
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(star, "scaleY", new float[]{0.8f, 1.2f});
		animatorY.setRepeatCount(5);
		animatorY.setRepeatMode(ValueAnimator.REVERSE);
		ObjectAnimator translation = ObjectAnimator.ofFloat(ratingPrompt, "translationY", new float[]{5f, -10f});
		translation.setRepeatCount(5);
		translation.setRepeatMode(ValueAnimator.REVERSE);
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(actionLayout, "alpha", new float[]{0.2f, 1f});
		alphaAnimator.setRepeatCount(5);
		alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
		// All four animators play together. Each plays forward once and then 5 more times
		// alternating direction, which at the set's 500 ms duration is 6 x 500 = 3000 ms. The last
		// pass runs in reverse, so the views end on their start values (scale 0.8, offset 5, alpha
		// 0.2) until the end listener resets them.
		pulseAnimation.play(animatorX).with(animatorY).with(translation).with(alphaAnimator);
		pulseAnimation.setDuration(500);
		
		pulseAnimation.start();
	}
	
	/**
	 * Restores neutral scale, offset and opacity, whether the set ends on its own or is cancelled
	 * by a rating.
	 */
	private void resetAnimation(ImageView star) {
		star.setScaleX(1f);
		star.setScaleY(1f);
		ratingPrompt.setTranslationY(0);
		actionLayout.setAlpha(1f);
	}
	
	@Override
	public void show(FragmentManager manager, String tag) {
		Fragment fragment = manager != null ? manager.findFragmentByTag(tag) : null;
		if (!isAdded() && fragment == null) {
			try {
				// These writes come before the commit inside the try, so they are kept even when
				// the first commit throws and the fallback runs.
				SpUtils.setLastShowTime(System.currentTimeMillis());
				SpUtils.setShowCount(SpUtils.getShowCount() + 1);
				SpUtils.setFiveStarShow(true);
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
		if (getFragmentManager() != null && isAdded()) {
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.aw:
				// The feedback screen starts only while an activity is attached, but the dialog is
				// removed either way.
				ButtonEvents.logEvent("rating_popup_give_feedback");
				FragmentActivity activity = getActivity();
				if (activity != null) {
					Intent intent = new Intent();
					intent.setClass(activity, TRFeedbackActivity.class);
					startActivity(intent);
				}
				dismiss();
				break;
			case R.id.hc:
				// The no-action flag is recorded only when the user closes without choosing any
				// rating.
				if (notRated) {
					SpUtils.setFiveStarNoAction(true);
				}
				dismiss();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Static so the five-star path can call it with the stored context. The first intent adds
	 * FLAG_ACTIVITY_NEW_TASK, which a context that is not an activity needs in order to start one.
	 * If that throws, a plain VIEW intent for the same page is tried, and a second failure is only
	 * printed.
	 */
	public static void openStoreListing(Context context) {
		if (context != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.milavia.joga"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.milavia.joga")));
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the reference to the anonymous callback, which holds this fragment as its outer
		// instance.
		ratingCallback = null;
	}
	
	/**
	 * Both outcomes remove the dialog; only report runs the superclass handling first.
	 */
	ActionController ratingCallback = new ActionController() {
		@Override
		public void notifyAndReport(ApiResponse response) {
			dismiss();
		}
		
		@Override
		public void report(ApiResponse response) {
			super.report(response);
			dismiss();
		}
	};
}
