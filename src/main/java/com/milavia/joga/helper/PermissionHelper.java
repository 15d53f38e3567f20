package com.milavia.joga.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.milavia.joga.application.TRApplication;

/**
 * Runtime permissions. Every request uses code 16062; the screens finish the job in
 * onRequestPermissionsResult once allGranted says so.
 */
public class PermissionHelper {
    public static final int REQUEST_CODE = 16062;
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] MEDIA = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    public static boolean allGranted(int[] grantResults, String[] permissions) {
        if (grantResults.length == 0 || grantResults.length != permissions.length) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean granted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean canOpenCamera() {
        return granted(TRApplication.getInstance(), Manifest.permission.CAMERA);
    }

    public static String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".FileProvider";
    }

    /**
     * True when storage may be used now; otherwise asks for it and returns false.
     */
    public static boolean checkStoragePermission(Activity activity) {
        return requestStoragePermissions(activity);
    }

    public static boolean requestStoragePermissions(Activity activity) {
        if (granted(activity, STORAGE)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, STORAGE, REQUEST_CODE);
        return false;
    }

    public static boolean requestStoragePermissions(Fragment fragment) {
        if (granted(fragment.getContext(), STORAGE)) {
            return true;
        }
        fragment.requestPermissions(STORAGE, REQUEST_CODE);
        return false;
    }

    /**
     * Starts the intent when its screen may run: at once when it needs no media access or has it,
     * else after asking for storage and camera (the user taps again once granted).
     */
    public static void requestMediaPermissions(Activity activity, boolean needMedia, Intent intent) {
        if (!needMedia || granted(activity, MEDIA)) {
            activity.startActivity(intent);
        } else {
            ActivityCompat.requestPermissions(activity, MEDIA, REQUEST_CODE);
        }
    }
}
