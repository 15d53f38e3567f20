package com.milavia.joga.manager;

import com.milavia.components.utils.StoragePaths;

/**
 * Files the profile editor works on: the cropped avatar and the camera's photo.
 */
public class CacheDirManager {
    private static final CacheDirManager INSTANCE = new CacheDirManager();

    public static CacheDirManager getInstance() {
        return INSTANCE;
    }

    public String getCachePath() {
        return StoragePaths.getCacheDir() + "avatar.jpg";
    }

    public String getPhotoDir() {
        return StoragePaths.getImageDir() + "photo.jpg";
    }
}
