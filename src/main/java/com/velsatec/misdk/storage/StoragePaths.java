/*
 * Defines fixed file and folder paths directly under the external storage root. rootDir ends with
 * a separator, so each constant just appends a name; DOC_DIR names the rlk folder and also ends in
 * a separator.
 */
package com.velsatec.misdk.storage;

import android.os.Environment;

import java.io.File;

public final class StoragePaths {
	public static final String rootDir = Environment.getExternalStorageDirectory() + File.separator;

	public static final String APP_TIME_DATA_PATH_FILE = rootDir + "appTimeData.txt";
	public static final String SELF_NEW_APK_PATH_PAHT = rootDir +"new.apk";
	public static final String DOC_DIR = Environment.getExternalStorageDirectory() + File.separator + "rlk" + File.separator;
	public static final String SELF_PATCH_PATH = rootDir + "patch.patch";
	public static final String SELF_OLD_APK_PATH = rootDir + "old.apk";
}
