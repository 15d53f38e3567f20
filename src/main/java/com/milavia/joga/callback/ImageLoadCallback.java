/*
 * Receives the result of a picture scan: the list of folders, or a failure notice.
 */
package com.milavia.joga.callback;

import com.milavia.components.entry.TRImageFolderEntry;

import java.util.List;

public interface ImageLoadCallback {
    void onFoldersLoaded(List<TRImageFolderEntry> folderList);

    void onLoadFailed();
}
