/*
 * Declares three send operations, each reporting its result through the given ActionController;
 * two of them carry form values, and the plain request takes a readBytes flag.
 */
package com.milavia.components.api;

import android.content.ContentValues;
import android.content.Context;

import com.milavia.components.action.ActionController;

/**
 * Sends the requests that ApiClient has signed.
 */
public interface RequestExecutor {

    void request(Context context, String url, ActionController actionController, boolean readBytes);

    void requestWithValues(Context context, String url, ContentValues contentValues, ActionController actionController);

    void requestWithValuesRaw(Context context, String url, ContentValues contentValues, ActionController actionController);
}
