/*
 * Turns one JSON message record into a notification-list entry. The top-level fields give the
 * type, id and read status, and a timestamp in seconds is reduced to a month-day string. The
 * nested "msgData" object supplies the sender, the comment text and, depending on which type
 * constant msgType matches, either the video fields or the article fields. The sender's follow
 * status is looked up from FollowManager while parsing. Getters and setters expose the same public
 * fields.
 */
package com.milavia.components.entry;

import com.milavia.components.utils.FollowManager;
import com.milavia.components.utils.StringUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 消息提示实体
 */
public class TRMessageEntry {

    /**
     * 关注用户
     */
    public static final String MSG_FOLLOW = "follow";
    /**
     * 视频点赞
     */
    public static final String MSG_LIKE_VIDEO = "like_video";
    /**
     * 视频评论
     */
    public static final String MSG_COMMENT_VIDEO = "comment_video";
    /**
     * 文章点赞
     */
    public static final String MSG_LIKE_ARTICLE = "like_article";
    /**
     * 文章评论
     */
    public static final String MSG_COMMENT_ARTICLE = "comment_article";

    /**
     * 消息未读
     */
    public static final int MESSAGE_UNREAD = 0x1;
    /**
     * 消息已读
     */
    public static final int MESSAGE_READ = 0x2;

    /**
     * 消息类型
     */
    public String msgType;
    /**
     * 消息引导语
     */
    public String msgTips;
    /**
     * 消息产生时间
     */
    public String msgTime;
    /**
     * 消息编号
     */
    public String msgId;
    /**
     * 消息状态
     */
    public int msgStatus;
    /**
     * 用户基准信息
     */
    public TRBaseUserEntry userEntry;

    // 视频相关
    /**
     * 视频id
     */
    public long videoId;
    /**
     * 视频图片
     */
    public String videoImage;

    // 文章相关
    /**
     * 文章id
     */
    public long articleId;
    /**
     * 文章图片
     */
    public String articleImage;
    /**
     * 文章内容
     */
    public String articleContent;
    /**
     * 文章type
     */
    public String articleType;

    /**
     * 评论内容
     */
    public String commentContent;

    /**
     * Missing keys do not throw: optString gives "", and optLong and optInt give 0. A message
     * without msgTime therefore shows the month-day of epoch second 0 in the default time zone.
     */
    public TRMessageEntry(JSONObject jsonObject) {

        msgType = jsonObject.optString("msgType");
        // The raw value is treated as seconds, not milliseconds; see getTimeByCalendar.
        msgTime = getTimeByCalendar(jsonObject.optLong("msgTime"));
        // Expected to be MESSAGE_UNREAD (1) or MESSAGE_READ (2); an absent key gives 0, which
        // matches neither constant.
        msgStatus = jsonObject.optInt("msgStatus");
        msgId = jsonObject.optString("msgId");

        // Without msgData, userEntry stays null and every content field keeps its Java default:
        // null for strings and 0 for ids.
        JSONObject jsonData = jsonObject.optJSONObject("msgData");
        if (jsonData != null) {
            userEntry = new TRBaseUserEntry();
            // Only userName and commentContent go through unescapeUnicode; the avatar, id and
            // article strings are stored exactly as received.
            userEntry.userName = StringUtils2.unescapeUnicode(jsonData.optString("userName"));
            userEntry.userAvatar = jsonData.optString("userAvatar");
            userEntry.userId = jsonData.optString("userId");
            // Follow status is read once, when the entry is built, and stored on the user entry.
            userEntry.followed = FollowManager.getFollowedStatus(Integer.valueOf(userEntry.userId).intValue());

            commentContent = StringUtils2.unescapeUnicode(jsonData.optString("commentContent"));
            // Only the group matching the type is filled. For a video like, articleId stays 0 and
            // the article strings stay null. Follow messages fill neither group, only the user and
            // comment fields.
            if (MSG_LIKE_VIDEO.equals(msgType) || MSG_COMMENT_VIDEO.equals(msgType)) {
                videoId = jsonData.optLong("videoId");
                videoImage = jsonData.optString("videoImage");
            } else if (MSG_LIKE_ARTICLE.equals(msgType) || MSG_COMMENT_ARTICLE.equals(msgType)) {
                articleId = jsonData.optLong("articleId");
                articleImage = jsonData.optString("articleImage");
                articleContent = jsonData.optString("articleContent");
                articleType = jsonData.optString("articleType");
            } else if (MSG_FOLLOW.equals(msgType)) {

            }
        }
    }

    /**
     * Multiplies by 1000L so the seconds value becomes milliseconds in long arithmetic. The result
     * keeps only a two-digit month and a two-digit day joined by "-", so year and time are
     * dropped. Locale.CHINA sets the formatting locale only; the time zone is still the device
     * default.
     */
    private String getTimeByCalendar(long timeStamp) {
        Date date = new Date(timeStamp * 1000L);
        return new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /**
     * Returns the raw status, to be compared against MESSAGE_UNREAD or MESSAGE_READ.
     */
    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public TRBaseUserEntry getUserEntry() {
        return userEntry;
    }

    public void setUserEntry(TRBaseUserEntry userEntry) {
        this.userEntry = userEntry;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public long getArticleId() {
        return articleId;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }

    public String getArticleImage() {
        return articleImage;
    }

    public void setArticleImage(String articleImage) {
        this.articleImage = articleImage;
    }

    public String getArticleContent() {
        return articleContent;
    }

    public void setArticleContent(String articleContent) {
        this.articleContent = articleContent;
    }

    public String getArticleType() {
        return articleType;
    }

    public void setArticleType(String articleType) {
        this.articleType = articleType;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    /**
     * The constructor never fills msgTips, so it stays null until setMsgTips is called.
     */
    public String getMsgTips() {
        return msgTips;
    }

    public void setMsgTips(String msgTips) {
        this.msgTips = msgTips;
    }
}
