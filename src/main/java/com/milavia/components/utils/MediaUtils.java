/*
 * Lowercases the text after the last dot and looks it up in one of two fixed extension lists.
 */
package com.milavia.components.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells pictures from videos by the file name's extension.
 */
public class MediaUtils {
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "webm", "mov", "avi", "ts", "m3u8");

    public static boolean isImageFile(String path) {
        return IMAGES.contains(extension(path));
    }

    public static boolean isVideoFile(String path) {
        return VIDEOS.contains(extension(path));
    }

    private static String extension(String path) {
        // Without a dot, lastIndexOf gives -1 and the whole name is compared: photo.JPG gives jpg,
        // and a bare jpg matches too. Null gives the empty string, which is in neither list.
        return path == null ? "" : path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
    }
}
