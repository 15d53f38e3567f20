/*
 * Static helpers for files on the device: creating a file or directory path, totalling directory
 * sizes, deleting files or whole directory trees, reading a file's byte count, and asking the
 * media scanner to index a file. clearCache chains the recursive deleteFile over the internal
 * cache, the mounted external cache and any extra paths passed in. The size helpers build on each
 * other: getFilesSize sums getDirectorySize, and getFileSizeMb converts getFileSize's byte count.
 * Failures are logged or printed rather than thrown, so callers must check the result themselves.
 */
package com.milavia.components.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import com.milavia.components.log.Logger;

public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * Creates the path as an empty file when isFile is true, or as a directory tree otherwise,
     * building missing parent directories first through a recursive call in directory mode. The
     * returned File may still not exist if creation failed, because failures are only logged.
     */
    public static File ensureFile(String path, boolean isFile) {
        File file = new File(path);
        // With isFile true, an existing file is deleted first, so the caller always gets a fresh
        // empty file and any earlier content is lost.
        if (file.exists() && isFile) {
            file.delete();
        }
        if (!file.exists()) {
            if (!file.getParentFile().exists()) {
                ensureFile(String.valueOf(file.getParentFile()), false);
            }
            if (isFile) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    Logger.logException(e);
                }
            } else {
                file.mkdirs();
            }
        }
        return file;
    }

    public static File getFileIfExists(String path) {
        File file = new File(path);
        if (file.exists()) {
            return file;
        }
        return null;
    }

    /**
     * 获取文件夹大小
     */
    public static double getDirectorySize(File file) {
        // Returns a byte total as a double, and 0 for null or for anything that is not a
        // directory. Nested directories are summed by recursion, e.g. a directory holding a
        // 100-byte file and a subdirectory with a 50-byte file gives 150.
        double size = 0;
        if (null != file && file.isDirectory()) {
            double total = 0;
            File flist[] = file.listFiles();
            // listFiles returns null when the directory cannot be read, and that directory then
            // counts as 0 bytes.
            if (flist != null) {
                for (File value : flist) {
                    if (value.isFile()) {
                        total = total + value.length();
                    } else if (value.isDirectory()) {
                        total = getDirectorySize(value) + total;
                    }
                }
            }
            size = total;
        }
        return size;
    }

    /**
     * 获取应用缓存目录
     */
    public static File getAppCacheDir(Context context) {
        File file = new File(new File(new File(Environment.getExternalStorageDirectory(), "Android"),
                "data"), context.getPackageName()
                + "/cache");

        // Returns null only when the directory is missing and mkdirs also fails.
        if ((file.exists()) || (file.mkdirs())) {
            return file;
        }
        return null;
    }

    /**
     * 清空缓存
     *
     * @param context 上下文
     */
    public static void clearCache(Context context, String... path) {
        // The internal cache is cleared first, then the external cache if storage is mounted, then
        // each extra path. An empty path list clears only the two caches.
        clearInternalCache(context);
        clearExternalCache(context);
        for (String s : path) {
            deleteFile(s);
        }
    }

    /**
     * 清除内部缓存
     *
     * @param context 上下文
     */
    public static void clearInternalCache(Context context) {
        deleteFile(context.getCacheDir());
    }

    /**
     * 清除外部缓存
     *
     * @param context 上下文
     */
    public static void clearExternalCache(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFile(context.getExternalCacheDir());
        }
    }

    /**
     * 删除文件
     *
     * @param path 路径
     */
    public static void deleteFile(String path) {
        deleteFile(new File(path));
    }

    /**
     * Deletes depth first: the children of a directory are removed by recursion before the
     * directory itself, since a non-empty directory cannot be deleted. A missing path is ignored,
     * and failures are only logged.
     */
    public static void deleteFile(File path) {
        if (path.exists()) {
            if (path.isFile()) {
                if (!path.delete()) {
                    Log.d(TAG, "deleteFile:" + path.getAbsolutePath() + "file delete fail");
                }
            } else if (path.isDirectory()) {
                File[] files = path.listFiles();
                // A directory that cannot be listed or has no entries is deleted directly.
                if ((null == files) || (files.length == 0)) {
                    if (!path.delete()) {
                        Log.d(TAG, "deleteFile:" + path.getAbsolutePath() + "file delete fail");
                    }
                    return;
                }
                for (File file : files) {
                    deleteFile(file);
                }
                if (!path.delete()) {//删除自身文件
                    Log.d(TAG, "deleteFile:" + path.getAbsolutePath() + "file delete fail");
                }
            }
        }
    }

    public static double getFilesSize(File... path) {
        double size = 0;
        for (File file : path) {
            size = size + getDirectorySize(file);
        }
        return size;
    }

    public static int getFileSize(File file) {
        int size = 0;
        FileInputStream fis = null;
        try {
            if (file.exists() && file.isFile()) {
                fis = new FileInputStream(file);
                // Uses available() on a fresh stream as the byte count. It returns 0 when the file
                // is missing, is a directory, or cannot be opened.
                size = fis.available();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    public static int getFileSizeMb(String filePath) {
        int size = getFileSize(new File(filePath));
        int sizeMb = 0;
        if (size != 0) {
            // Integer division drops the remainder, so a 5,500,000-byte file gives 5 and anything
            // under 1,048,576 bytes gives 0.
            sizeMb = size / (1024 * 1024);
        }
        return sizeMb;
    }

    public static void scanMediaFile(Context context, String path) {
        // Sends the media-scanner broadcast with a file Uri built from the path, so the file can
        // appear in the device's media collections.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path));
        intent.setData(uri);
        context.sendBroadcast(intent);
    }
}
