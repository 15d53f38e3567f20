/*
 * A mutable holder filled field by field through setters. videoId can be written but has no getter
 * here, and for the camera tile the path, duration and size may stay unset.
 */
package com.milavia.components.entry;

/**
 * A video from the media store (size in whole MB, duration as stored), or the camera tile.
 */
public class TRLocalVideoEntry {
    private int videoId;
    private String videoPath;
    /**
     * Kept as text; nothing in this class parses it.
     */
    private String duration;
    private long videoSize;
    private boolean camera;

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public boolean isCamera() {
        return camera;
    }

    public void setCamera(boolean camera) {
        this.camera = camera;
    }
}
