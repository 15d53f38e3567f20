package com.milavia.components.entry;

/**
 * A picture on the device, or the camera tile at the head of the picker grid.
 */
public class TRLocalImageEntry {
    private String imagePath;
    private boolean camera;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isCamera() {
        return camera;
    }

    public void setCamera(boolean camera) {
        this.camera = camera;
    }
}
