/*
 * Shows a message built from a user's name and formatted like count, with two buttons that both
 * close it. setUserEntry must be called before the view is created; if no entry is set,
 * onCreateView removes the dialog at once. onCreateView fills the text and registers a one-time
 * pre-draw listener, and onStart then applies dim and a fixed height. That listener runs at the
 * first draw, after onStart, so when the message wraps its taller height replaces the one set in
 * onStart. show and dismiss use fragment transactions that allow state loss.
 */
package com.milavia.joga.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.milavia.components.entry.TRUserEntry;
import com.milavia.components.utils.CommonUtils;
import com.milavia.joga.R;

/**
 * Shows a message built from a user's name and like count. setUserEntry must be called before the
 * view is created; when no user entry is set, the dialog closes itself.
 */
public class TRHeartDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Read only in onCreateView, so it must be set before the dialog is shown for the message to
     * appear.
     */
    TRUserEntry userEntry;
    /**
     * Stored in onAttach and used in onStart to read the fixed window height, which works because
     * attach always comes before start.
     */
    private Context context;
    private TextView messageView;
    /**
     * Saved in onCreateView and shared with onStart and the pre-draw listener, which both resize
     * this same window.
     */
    private Window window;

    public void setUserEntry(TRUserEntry userEntry) {
        this.userEntry = userEntry;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        window = getDialog().getWindow();
        if (getDialog() != null && getDialog().getWindow() != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        final View rootView = inflater.inflate(R.layout.ch, container, false);

        TextView sureButton = (TextView) rootView.findViewById(R.id.qj);
        View cancelButton = rootView.findViewById(R.id.ga);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        messageView = ((TextView) rootView.findViewById(R.id.qm));
        // Without an entry nothing can be formatted, so the fragment is removed, but the inflated
        // view is still returned because onCreateView must return a view.
        if (userEntry == null) {
            dismiss();
            return rootView;
        }
        String username = userEntry.getUserName();
        String likes = CommonUtils.formatCountDecimal(userEntry.getLikes());
        // Names longer than 10 characters are cut to their first 9, e.g. a 12-character name shows
        // 9 characters, while a name of exactly 10 is kept whole.
        if (username.length() > 10) {
            username = username.substring(0, 9);
        }
        messageView.setText(String.format(getString(R.string.ez), username,
                likes));
        // Grow the dialog window once the message wraps onto several lines
        messageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                messageView.getLineCount();
                if (messageView.getLineCount() > 1) {
                    int lineHeight = messageView.getLineHeight();
                    // Adds one line height for each extra line to the current root height, e.g.
                    // root 300px, 3 lines of 40px gives 300 + 2 * 40 = 380px.
                    int height = rootView.getHeight() + (messageView.getLineCount() - 1) * lineHeight;
                    window.setLayout(window.getAttributes().width, height);
                }
                // Removing the listener makes the resize run only once, at the first draw;
                // otherwise each redraw would add height again.
                messageView.getViewTreeObserver().removeOnPreDrawListener(this);
                // Returning true lets this frame be drawn.
                return true;
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Resources resources = context.getResources();
        if (window != null && resources != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // 0.3 only takes effect together with the FLAG_DIM_BEHIND flag added on the next line.
            params.dimAmount = 0.3f;
            params.flags = params.flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(params);
            // Keeps the current width and sets the height from a dimension resource; the pre-draw
            // listener may later replace this height.
            window.setLayout(window.getAttributes().width, resources.getDimensionPixelOffset(R.dimen.fs));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A fragment already registered under the same tag blocks a second add, so showing twice
        // with one tag does not stack two dialogs.
        Fragment fragment = manager != null ? manager.findFragmentByTag(tag) : null;
        if (!this.isAdded() && fragment == null) {
            try {
                // commitAllowingStateLoss lets the dialog be added even after the host has saved
                // its state, where a plain commit would throw.
                manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();

                try {
                    // If the first add throws, it retries by removing this fragment and adding it
                    // again in one transaction; a second failure is only printed.
                    manager.beginTransaction().remove(this).add(this, tag).commitAllowingStateLoss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

    }

    @Override
    public void dismiss() {
        // Removes the fragment through a transaction instead of the base dismiss; it does nothing
        // when the fragment is not added or has no manager.
        if (null != getFragmentManager() && this.isAdded()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons only close the dialog; no other action is taken on either.
        switch (v.getId()) {
            case R.id.ga:
            case R.id.qj:
                dismiss();
                break;
            default:
                break;
        }
    }
}
