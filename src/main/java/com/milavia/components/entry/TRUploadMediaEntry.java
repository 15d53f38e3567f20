/*
 * Mutable description of a media file to upload: local and compressed paths, upload key and CDN
 * values, dimensions, tags, description, and a check state. The compressed path must be set before
 * uploadParCheck, which records whether that file exists; getCheckState then returns this result
 * until the next check.
 */
package com.milavia.components.entry;

import java.io.File;

public class TRUploadMediaEntry {
    /**
     * Check states: 0 means the check passed, -1 means not yet checked and is the initial value,
     * and -3 means the compressed file is missing.
     */
    public static final int CHECK_PAR_NO_ERROR = 0;
    public static final int CHECK_PAR_NO_CHECK = -1;
    public static final int CHECK_PAR_USER_INFO_ERROR = -2;
    public static final int CHECK_PAR_FILE_ERROR = -3;
    private String mLocalMediaPath;
    private String mQiniuKey;
    private String mQiniuCdn;
    private String mCompressMediaPath;
    private String mMediaPostfix;
    private int mMediaWidth;
    private int mMediaHeight;
    private String mTags;
    private String mDescription = null;
    private int checkState = CHECK_PAR_NO_CHECK;


    public String getLocalMediaPath() {
        return mLocalMediaPath;
    }

    public void setLocalMediaPath(String mLocalMediaPath) {
        this.mLocalMediaPath = mLocalMediaPath;
    }

    public String getTags() {
        return mTags;
    }

    public void setTags(String mTags) {
        this.mTags = mTags;
    }

    public String getMediaPostfix() {
        return mMediaPostfix;
    }

    public void setMediaPostfix(String mMediaPostfix) {
        this.mMediaPostfix = mMediaPostfix;
    }

    public String getQiniuKey() {
        return mQiniuKey;
    }

    public void setQiniuKey(String mQiniuKey) {
        this.mQiniuKey = mQiniuKey;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getCompressMediaPath() {
        return mCompressMediaPath;
    }

    public void setCompressMediaPath(String mCompressMediaPath) {
        this.mCompressMediaPath = mCompressMediaPath;
    }

    public int getMediaWidth() {
        return mMediaWidth;
    }

    public void setMediaWidth(int mMediaWidth) {
        this.mMediaWidth = mMediaWidth;
    }

    public int getMediaHeight() {
        return mMediaHeight;
    }

    public void setMediaHeight(int mMediaHeight) {
        this.mMediaHeight = mMediaHeight;
    }

    public int getCheckState() {
        return checkState;
    }

    /**
     * Resets the state to not-checked first and then tests only the compressed path, not the local
     * one, so a check that throws never leaves an earlier pass in place. mCompressMediaPath must
     * be set beforehand, because a null path makes the File constructor throw.
     */
    public int uploadParCheck() {
        checkState = CHECK_PAR_NO_CHECK;
        if (!(new File(mCompressMediaPath)).exists()) {
            checkState = CHECK_PAR_FILE_ERROR;
            return checkState;
        }
        checkState = CHECK_PAR_NO_ERROR;
        return checkState;
    }

    public void setQiniuCdn(String qiniuCdn) {
        mQiniuCdn = qiniuCdn;
    }

    public String getQiniuCdn() {
        return mQiniuCdn;
    }
}
