/*
 * Non-cancellable consent dialog that shows a privacy text with two clickable ranges, both opening
 * the same URL. The URL comes from SpUtils.getGdprUrl, falling back to a string resource when
 * blank. The two buttons only forward their clicks to positiveListener and negativeListener when
 * these are non-null; the dialog never closes itself. show and dismiss use fragment transactions
 * that allow state loss.
 */
package com.milavia.joga.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.components.utils.SpUtils;
import com.milavia.components.utils.StringUtils2;
import com.milavia.joga.R;
import com.milavia.joga.view.URLSpanNoUnderline;

public class TRPrivacyDialog extends DialogFragment implements View.OnClickListener {
    private TextView privacyTextView;

    /**
     * Called when the confirm button is clicked, only if non-null; the dialog does not dismiss
     * itself afterwards.
     */
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Back presses and outside taps do not close it, so only the button listeners can decide
        // what happens next.
        setCancelable(false);
        View view = inflater.inflate(R.layout.cj, container, false);
        try {
            TextView sureButton = (TextView) view.findViewById(R.id.qj);
            View cancelButton = view.findViewById(R.id.ga);
            sureButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            privacyTextView = (TextView) view.findViewById(R.id.qk);

            String url = SpUtils.getGdprUrl();
            // 如果没有设置url
            if (StringUtils2.isBlank(url)) {
                url = getString(R.string.e0);
            }
            // Wraps the text already set in the layout, so the span offsets below refer to that
            // text.
            Spannable spannableString = Spannable.Factory.getInstance().
                    newSpannable(privacyTextView.getText());
            // A final copy is needed because the anonymous click listeners capture the URL.
            final String finalUrl = url;
            URLSpanNoUnderline urlSpan = new URLSpanNoUnderline(url);
            URLSpanNoUnderline urlSpan2 = new URLSpanNoUnderline(url);
            urlSpan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(finalUrl);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }
            });

            urlSpan2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(finalUrl);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }
            });

            // The spans use fixed character offsets into the layout text; if that text changes or
            // is shorter, setSpan throws, the catch below swallows it and no links are set.
            spannableString.setSpan(urlSpan, 753, 767, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(urlSpan2, 870, 884, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyTextView.setText(spannableString);
            // LinkMovementMethod is what makes the spans respond to taps.
            privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
        }
        return view;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A fragment already registered under the same tag blocks a second add, so the dialog is
        // not stacked twice.
        Fragment fragment = manager != null ? manager.findFragmentByTag(tag) : null;
        if (!this.isAdded() && fragment == null) {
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
        // Does nothing when the fragment is not added or has no manager.
        if (null != getFragmentManager() && this.isAdded()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qj:
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
                break;
            case R.id.ga:
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
                break;
            default:
                break;
        }
    }

}
