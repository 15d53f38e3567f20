/*
 * Writes debug messages to Android's log under the tag "misdk", unless a tag is passed.
 */
package com.velsatec.misdk.log;

import android.util.Log;

public final class Logger {
	private static final String TAG = "misdk";

	public static void log(String msg) {
		log(TAG, msg);
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
