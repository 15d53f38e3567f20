package com.milavia.components.entry;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of device pictures; the "all" folder holds every picture. The cover is the first
 * picture's path.
 */
public class TRImageFolderEntry {
    private final String folderName;
    private final boolean all;
    private final List<TRLocalImageEntry> imageList = new ArrayList<>();

    public TRImageFolderEntry(String folderName, boolean all) {
        this.folderName = folderName;
        this.all = all;
    }

    public String getFolderName() {
        return folderName;
    }

    public boolean isAll() {
        return all;
    }

    public List<TRLocalImageEntry> getImageList() {
        return imageList;
    }

    public String getFolderCover() {
        return imageList.isEmpty() ? null : imageList.get(0).getImagePath();
    }
}
