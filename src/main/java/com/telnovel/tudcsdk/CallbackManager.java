package com.telnovel.tudcsdk;

import android.content.Intent;

/**
 * Hands an activity result to the callback registered for its request code.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
