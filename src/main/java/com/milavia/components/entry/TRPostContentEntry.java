/*
 * Models one feed post, either a video or an image-text/text article, and builds lists of them
 * from a server JSON response. parseArray walks the response's list array and lets the JSON
 * constructor pick the type and parse the base entity. It then joins per-id video, article and
 * user details from sibling maps in the same response, and overlays local like, collect and saved
 * state. Two static caches keyed by post id, filled from stored posts by readTypePostArrayFromDb,
 * supply a missing video URL or image attachments, so that fallback only works once they are
 * loaded. The nested converters and the Parcelable code carry entries into storage strings and
 * between Android components.
 */
package com.milavia.components.entry;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.LongSparseArray;

import com.milavia.components.stats.PostStatsReporter;
import com.milavia.components.utils.CollectLikeManager;
import com.milavia.components.utils.FollowManager;
import com.milavia.components.utils.PostContentCache;
import com.milavia.components.utils.StringUtils2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TRPostContentEntry implements Parcelable {

    /**
     * video
     */
    public static final int DATA_TYPE_VIDEO = 1;
    /**
     * image-text
     */
    public static final int DATA_TYPE_IMAGE = 2;
    /**
     * text
     */
    public static final int DATA_TYPE_TEXT = 3;

    /**
     * Wire values of the JSON dataType field; "image-text" and "image_text" both map to
     * DATA_TYPE_IMAGE.
     */
    private static final String JSON_DATA_TYPE_VIDEO = "video";
    private static final String JSON_DATA_TYPE_IMAGE = "image-text";
    private static final String JSON_DATA_TYPE_IMAGE_TEXT2 = "image_text";
    private static final String JSON_DATA_TYPE_TEXT = "text";

    /**
     * ID
     */
    private Long id;
    /**
     * {@link #DATA_TYPE_VIDEO} {@link #DATA_TYPE_IMAGE} {@link #DATA_TYPE_TEXT}
     */
    private Integer dataType;
    private Integer listType;
    private Long postId;
    private long time;
    private TRBaseUserEntry userEntry;
    private TRVideoEntry videoEntry;
    private TRImageTextEntry imageTextEntry;
    /**
     * 收藏状态
     */
    private int collectStatus;
    /**
     * 喜欢状态
     */
    private int likeStatus;
    private int saveStatus;
    private int dlProgress;

    public TRPostContentEntry() {
    }

    public TRPostContentEntry(Long id, Integer dataType, Integer listType, Long postId, long time,
            TRBaseUserEntry userEntry, TRVideoEntry videoEntry, TRImageTextEntry imageTextEntry, int collectStatus,
            int likeStatus, int saveStatus, int dlProgress) {
        this.id = id;
        this.dataType = dataType;
        this.listType = listType;
        this.postId = postId;
        this.time = time;
        this.userEntry = userEntry;
        this.videoEntry = videoEntry;
        this.imageTextEntry = imageTextEntry;
        this.collectStatus = collectStatus;
        this.likeStatus = likeStatus;
        this.saveStatus = saveStatus;
        this.dlProgress = dlProgress;
    }

    /**
     * Stored video posts keyed by post id, shared by all instances; parseArray reads it to recover
     * a video URL, cover image and image size that the response left blank.
     */
    private static LongSparseArray<TRPostContentEntry> sPostVideoList = new LongSparseArray<>();
    /**
     * Stored posts of every non-video type, keyed by post id; parseArray copies their attachments
     * into image posts that arrive without any.
     */
    private static LongSparseArray<TRPostContentEntry> sPostVideoArticleList = new LongSparseArray<>();

    /**
     * Reloads both caches from the rows that queryPosts(15) returns. The caches are cleared only
     * when at least one row comes back. A null or empty result keeps the earlier contents.
     */
    public static void readTypePostArrayFromDb() {
        List<TRPostContentEntry> list = PostStatsReporter.getInstance().queryPosts(15);
        if (list != null && list.size() > 0) {
            sPostVideoList.clear();
            sPostVideoArticleList.clear();
            for (int i = 0; i < list.size(); i++) {
                putEntry(list.get(i));
            }
        }
    }

    /**
     * Runs the same query as readTypePostArrayFromDb, but deletes each returned row through
     * PostStatsReporter instead of caching it, and empties both caches; with no rows nothing is
     * cleared or deleted.
     */
    public static void deletTypePostArrayFromDb() {
        List<TRPostContentEntry> list = PostStatsReporter.getInstance().queryPosts(15);
        if (list != null && list.size() > 0) {
            sPostVideoList.clear();
            sPostVideoArticleList.clear();
            for (int i = 0; i < list.size(); i++) {
                PostStatsReporter.getInstance().delete(list.get(i));
            }
        }
    }

    /**
     * Video posts go to sPostVideoList and every other type to sPostVideoArticleList, replacing
     * any entry with the same post id. getDataType and getPostId are unboxed here, so the entry
     * needs non-null values for both.
     */
    public static void putEntry(TRPostContentEntry entry) {
        if (entry.getDataType() == DATA_TYPE_VIDEO) {
            sPostVideoList.put(entry.getPostId(), entry);
        } else {
            sPostVideoArticleList.put(entry.getPostId(), entry);
        }
    }

    /**
     * Returns null for a null response, and an empty list when data is missing, empty or has no
     * list array. Each non-null item in data.list becomes one entry, in array order; null items
     * are skipped.
     */
    public static List<TRPostContentEntry> parseArray(JSONObject json) {
        List<TRPostContentEntry> list = null;
        if (json != null) {

            list = new ArrayList<>();
            JSONObject dataObj = json.optJSONObject("data");
            // FollowManager.load is called with data before the emptiness check, so it runs even
            // when data is null or empty; the follow flags set on users below come from it.
            FollowManager.load(dataObj);

            if (dataObj != null && dataObj.length() > 0) {
                JSONObject usersInfo = dataObj.optJSONObject("usersInfo");
                JSONObject videosInfo = dataObj.optJSONObject("videosInfo");
                JSONObject articlesInfo = dataObj.optJSONObject("articlesInfo");
                JSONArray arrayList = dataObj.optJSONArray("list");
                if (arrayList != null) {
                    Gson gson = new Gson();
                    for (int i = 0; i < arrayList.length(); i++) {
                        JSONObject item = arrayList.optJSONObject(i);
                        if (item != null) {
                            // The constructor fixes the data type and parses the base video or
                            // image-text entity; the details below come from the sibling maps,
                            // keyed by the entity id written as a string.
                            TRPostContentEntry entry = new TRPostContentEntry(item, dataObj);

                            long uid;
                            // The else branch covers every non-video type, which matches the JSON
                            // constructor: it builds an image-text entity for every type it does
                            // not treat as video.
                            if (entry.getDataType() == DATA_TYPE_VIDEO) {
                                uid = entry.getVideoEntry().getUserId();
                                TRVideoEntry.VideoInfo videoInfo;

                                if (videosInfo != null) {
                                    long vid = entry.getVideoEntry().getId();
                                    JSONObject videoInfoObj = videosInfo.optJSONObject(String.valueOf(vid));
                                    if (videoInfoObj != null) {
                                        videoInfo = gson.fromJson(videoInfoObj.toString(), TRVideoEntry.VideoInfo.class);
                                        if (videoInfo != null) {
                                            videoInfo.setVideoDesc(StringUtils2.unescapeUnicode(videoInfo.getVideoDesc()));
                                        }

                                        // With no video URL in the response, the cached stored
                                        // post with the same id supplies the URL and cover image,
                                        // plus its parsed image size if the response gave no size
                                        // string. The lookup by vid works because a video's postId
                                        // is its entity id. Any exception here is ignored and the
                                        // response values stay as they are.
                                        try {
                                            if (StringUtils2.isBlank(videoInfo.getVideoUrl())) {
                                                TRPostContentEntry contentEntry = sPostVideoList.get(vid);
                                                if (contentEntry != null) {
                                                    videoInfo.setVideoUrl(contentEntry.getVideoEntry().getVideoInfo().getVideoUrl());
                                                    videoInfo.setVideoImage(contentEntry.getVideoEntry().getVideoInfo().getVideoImage());
                                                    if (StringUtils2.isBlank(videoInfo.getVideoImageSize())) {
                                                        videoInfo.setVideoSizeImg(contentEntry.getVideoEntry().getVideoInfo().getVideoSizeImg());
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {

                                        }
                                    } else {
                                        // A video without a details entry, or a response without
                                        // videosInfo, still gets an empty VideoInfo, which the
                                        // count accessors below read.
                                        videoInfo = new TRVideoEntry.VideoInfo();
                                    }
                                } else {
                                    videoInfo = new TRVideoEntry.VideoInfo();
                                }
                                // The parsed size objects are rebuilt from the string fields on
                                // every path, including the empty VideoInfo fallbacks, except that
                                // an image size already set is kept when its string is blank.
                                if (!StringUtils2.isBlank(videoInfo.getVideoImageSize()) || videoInfo.getVideoSizeImg() == null) {
                                    videoInfo.setVideoSizeImg(TRSize.parseSize(videoInfo.getVideoImageSize()));
                                }

                                videoInfo.setVideoSizeL(TRSize.parseSize(videoInfo.getVideoUrlSizeL()));
                                videoInfo.setVideoSizeM(TRSize.parseSize(videoInfo.getVideoUrlSizeM()));
                                videoInfo.setVideoSizeH(TRSize.parseSize(videoInfo.getVideoUrlSizeH()));
                                entry.getVideoEntry().setVideoInfo(videoInfo);
                            } else {
                                // uid comes from the post's entity, so user details follow the
                                // video's or article's author.
                                uid = entry.getImageTextEntry().getUserId();
                                TRImageTextEntry.ArticleInfo articleInfo;

                                if (articlesInfo != null) {
                                    long aid = entry.getImageTextEntry().getId();
                                    JSONObject articleInfoObj = articlesInfo.optJSONObject(String.valueOf(aid));
                                    if (articleInfoObj != null) {
                                        articleInfo = gson.fromJson(articleInfoObj.toString(), TRImageTextEntry.ArticleInfo.class);

                                        // Title and content are unescaped from Unicode escape
                                        // sequences. Only an image post with no attachments of its
                                        // own takes them from the cached stored post with the same
                                        // id; text posts get no fallback. Exceptions here are
                                        // swallowed and the parsed ArticleInfo is kept.
                                        try {
                                            articleInfo.setArticleTitle(StringUtils2.unescapeUnicode(articleInfo.getArticleTitle()));
                                            articleInfo.setArticleContent(StringUtils2.unescapeUnicode(articleInfo.getArticleContent()));
                                            List<TRImageTextEntry.Attachment> attachments = entry.getImageTextEntry().getAttachments();
                                            if (entry.getDataType() == DATA_TYPE_IMAGE && (attachments == null || attachments.size() <= 0)) {
                                                TRPostContentEntry contentEntry = sPostVideoArticleList.get(aid);
                                                if (contentEntry != null) {
                                                    entry.getImageTextEntry().setAttachments(contentEntry.getImageTextEntry().getAttachments());
                                                }

                                            }


                                        } catch (Exception e) {

                                        }
                                    } else {
                                        // Same empty fallback as for videos, so each image-text
                                        // entity receives an ArticleInfo object.
                                        articleInfo = new TRImageTextEntry.ArticleInfo();
                                    }
                                } else {
                                    articleInfo = new TRImageTextEntry.ArticleInfo();
                                }

                                entry.getImageTextEntry().setArticleInfo(articleInfo);
                            }

                            TRBaseUserEntry userEntry;
                            if (usersInfo != null) {
                                // User details are looked up by the author id; a missing user, or
                                // a response without usersInfo, yields an empty TRBaseUserEntry.
                                JSONObject userInfoObj = usersInfo.optJSONObject(String.valueOf(uid));
                                if (userInfoObj != null) {
                                    userEntry = gson.fromJson(userInfoObj.toString(), TRBaseUserEntry.class);

                                    if (userEntry != null) {
                                        userEntry.setUserName(StringUtils2.unescapeUnicode(userEntry.getUserName()));
                                        userEntry.setUserDesc(StringUtils2.unescapeUnicode(userEntry.getUserDesc()));
                                        // The user id is overwritten with the author id from the
                                        // entity, whatever the users map held, and the follow flag
                                        // comes from the state FollowManager loaded above.
                                        userEntry.setUserId(String.valueOf(uid));
                                        userEntry.setFollowed(FollowManager.getFollowedStatus((int) uid));
                                    }
                                } else {
                                    userEntry = new TRBaseUserEntry();
                                }
                            } else {
                                userEntry = new TRBaseUserEntry();
                            }
                            entry.setUserEntry(userEntry);

                            // Local like and collect state, when CollectLikeManager has a record
                            // for this entry, replaces whatever the response said.
                            TRCollectLikeEntry likeEntry = CollectLikeManager.find(entry);
                            if (likeEntry != null) {
                                entry.setLikeStatus(likeEntry.getLike());
                                entry.setCollectStatus(likeEntry.getCollect());
                            }

                            // already present in the local cache
                            if (PostContentCache.getPost(entry) != null) {
                                entry.setSaveStatus(3);
                            }

                            // Each non-null item is added, even when no detail map held its id, in
                            // which case its details are the empty fallbacks.
                            list.add(entry);
                        }
                    }
                }
            }
        }

        return list;
    }

    /**
     * Needs a non-null item. dataObj must also be non-null for image and text posts, whose
     * attachments are read from dataObj.attachments under the post id. postId is set to the
     * entity's id, the same key the caches and detail maps use.
     */
    public TRPostContentEntry(JSONObject json, JSONObject dataObj) {
        setDataType(json.optString("dataType"));
        // setDataType(String) always yields one of the three constants, so exactly one of these
        // branches runs.
        if (dataType == DATA_TYPE_VIDEO) {
            videoEntry = new Gson().fromJson(json.toString(), TRVideoEntry.class);
            postId = videoEntry.getId();
        } else if (dataType == DATA_TYPE_IMAGE || dataType == DATA_TYPE_TEXT) {
            imageTextEntry = new Gson().fromJson(json.toString(), TRImageTextEntry.class);
            postId = imageTextEntry.getId();

            JSONObject attachmentsObj = dataObj.optJSONObject("attachments");
            if (attachmentsObj != null) {
                JSONArray arr = attachmentsObj.optJSONArray(String.valueOf(postId));
                if (arr != null) {
                    List<TRImageTextEntry.Attachment> attachmentList = new Gson().fromJson(arr.toString(), new TypeToken<List<TRImageTextEntry.Attachment>>() {
                    }.getType());
                    // Each attachment's size string is parsed into a TRSize before the list is
                    // attached to the entity.
                    for (TRImageTextEntry.Attachment attachment : attachmentList) {
                        attachment.setImgSize(TRSize.parseSize(attachment.getSize()));
                    }
                    imageTextEntry.setAttachments(attachmentList);
                }
            }
        }
    }

    /**
     * Maps the wire string to a type constant; anything unrecognised, including a missing key,
     * becomes DATA_TYPE_VIDEO.
     */
    private void setDataType(String type) {
        if (JSON_DATA_TYPE_VIDEO.equals(type)) {
            dataType = DATA_TYPE_VIDEO;
        } else if (JSON_DATA_TYPE_IMAGE.equals(type) || JSON_DATA_TYPE_IMAGE_TEXT2.equals(type)) {
            dataType = DATA_TYPE_IMAGE;
        } else if (JSON_DATA_TYPE_TEXT.equals(type)) {
            dataType = DATA_TYPE_TEXT;
        } else {
            dataType = DATA_TYPE_VIDEO;
        }
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getDataType() {
        return this.dataType;
    }

    public void setDataType(Integer dataType) {
        this.dataType = dataType;
    }

    public Integer getListType() {
        return this.listType;
    }

    public void setListType(Integer listType) {
        this.listType = listType;
    }

    public Long getPostId() {
        return this.postId;
    }

    public void setPostId(Long postId) {
        this.postId = postId;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public TRBaseUserEntry getUserEntry() {
        return this.userEntry;
    }

    public void setUserEntry(TRBaseUserEntry userEntry) {
        this.userEntry = userEntry;
    }

    public TRVideoEntry getVideoEntry() {
        return this.videoEntry;
    }

    public void setVideoEntry(TRVideoEntry videoEntry) {
        this.videoEntry = videoEntry;
    }

    public TRImageTextEntry getImageTextEntry() {
        return this.imageTextEntry;
    }

    public void setImageTextEntry(TRImageTextEntry imageTextEntry) {
        this.imageTextEntry = imageTextEntry;
    }

    public int getCollectStatus() {
        return this.collectStatus;
    }

    public void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    public int getLikeStatus() {
        return this.likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public int getSaveStatus() {
        return this.saveStatus;
    }

    public void setSaveStatus(int saveStatus) {
        this.saveStatus = saveStatus;
    }

    public int getDlProgress() {
        return this.dlProgress;
    }

    public void setDlProgress(int dlProgress) {
        this.dlProgress = dlProgress;
    }

    /**
     * The count getters and setters dispatch on dataType to the video's VideoInfo or the article's
     * ArticleInfo, so that object must be set first, as parseArray does. A type outside the three
     * constants reads 0 and writes nothing.
     */
    public int getLikesCount() {
        if (dataType == DATA_TYPE_VIDEO) {
            return videoEntry.getVideoInfo().getVideoLikes();
        } else if (dataType == DATA_TYPE_IMAGE || dataType == DATA_TYPE_TEXT) {
            return imageTextEntry.getArticleInfo().getArticleLikes();
        }

        return 0;
    }

    public void setLikesCount(int count) {
        if (dataType == DATA_TYPE_VIDEO) {
            videoEntry.getVideoInfo().setVideoLikes(count);
        } else if (dataType == DATA_TYPE_IMAGE || dataType == DATA_TYPE_TEXT) {
            imageTextEntry.getArticleInfo().setArticleLikes(count);
        }
    }

    public int getCommentsCount() {
        if (dataType == DATA_TYPE_VIDEO) {
            return videoEntry.getVideoInfo().getVideoComments();
        } else if (dataType == DATA_TYPE_IMAGE || dataType == DATA_TYPE_TEXT) {
            return imageTextEntry.getArticleInfo().getArticleComments();
        }

        return 0;
    }

    public void setCommentsCount(int count) {
        if (dataType == DATA_TYPE_VIDEO) {
            videoEntry.getVideoInfo().setVideoComments(count);
        } else if (dataType == DATA_TYPE_IMAGE || dataType == DATA_TYPE_TEXT) {
            imageTextEntry.getArticleInfo().setArticleComments(count);
        }
    }

    public int getSharesCount() {
        if (dataType == DATA_TYPE_VIDEO) {
            return videoEntry.getVideoInfo().getVideoShares();
        } else if (dataType == DATA_TYPE_IMAGE || dataType == DATA_TYPE_TEXT) {
            return imageTextEntry.getArticleInfo().getArticleShares();
        }

        return 0;
    }

    public void setSharesCount(int count) {
        if (dataType == DATA_TYPE_VIDEO) {
            videoEntry.getVideoInfo().setVideoShares(count);
        } else if (dataType == DATA_TYPE_IMAGE || dataType == DATA_TYPE_TEXT) {
            imageTextEntry.getArticleInfo().setArticleShares(count);
        }
    }

    /**
     * Copies each entry in src order with copy or copyNoId into a new list; src itself is left
     * unchanged.
     */
    public static List<TRPostContentEntry> copyList(List<TRPostContentEntry> src, boolean needOldId) {
        List<TRPostContentEntry> list = new ArrayList<>();
        for (TRPostContentEntry entry : src) {
            if (needOldId) {
                list.add(TRPostContentEntry.copy(entry));
            } else {
                list.add(TRPostContentEntry.copyNoId(entry));
            }
        }
        return list;
    }

    /**
     * Same deep copy as copy, but with id set to null so the copy carries no id from its source.
     */
    public static TRPostContentEntry copyNoId(TRPostContentEntry src) {
        TRPostContentEntry pce = copy(src);
        pce.setId(null);
        return pce;
    }

    /**
     * Deep copy by a Gson round trip through JSON, so nested user, video and article objects
     * become new instances. Gson skips static fields, so the caches and CREATOR play no part.
     */
    public static TRPostContentEntry copy(TRPostContentEntry src) {
        Gson gson = new Gson();
        String json = gson.toJson(src);

        return gson.fromJson(json, TRPostContentEntry.class);
    }

    @Override
    public boolean equals(Object obj) {
        // Two entries are equal when both postId and dataType match; an entry with a null postId
        // or dataType equals only itself. A video and an article that share an id are different
        // entries.
        return obj == this || (obj instanceof TRPostContentEntry && this.postId != null && this.postId.equals(((TRPostContentEntry) obj).postId) && this.dataType != null && this.dataType.equals(((TRPostContentEntry) obj).dataType));
    }

    @Override
    public int hashCode() {
        // The identity hash for entries that equal only themselves keeps hashCode consistent with
        // equals. For postId 7 and DATA_TYPE_VIDEO the result is 31 * 7 + 1 = 218.
        if (postId == null || dataType == null) {
            return System.identityHashCode(this);
        }
        return 31 * postId.hashCode() + dataType.hashCode();
    }

    /**
     * Stores a TRVideoEntry as a Gson JSON string and reads it back; null maps to null in both
     * directions.
     */
    public static class TRVideoEntryConverter {
        /**
         * The Object overloads cast and delegate to the typed ones, so an argument of any other
         * type throws ClassCastException.
         */
        public Object convertToDatabaseValue(Object entityProperty) {
            return this.convertToDatabaseValue(((TRVideoEntry) entityProperty));
        }

        public Object convertToEntityProperty(Object databaseValue) {
            return this.convertToEntityProperty(((String) databaseValue));
        }

        public TRVideoEntry convertToEntityProperty(String databaseValue) {
            return databaseValue == null ? null : new Gson().fromJson(databaseValue, TRVideoEntry.class);
        }

        public String convertToDatabaseValue(TRVideoEntry entityProperty) {
            return entityProperty == null ? null : new Gson().toJson(entityProperty);
        }
    }

    /**
     * Same JSON string conversion for TRImageTextEntry, with null kept as null both ways.
     */
    public static class TRImageTextEntryConverter {
        public Object convertToDatabaseValue(Object entityProperty) {
            return this.convertToDatabaseValue(((TRImageTextEntry) entityProperty));
        }

        public Object convertToEntityProperty(Object databaseValue) {
            return this.convertToEntityProperty(((String) databaseValue));
        }

        public TRImageTextEntry convertToEntityProperty(String databaseValue) {
            return databaseValue == null ? null : new Gson().fromJson(databaseValue, TRImageTextEntry.class);
        }

        public String convertToDatabaseValue(TRImageTextEntry entityProperty) {
            return entityProperty == null ? null : new Gson().toJson(entityProperty);
        }
    }

    /**
     * Same JSON string conversion for TRBaseUserEntry, with null kept as null both ways.
     */
    public static class TRTempUserEntryConverter {
        public Object convertToDatabaseValue(Object entityProperty) {
            return this.convertToDatabaseValue(((TRBaseUserEntry) entityProperty));
        }

        public Object convertToEntityProperty(Object databaseValue) {
            return this.convertToEntityProperty(((String) databaseValue));
        }

        public TRBaseUserEntry convertToEntityProperty(String databaseValue) {
            return databaseValue == null ? null : new Gson().fromJson(databaseValue, TRBaseUserEntry.class);
        }

        public String convertToDatabaseValue(TRBaseUserEntry entityProperty) {
            return entityProperty == null ? null : new Gson().toJson(entityProperty);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor must read back exactly;
        // boxed fields go through writeValue so that nulls survive.
        dest.writeValue(this.id);
        dest.writeValue(this.dataType);
        dest.writeValue(this.listType);
        dest.writeValue(this.postId);
        dest.writeLong(this.time);
        dest.writeParcelable(this.userEntry, flags);
        dest.writeParcelable(this.videoEntry, flags);
        dest.writeParcelable(this.imageTextEntry, flags);
        dest.writeInt(this.collectStatus);
        dest.writeInt(this.likeStatus);
        dest.writeInt(this.saveStatus);
        dest.writeInt(this.dlProgress);
    }

    /**
     * Reads in the same order as writeToParcel; changing one side without the other assigns every
     * later value to the wrong field.
     */
    protected TRPostContentEntry(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.dataType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.listType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.postId = (Long) in.readValue(Long.class.getClassLoader());
        this.time = in.readLong();
        this.userEntry = in.readParcelable(TRBaseUserEntry.class.getClassLoader());
        this.videoEntry = in.readParcelable(TRVideoEntry.class.getClassLoader());
        this.imageTextEntry = in.readParcelable(TRImageTextEntry.class.getClassLoader());
        this.collectStatus = in.readInt();
        this.likeStatus = in.readInt();
        this.saveStatus = in.readInt();
        this.dlProgress = in.readInt();
    }

    /**
     * Lets Android rebuild entries, and arrays of them, from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<TRPostContentEntry> CREATOR = new Parcelable.Creator<TRPostContentEntry>() {
        @Override
        public TRPostContentEntry createFromParcel(Parcel source) {
            return new TRPostContentEntry(source);
        }

        @Override
        public TRPostContentEntry[] newArray(int size) {
            return new TRPostContentEntry[size];
        }
    };
}
