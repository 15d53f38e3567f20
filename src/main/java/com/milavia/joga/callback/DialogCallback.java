/*
 * Hands a caller the managed popup window once it has been created.
 */
package com.milavia.joga.callback;

import com.milavia.joga.dialog.DialogWindowManager;

public interface DialogCallback {
    void onPopupCreated(DialogWindowManager.ManagedPopupWindow popup);
}
