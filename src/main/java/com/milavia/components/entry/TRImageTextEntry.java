/*
 * writeToParcel and CREATOR are symmetric: a new Gson serializes the whole object into one string
 * and parses it back into a fresh instance. That way the nested ArticleInfo and the Attachment
 * list, including each picture's save state and progress, travel along without field-by-field
 * parcel code. Attachment also resolves a picture to its saved copy through StoragePaths.
 */
package com.milavia.components.entry;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.milavia.components.utils.StoragePaths;

import java.io.File;
import java.util.List;

/**
 * An image-text or text post, filled by Gson from a feed item; articleInfo and attachments come
 * from the reply's side tables. It is parcelled as its JSON text.
 */
public class TRImageTextEntry implements Parcelable {

    /**
     * Gson matches fields to JSON keys by name, so renaming a field changes what is read from the
     * feed and from parcels.
     */
    private long id;
    private long userId;
    private ArticleInfo articleInfo;
    private List<Attachment> attachments;

    /**
     * Article text and counters; articleThumbnail has no setter, so in this class only Gson fills
     * it.
     */
    public static class ArticleInfo {
        private String articleTitle;
        private String articleContent;
        private int articleLikes;
        private int articleComments;
        private int articleShares;
        private String articleThumbnail;

        public String getArticleTitle() {
            return articleTitle;
        }

        public void setArticleTitle(String articleTitle) {
            this.articleTitle = articleTitle;
        }

        public String getArticleContent() {
            return articleContent;
        }

        public void setArticleContent(String articleContent) {
            this.articleContent = articleContent;
        }

        public int getArticleLikes() {
            return articleLikes;
        }

        public void setArticleLikes(int articleLikes) {
            this.articleLikes = articleLikes;
        }

        public int getArticleComments() {
            return articleComments;
        }

        public void setArticleComments(int articleComments) {
            this.articleComments = articleComments;
        }

        public int getArticleShares() {
            return articleShares;
        }

        public void setArticleShares(int articleShares) {
            this.articleShares = articleShares;
        }

        public String getArticleThumbnail() {
            return articleThumbnail;
        }
    }

    /**
     * One picture: size is the wire "WxH" text, imgSize its parsed form. downStatus (0 none,
     * 1 saving, 2 failed, 3 saved) and progress follow a save to the gallery.
     */
    public static class Attachment {
        private String url;
        private String size;
        private TRSize imgSize;
        private int downStatus;
        private int progress;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSize() {
            return size;
        }

        public TRSize getImgSize() {
            return imgSize;
        }

        public void setImgSize(TRSize imgSize) {
            this.imgSize = imgSize;
        }

        public int getDownStatus() {
            return downStatus;
        }

        public void setDownStatus(int downStatus) {
            this.downStatus = downStatus;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        /**
         * The saved copy of picture index of the post, or null while none is saved.
         */
        public File getLocalPicFile(Long postId, int index) {
            // The last argument to StoragePaths.getImageFile is false, and the file is returned
            // only when it already exists on disk.
            File file = StoragePaths.getImageFile(postId, url, index, false);
            return file.exists() ? file : null;
        }
    }

    public long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public ArticleInfo getArticleInfo() {
        return articleInfo;
    }

    public void setArticleInfo(ArticleInfo articleInfo) {
        this.articleInfo = articleInfo;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    @Override
    public int describeContents() {
        // The parcel holds only a string, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson leaves null fields out of the JSON by default, so they come back as null after
        // reading.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Parcelable.Creator<TRImageTextEntry> CREATOR = new Parcelable.Creator<TRImageTextEntry>() {
        @Override
        public TRImageTextEntry createFromParcel(Parcel source) {
            // Reads the single string written by writeToParcel; a null string makes Gson return
            // null instead of an entry.
            return new Gson().fromJson(source.readString(), TRImageTextEntry.class);
        }

        @Override
        public TRImageTextEntry[] newArray(int size) {
            return new TRImageTextEntry[size];
        }
    };
}
