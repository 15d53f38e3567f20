/*
 * Bottom panel offering three publish types: picture, video and joke, plus a close button.
 * onCreate sets the style, onCreateView binds the buttons, onStart sizes the window to full width
 * and a fixed height at the bottom, and onResume springs the panel up into place. Each publish
 * button builds an Intent with a "publish_tag" extra and passes it to
 * PermissionHelper.requestMediaPermissions, then closes the panel. show and dismiss use fragment
 * transactions that allow state loss.
 */
package com.milavia.joga.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

import com.milavia.joga.R;
import com.milavia.joga.activity.TRMediaCollectActivity;
import com.milavia.joga.activity.TRPublishActivity;
import com.milavia.joga.analytics.events.UploadEvents;
import com.milavia.joga.helper.PermissionHelper;

public class TRPublishDialog extends DialogFragment implements View.OnClickListener {
    private ConstraintLayout rootLayout;
    private View pictureButton;
    private View videoButton;
    private View jokeButton;
    private ImageView closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect when called before the dialog is created, hence onCreate.
        setStyle(STYLE_NO_TITLE, R.style.dj);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The value comes from canCancelOnTouchOutside, so a subclass can change it by overriding
        // that method.
        getDialog().setCanceledOnTouchOutside(canCancelOnTouchOutside());
        View view = inflater.inflate(R.layout.dr, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        rootLayout = (ConstraintLayout) view.findViewById(R.id.cq);

        pictureButton = view.findViewById(R.id.ho);
        pictureButton.setOnClickListener(this);

        videoButton = view.findViewById(R.id.hw);
        videoButton.setOnClickListener(this);

        jokeButton = view.findViewById(R.id.hk);
        jokeButton.setOnClickListener(this);

        closeButton = (ImageView) view.findViewById(R.id.hc);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // -1 is MATCH_PARENT, giving a full-width panel whose height comes from a dimension
        // resource.
        layoutParams.width = -1;
        layoutParams.height = getContext().getResources().getDimensionPixelOffset(R.dimen.f3);
        layoutParams.gravity = Gravity.BOTTOM;
        window.setDimAmount(0.2f);
        window.setAttributes(layoutParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Spring animation on the panel when it appears
        SpringAnimation spring = new SpringAnimation(rootLayout, DynamicAnimation.TRANSLATION_Y, 0f);
        // A damping ratio below 1 lets the panel overshoot slightly before settling.
        spring.getSpring().setDampingRatio(0.75F);
        spring.getSpring().setStiffness(250F);
        // Starts 275px below its rest place and moves upward at -300px per second.
        spring.setStartValue(275f);
        spring.setStartVelocity(-300f);
        // Runs on every resume, so the panel springs in again each time the dialog resumes.
        spring.start();
    }

    /**
     * Returns true here; subclasses may override it to keep the panel open on outside taps.
     */
    public boolean canCancelOnTouchOutside() {
        return true;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Only checks isAdded, not the tag, before adding.
        if (!this.isAdded()) {
            try {
                manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();

                try {
                    // If the first add throws, it retries by removing and re-adding this fragment;
                    // a second failure is only printed.
                    manager.beginTransaction().remove(this).add(this, tag).commitAllowingStateLoss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    @Override
    public void dismiss() {
        if (null != getFragmentManager() && this.isAdded()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent = new Intent();
        switch (id) {
            case R.id.ho:
                // picture
                UploadEvents.logEvent("upload_img");
                intent.putExtra("publish_tag", "picture");
                intent.setClass(getActivity(), TRMediaCollectActivity.class);
                // Picture and video both open TRMediaCollectActivity, told apart only by the
                // "publish_tag" extra, and pass true to requestMediaPermissions.
                PermissionHelper.requestMediaPermissions(getActivity(), true, intent);
                // The panel closes right after the permission request is made, without waiting for
                // its outcome.
                dismiss();
                break;
            case R.id.hw:
                // video
                UploadEvents.logEvent("upload_vd");
                intent.putExtra("publish_tag", "video");
                intent.setClass(getActivity(), TRMediaCollectActivity.class);
                PermissionHelper.requestMediaPermissions(getActivity(), true, intent);
                dismiss();
                break;
            case R.id.hk:
                // joke
                UploadEvents.logEvent("upload_tx");
                intent.setClass(getActivity(), TRPublishActivity.class);
                intent.putExtra("publish_tag", "joke");
                // The joke path opens TRPublishActivity instead and passes false to
                // requestMediaPermissions.
                PermissionHelper.requestMediaPermissions(getActivity(), false, intent);
                dismiss();
                break;
            case R.id.hc:
                // close
                UploadEvents.logEvent("upload_close");
                dismiss();
                break;
            default:
                break;
        }
    }
}
