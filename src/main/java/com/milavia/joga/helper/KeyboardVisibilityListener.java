/*
 * The constructor registers the listener on the root's view tree. Each layout pass then compares
 * the root view's height with the bottom of the visible window frame. The shown flag makes the
 * callbacks fire only on a change, so repeated layouts in the same state stay silent.
 */
package com.milavia.joga.helper;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells when the soft keyboard opens or closes over a root view: the keyboard counts as shown when
 * more than a quarter of the root is covered.
 */
public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public interface KeyboardCallback {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }

    private final View root;
    private final List<KeyboardCallback> callbacks = new ArrayList<>();
    private boolean shown;

    public KeyboardVisibilityListener(View root) {
        this.root = root;
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * A callback added while the keyboard is already open gets no shown call until the next
     * change.
     */
    public void addListener(KeyboardCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getRootView().getHeight();
        // For example, a root of 2000 px with a visible bottom at 1200 gives 800 covered, which is
        // over 500, so the keyboard counts as shown with a height of 800.
        int covered = height - visible.bottom;
        if (!shown && covered > height / 4) {
            shown = true;
            for (KeyboardCallback callback : callbacks) {
                callback.onKeyboardShown(covered);
            }
        } else if (shown && covered <= height / 4) {
            shown = false;
            for (KeyboardCallback callback : callbacks) {
                callback.onKeyboardHidden();
            }
        }
    }
}
