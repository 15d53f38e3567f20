/*
 * Builds and creates the app's storage locations. getBaseDir picks a "Joga" root, on external
 * storage when it is mounted and writable and in internal files otherwise, and the sub-directory
 * helpers hang folders off that root, creating them on each call. Image and video file names are
 * derived from the post id and the last segment of the media URL, and segment files go into a
 * res/m3u8ts folder named from the encoded URL.
 */
package com.milavia.components.utils;

import android.app.Application;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import com.milavia.components.log.Logger;

public class StoragePaths {

    public static String getCompressDir() {
        // The base path already ends with a slash, so this yields ".../Joga/compress/". The
        // directory itself is not created here.
        return getBaseDir() + "compress/";
    }

    public static File getMoviesDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    }

    public static File getPicturesDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    public static String getImageDir() {
        return getSubDir("image");
    }

    /**
     * Each call re-checks storage state, so the root can switch between external and internal
     * storage when the card state changes. The returned path always ends with "/Joga/".
     */
    public static String getBaseDir() {
        Application application = AppHolder.getApplication();
        File dir = application.getFilesDir();
        // If getFilesDir returns null, the internal path is built by hand from the package name.
        String dirPath = dir == null ? "/data/data/" + application.getPackageName() + "/files"
                : dir.getAbsolutePath();
        String path = dirPath + "/Joga/";
        try {
            String state = Environment.getExternalStorageState();
            if (!TextUtils.isEmpty(state) && Environment.MEDIA_MOUNTED.equals(state)) {
                File sdcardDir = Environment.getExternalStorageDirectory();
                // External storage is used only if its root exists and can be written.
                if (sdcardDir != null && sdcardDir.exists() && sdcardDir.canWrite()) {
                    path = sdcardDir.getAbsolutePath() + "/Joga/";
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    public static String getLogDir() {
        return getSubDir("log");
    }

    private static String getSubDir(String name) {
        // The base path already ends in "/", so this joins with a doubled slash. Building a File
        // collapses it, and the returned path becomes ".../Joga/name/".
        String path = StoragePaths.getBaseDir() + "/" + name;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }

    public static String getCacheDir() {
        return getSubDir("cache");
    }

    public static String getImageFolderName() {
        return "image";
    }

    public static File getImageFile(Long postId, String url, int pos, boolean temp) {
        // Images go into a Joga folder under the public Pictures directory, not under getBaseDir.
        File dir = new File(StoragePaths.getPicturesDir() + "/Joga/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            // Uses the URL's last path segment with backslashes removed. When that fails, for
            // example when there is no segment, the name falls back to ".webp".
            url = Uri.parse(url).getLastPathSegment().replace("\\", "");
        } catch (Exception e) {
            url = ".webp";
        }
        if (temp) {
            url = "temp_" + url;
        }
        // For post 7, position 2 and a last segment "b.jpg", this gives "image_7_2_b.jpg", or
        // "image_7_2_temp_b.jpg" when temp is set.
        return new File(dir, "image_" + postId + "_" + pos + "_" + url);
    }

    public static File getVideoFile(Long postId, String url, boolean temp) {
        File dir = new File(StoragePaths.getMoviesDir() + "/Joga/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            // Any "m3u8" in the segment becomes "ts", so "list.m3u8" for post 7 gives
            // "video_7_list.ts". When that fails, the name falls back to ".ts".
            url = Uri.parse(url).getLastPathSegment().replaceAll("\\\\", "").replaceAll("m3u8", "ts");
        } catch (Exception e) {

            url = ".ts";
        }
        if (temp) {
            url = "temp_" + url;
        }
        return new File(dir, "video_" + postId + "_" + url);
    }

    public static File getM3u8TsDir() {
        // Creates res/ and then m3u8ts/ below the base directory, each only if missing.
        File dir = new File(getBaseDir() + "res/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        dir = new File(dir, "m3u8ts/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getTsFile(String url, String suffix) {
        // The file name is CommonUtils.base64Encode of the whole URL plus the given suffix, so the
        // same URL always maps to the same file.
        String dir = CommonUtils.base64Encode(url);
        return new File(getM3u8TsDir(), dir + suffix);
    }
}
