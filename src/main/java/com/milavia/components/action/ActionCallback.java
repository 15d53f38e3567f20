/*
 * Pair of callbacks that each receive an ApiResponse: one when shown, one when hidden.
 */
package com.milavia.components.action;

import com.milavia.components.net.ApiResponse;

public interface ActionCallback {

    void notifyShown(ApiResponse res);


    void notifyHidden(ApiResponse res);

}
