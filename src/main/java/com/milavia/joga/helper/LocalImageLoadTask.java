/*
 * Queries the media store for image paths, ordered by date added with the newest first. It builds
 * one folder of all pictures plus one folder per parent directory, and a LinkedHashMap keeps those
 * in the order they are first seen. Each image entry object is added to both the all folder and
 * its directory's folder. The callback runs on whatever thread runs this task, and gets
 * onLoadFailed when the query returns no cursor.
 */
package com.milavia.joga.helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.milavia.components.entry.TRImageFolderEntry;
import com.milavia.components.entry.TRLocalImageEntry;
import com.milavia.joga.R;
import com.milavia.joga.callback.ImageLoadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures, newest first, into folders: first the folder of all pictures, then
 * one per directory.
 */
public class LocalImageLoadTask implements Runnable {
    private final Context context;
    private final ImageLoadCallback callback;

    public LocalImageLoadTask(Context context, ImageLoadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            callback.onLoadFailed();
            return;
        }
        TRImageFolderEntry all = new TRImageFolderEntry(context.getString(R.string.all_pictures), true);
        Map<String, TRImageFolderEntry> folders = new LinkedHashMap<>();
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            File dir = new File(path).getParentFile();
            // A path with no parent directory is skipped entirely, so it appears in no folder, not
            // even the all folder.
            if (dir == null) continue;
            TRLocalImageEntry image = new TRLocalImageEntry();
            image.setImagePath(path);
            all.getImageList().add(image);
            // Folders are keyed by full directory path, so two directories with the same name stay
            // separate even though both show that name.
            TRImageFolderEntry folder = folders.get(dir.getPath());
            if (folder == null) {
                folder = new TRImageFolderEntry(dir.getName(), false);
                folders.put(dir.getPath(), folder);
            }
            folder.getImageList().add(image);
        }
        cursor.close();
        List<TRImageFolderEntry> result = new ArrayList<>();
        // The all folder always comes first, even when the scan found no pictures.
        result.add(all);
        result.addAll(folders.values());
        callback.onFoldersLoaded(result);
    }
}
