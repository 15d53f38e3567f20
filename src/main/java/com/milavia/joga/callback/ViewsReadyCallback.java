/*
 * Hands a caller the array of views once they have been bound.
 */
package com.milavia.joga.callback;

import android.view.View;

public interface ViewsReadyCallback {
    void onViewsBound(View[] views);
}
