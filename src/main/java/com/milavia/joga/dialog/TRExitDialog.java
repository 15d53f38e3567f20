/*
 * Shows a two-button dialog with an optional title and a message, set up through the nested
 * Builder. Builder collects the texts and listeners, and build() passes it to a constructor that
 * copies them into fields. onCreateView then inflates the layout, onViewCreated binds the texts,
 * and onStart dims and sizes the window. A tap on either button runs its listener if one is set,
 * then removes the fragment. An instance made with the no-argument constructor has all fields null
 * and shows the layout's own texts with no listeners.
 */
package com.milavia.joga.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.milavia.joga.R;

public class TRExitDialog extends DialogFragment implements View.OnClickListener {
    
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    
    private NegativeListener  negativeListener;
    private PositiveListener  positiveListener;
    
    private Context           context;
    private View              rootView;
    private TextView          titleView;
    private TextView          messageView;
    private TextView          positiveButton;
    private TextView          negativeButton;
    private Window            window;
    
    public TRExitDialog() {
    }
    
    /**
     * The annotation silences the lint rule against fragment constructors with arguments. The
     * copied values live only in this instance's fields, not in an arguments Bundle.
     */
    @SuppressLint("ValidFragment")
    public TRExitDialog(Builder builder) {
        title = builder.title;
        message = builder.message;
        positiveText = builder.positiveText;
        negativeText = builder.negativeText;
        negativeListener = builder.negativeListener;
        positiveListener = builder.positiveListener;
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onStart's resource lookup; onAttach runs before any of the view callbacks here.
        this.context = context;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        window = getDialog().getWindow();
        if (window != null) {
            // Replaces the dialog window's default background with a color resource before the
            // layout is inflated.
            window.setBackgroundDrawableResource(R.color.id);
        }
        rootView = inflater.inflate(R.layout.cd, container, false);
        return rootView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }
    
    @Override
    public void onStart() {
        // On each start the window gets FLAG_DIM_BEHIND with dimAmount 0.3, which darkens what
        // lies behind by 30%. Its width is fixed to a dimension resource while its height wraps
        // the content.
        super.onStart();
        Resources resources = context.getResources();
        if (window != null && resources != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = 0.3f;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(layoutParams);
            window.setLayout(resources.getDimensionPixelOffset(R.dimen.g0), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
    
    private void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.rs);
        messageView = (TextView) rootView.findViewById(R.id.rq);
        positiveButton = (TextView) rootView.findViewById(R.id.rp);
        positiveButton.setOnClickListener(this);
        positiveButton.setAllCaps(true);
        negativeButton = (TextView) rootView.findViewById(R.id.rr);
        negativeButton.setAllCaps(true);
        negativeButton.setOnClickListener(this);
        
        // A null or empty title hides the title view. A null or empty button text keeps the
        // layout's label. The message is always set, so null shows as empty.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        }
        titleView.setText(title);
        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        }
        messageView.setText(message);
    }
    
    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the fragment only when it is not attached; no tag lookup is done, so the tag does
        // not stop a second instance from being added. If the first commit throws, one
        // remove-then-add transaction is tried, and errors are only printed.
        if (!isAdded()) {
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
        // Removes the fragment without calling the superclass dismiss, and does nothing when it is
        // not added.
        if (getFragmentManager() != null && isAdded()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rp:
                if (positiveListener != null) {
                    positiveListener.onClick();
                }
                this.dismiss();
                break;
            case R.id.rr:
                if (negativeListener != null) {
                    negativeListener.onClick();
                }
                this.dismiss();
            default:
                break;
        }
    }
    
    /**
     * Each setter returns the same builder so calls can be chained. Values never set stay null,
     * which initViews handles as described there.
     */
    public static class Builder {
        private String            title;
        private String            message;
        private String            positiveText;
        private String            negativeText;
        private NegativeListener  negativeListener;
        private PositiveListener  positiveListener;
        
        public Builder() {
        }
        
        public Builder setTitle(String title) {
            this.title = title;
            return Builder.this;
        }
        
        public Builder setMessage(String message) {
            this.message = message;
            return Builder.this;
        }
        
        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return Builder.this;
        }
        
        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return Builder.this;
        }
        
        public Builder setNegativeListener(NegativeListener negativeListener) {
            this.negativeListener = negativeListener;
            return Builder.this;
        }
        
        public Builder setPositiveListener(PositiveListener positiveListener) {
            this.positiveListener = positiveListener;
            return Builder.this;
        }
        
        public TRExitDialog build() {
            return new TRExitDialog(Builder.this);
        }
    }
    
    /**
     * Callback for the negative button, with no arguments; the dialog is removed right after it
     * returns.
     */
    public interface NegativeListener {
        void onClick();
    }
    
    /**
     * Callback for the positive button, with no arguments; the dialog is removed right after it
     * returns.
     */
    public interface PositiveListener {
        void onClick();
    }
    
}
