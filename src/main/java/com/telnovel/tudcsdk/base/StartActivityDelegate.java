/*
 * Abstracts who launches an intent for a result, given its request code.
 */
package com.telnovel.tudcsdk.base;

import android.content.Intent;

public interface StartActivityDelegate {
    void startActivityForResult(Intent intent, int requestCode);
}
