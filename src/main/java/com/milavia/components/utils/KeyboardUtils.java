/*
 * Keyboard helpers for text input: a hit test that says whether a touch fell outside an EditText,
 * plus calls that show or hide the soft keyboard through the system InputMethodManager.
 */
package com.milavia.components.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    /**
     * Returns false for a null view or one that is not an EditText, so only edit fields can report
     * an outside touch.
     */
    public static boolean isTouchOutsideEditText(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            //get editText's window location
            view.getLocationInWindow(leftTop);
            // The bounds are the view's window position plus its size, e.g. left 10 and width 100
            // give right 110.
            int left = leftTop[0], top = leftTop[1];
            int bottom = top + view.getHeight(), right = left + view.getWidth();
            // The comparisons are strict, so a touch exactly on an edge, such as x equal to 110 in
            // that example, counts as outside.
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    public static void showKeyboard(EditText editText, Context context) {
        try {
            // Any exception from the service lookup or the show call is swallowed, so a failure
            // leaves the keyboard unchanged without telling the caller.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, 0);
            }
        } catch (Exception e) {
        }

    }

    public static void hideKeyboard(EditText editText, Context context) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Hiding needs the window token of the edit text, so it has no effect on a view
                // that is not attached to a window.
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        } catch (Exception e) {

        }

    }

}
