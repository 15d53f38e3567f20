/*
 * Shows one bottom-anchored popup at a time and picks the dialog class from an integer type: 4
 * gives CommentDialog, 9 ImagePickDialog and 16 OptionDialog. show chooses the dialog, and
 * createPopup inflates its layout, wraps it in a ManagedPopupWindow, attaches the dialog and
 * displays it. currentType, currentDialog and popup hold the shown state.
 * ManagedPopupWindow.dismiss notifies the dialog and calls reset, which puts currentType back to 0
 * so the next show of any type goes ahead.
 */
package com.milavia.joga.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class DialogWindowManager {
    private static final java.lang.String tag = DialogWindowManager.class.getSimpleName();
    /**
     * 0 means nothing is shown; show compares against this value to ignore a repeated request for
     * the type already open.
     */
    private int currentType = 0;

    private com.milavia.joga.callback.DialogCallback callback;

    private com.milavia.joga.dialog.BaseDialog currentDialog;

    private com.milavia.joga.dialog.DialogWindowManager.ManagedPopupWindow popup;

    private android.widget.PopupWindow.OnDismissListener dismissListener;

    private int dialogWidth = 100;
    private int dialogHeight = 100;

    private com.milavia.joga.dialog.BaseDialog.ResultListener listener;

    public void setOnDismissListener(android.widget.PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void show(final int type, final android.content.Context context, android.view.View parent, android.os.Bundle args, int dialogHeight) {
        if (currentType == type) {
            return;
        }
        if (callback == null) {
            callback = new com.milavia.joga.callback.DialogCallback() {
                @java.lang.Override
                public void onPopupCreated(com.milavia.joga.dialog.DialogWindowManager.ManagedPopupWindow popup) {
                }
            };
        }
        // Only types 9 and 16 pass through onPopupCreated and receive the listener given to
        // setOnDismissListener; type 4 gets neither, and any other type throws.
        switch (type) {
            case 4:
                currentType = type;
                popup = createPopup(context, parent, args, new com.milavia.joga.view.CommentDialog(), dialogHeight);
                break;
            case 9: {
                final com.milavia.joga.dialog.ImagePickDialog dialog = new com.milavia.joga.dialog.ImagePickDialog((com.milavia.joga.activity.TRBaseActivity) context);
                currentType = type;
                popup = createPopup(context, parent, args, dialog, dialogHeight);
                callback.onPopupCreated(popup);
                if (popup != null) {
                    popup.setOnDismissListener(dismissListener);
                }
                break;
            }

            case 16: {
                final com.milavia.joga.dialog.OptionDialog dialog = new com.milavia.joga.dialog.OptionDialog((com.milavia.joga.activity.TRBaseActivity) context);
                currentType = type;
                popup = createPopup(context, parent, args, dialog, dialogHeight);
                callback.onPopupCreated(popup);
                if (popup != null) {
                    popup.setOnDismissListener(dismissListener);
                }
                break;
            }

            default:
                throw new java.lang.NullPointerException("window type error");
        }
    }

    public void setListener(com.milavia.joga.dialog.BaseDialog.ResultListener listener) {
        this.listener = listener;
    }

    private com.milavia.joga.dialog.DialogWindowManager.ManagedPopupWindow createPopup(final android.content.Context context, android.view.View parent, final android.os.Bundle args, com.milavia.joga.dialog.BaseDialog dialog, int dialogHeight) {
        // Returns null without showing when the host activity is finishing; the 9 and 16 branches
        // check popup for null before using it.
        if (context instanceof com.milavia.joga.activity.TRBaseActivity && ((com.milavia.joga.activity.TRBaseActivity) context).isFinishing()) {
            return null;
        }
        android.view.View layout = null;
        // Width always fills the parent, and the dialogHeight argument is replaced in every branch
        // below.
        int dialogWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        if (dialog instanceof com.milavia.joga.view.CommentDialog) {
            layout = android.view.LayoutInflater.from(context).inflate(com.milavia.joga.R.layout.cc, null, false);
            float density = context.getResources().getDisplayMetrics().density;
            // The comment bar is fixed at 58 dp, so at density 3.0 it is 174 px; the other dialogs
            // use 0, which becomes WRAP_CONTENT below.
            dialogHeight = (int) (density * 58);
        } else if (dialog instanceof com.milavia.joga.dialog.ImagePickDialog) {
            dialogHeight = 0;
            layout = android.view.LayoutInflater.from(context).inflate(com.milavia.joga.R.layout.ck, null, false);
        } else if (dialog instanceof com.milavia.joga.dialog.OptionDialog) {
            dialogHeight = 0;
            layout = android.view.LayoutInflater.from(context).inflate(com.milavia.joga.R.layout.cy, null, false);
        } else {
            dialogHeight = 0;
        }
        // Recorded before the popup exists so that ManagedPopupWindow.dismiss can notify this
        // dialog.
        currentDialog = dialog;
        com.milavia.joga.dialog.DialogWindowManager.ManagedPopupWindow popup = new com.milavia.joga.dialog.DialogWindowManager.ManagedPopupWindow(layout, dialogWidth, dialogHeight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : dialogHeight, true);
        // 重置 dialog
        currentDialog.setListener(listener);
        // attach must come before attachViews because initViews looks up children in contentView.
        currentDialog.attach(this, currentType, layout, args, context);
        currentDialog.attachViews();

        popup.setFocusable(true);
        // Transparent so that only the inflated layout is visible.
        popup.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(com.milavia.joga.R.style.la);
        // Anchored to the bottom edge of the parent's window with no offset.
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        // For the comment bar, outside touches stop dismissing it, and update applies that change
        // to the window already on screen. The soft keyboard toggle is posted so it runs after the
        // current message, once the popup is showing.
        if (dialog instanceof com.milavia.joga.view.CommentDialog) {
            popup.setOutsideTouchable(false);
            popup.update();
            View contentView = popup.getContentView();
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 0);
        }

        // onShown runs only after the window is visible.
        dialog.notifyShown();
        return popup;
    }

    /**
     * Reached from BaseDialog.dismiss; does nothing when no popup is open.
     */
    void dismissCurrent() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    void reset() {
        currentDialog = null;
        popup = null;
        currentType = 0;
    }

    /**
     * An inner, non-static class so its dismiss can read currentDialog and call reset on the
     * owning manager. super.dismiss runs first, then onHidden, and then the shown state is
     * cleared.
     */
    public class ManagedPopupWindow extends android.widget.PopupWindow {

        public ManagedPopupWindow(android.view.View contentView, int width, int height, boolean focusable) {
            super(contentView, width, height, focusable);
        }

        @java.lang.Override
        public void dismiss() {
            super.dismiss();
            if (currentDialog != null) {
                currentDialog.notifyHidden();
            }
            reset();
        }
    }
}
