/*
 * Builds the full endpoint URLs for four backend services as plain strings. Each endpoint getter
 * calls one of the four base getters and appends a fixed versioned path, so every URL reflects
 * testMode and the device SDK level at the moment it is built. In test mode all four services
 * share one host, and only the path prefix (user/, video/, article/, system/) tells them apart.
 * Callers that store a URL keep it even if testMode later changes.
 */
package com.milavia.components.api;

import android.os.Build;

import java.util.HashMap;

public class ApiUrls {

    /**
     * Public and mutable; read on every base-URL call, so switching it redirects later requests to
     * the test host without touching URLs already built.
     */
    public static boolean testMode = false;
    private static HashMap<String, String> urlCache = new HashMap<>();

    /***=================================base url=====================================***/

    public static String getUserBaseUrl() {
        // Below Lollipop (API 21) the test host is used at its root, otherwise under its app/
        // path; production hosts are the same on every SDK level. Example: with test mode on,
        // getLoginUrl yields the test root plus user/v1/login on API 19, and inserts app/ before
        // user/ on API 23.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ?
                (testMode ? "https://test.app.example/" :"https://user.app.example/")
                : (testMode ? "https://test.app.example/app/" :"https://user.app.example/");
    }

    /**
     * Same selection as the user base; only the production host differs, so in test mode article
     * and user URLs differ only by path.
     */
    public static String getArticleBaseUrl() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ?
                (testMode ? "https://test.app.example/" :"https://article.app.example/")
                : (testMode ? "https://test.app.example/app/" :"https://article.app.example/");
    }

    public static String getVideoBaseUrl() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ?
                (testMode ? "https://test.app.example/" :"https://video.app.example/")
                : (testMode ? "https://test.app.example/app/" :"https://video.app.example/");
    }
    /**
     * Serves the system/ endpoints; several user-facing lists below also go through this base
     * rather than the user base.
     */
    public static String getApiBaseUrl() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ?
                (testMode ? "https://test.app.example/" :"https://api.app.example/")
                : (testMode ? "https://test.app.example/app/" :"https://api.app.example/");
    }

    /***=================================api/system=====================================***/

    /**
     * 获取首页For You信息
     */
    public static String getForYouUrl(){
        // Concatenation runs on each call, so two calls give equal but distinct String objects.
        return getApiBaseUrl() + "system/v1/for-you";
    }

    /***=================================video=====================================***/
    /**
     * 获取首页视频信息接口
     */
    public static String getVideoHomeListUrl(){
        // In production the service name appears both as host and as path prefix, video host plus
        // video/v1/home-list.
        return getVideoBaseUrl() + "video/v1/home-list";
    }

    /***=================================article=====================================***/

    /**
     * 获取首页文章信息接口
     */
    public static String getArticleHomeListUrl(){
        return getArticleBaseUrl() + "article/v1/home-list";
    }

    /***=================================user=====================================***/

    /**
     * 用户登录url
     */
    public static String getLoginUrl(){
        // Every base ends in a slash and no path starts with one, which keeps exactly one slash at
        // the join; changing either side doubles or drops it.
        return getUserBaseUrl() + "user/v1/login";
    }

    /**
     * 获取用户信息url
     */
    public static String getMineInfoUrl(){
        return getUserBaseUrl() + "user/v1/mine-info";
    }

    /**
     * 修改用户信息url
     */
    public static String getEditProfileUrl(){
        return getUserBaseUrl() + "user/v1/edit";
    }

    /**
     * 用户反馈url
     */
    public static String getFeedbackUrl(){
        return getUserBaseUrl() + "user/v1/feedback";
    }
    /**
     * 获取其他用户信息url
     */
    public static String getOtherInfoUrl(){
        return getUserBaseUrl() + "user/v1/other-info";
    }

    /**
     * 获取个人收藏列表url
     */
    public static String getMineCollectListUrl(){
        // Collection, post and like lists for the signed-in user and for others go to the api base
        // under system/, unlike the follow lists, which use the user base.
        return getApiBaseUrl() + "system/v1/mine-collect-list";
    }

    /**
     * 获取自己已发布列表url
     */
    public static String getMinePostListUrl(){
        return getApiBaseUrl() + "system/v1/mine-post-list";
    }

    /**
     * 获取其他用户已发布列表url
     */
    public static String getOtherPostListUrl(){
        return getApiBaseUrl() + "system/v1/other-post-list";
    }

    /**
     * 获取自己已点赞列表url
     */
    public static String getMineLikeListUrl(){
        return getApiBaseUrl() + "system/v1/mine-like-list";
    }

    /**
     * 获取其他用户已点赞url
     */
    public static String getOtherLikeListUrl(){
        return getApiBaseUrl() + "system/v1/other-like-list";
    }



    /**
     * 获取自己关注信息
     */
    public static String getMineFollowingsUrl(){
        // Follow lists and follow create/cancel all use the user base under user/v1/.
        return getUserBaseUrl() + "user/v1/mine-followings";
    }

    /**
     * 获取自己粉丝信息
     */
    public static String getMineFollowersUrl(){
        return getUserBaseUrl() + "user/v1/mine-followers";
    }

    /**
     * 获取其他用户关注信息
     */
    public static String getOtherFollowingsUrl(){
        return getUserBaseUrl() + "user/v1/other-followings";
    }

    /**
     * 获取其他用户粉丝信息
     */
    public static String getOtherFollowersUrl(){
        return getUserBaseUrl() + "user/v1/other-followers";
    }

    /**
     * 创建关注
     */
    public static String getFollowCreateUrl(){
        return getUserBaseUrl() + "user/v1/follow-create";
    }

    /** 取消关注
     *
     */
    public static String getFollowCancelUrl(){
        return getUserBaseUrl() + "user/v1/follow-cancel";
    }


    /***=================================评论相关=====================================***/
    /**
     * 获取视频评论信息
     */
    public static String getVideoCommentListUrl(){
        // Comment endpoints are split by content type: video comments on the video base, article
        // comments on the article base, each with its own path prefix.
        return getVideoBaseUrl() + "video/v1/comment-list";
    }

    /**
     * 获取文章评论信息
     */
    public static String getArticleCommentListUrl(){
        return getArticleBaseUrl() + "article/v1/comment-list";
    }


    /**
     * 视频评论点赞
     */
    public static String getVideoCommentLikeUrl(){
        return getVideoBaseUrl() + "video/v1/comment-like";
    }

    /**
     * 视频评论取消点赞
     */
    public static String getVideoCommentNotlikeUrl(){
        return getVideoBaseUrl() + "video/v1/comment-notlike";
    }

    /** 视频评论创建
     *
     */
    public static String getVideoCommentCreateUrl(){
        return getVideoBaseUrl() + "video/v1/comment-create";
    }

    /** 文章评论创建
     *
     */
    public static String getArticleCommentCreateUrl(){
        return getArticleBaseUrl() + "article/v1/comment-create";
    }



    /***================================图片/gif/视频上传 相关==========================***/
    /**
     * 获取上传图片/gif的token
     */
    public static String getUploadTokenUrl(){
        // The upload token comes from the api base, while the create endpoints below post to the
        // video and article bases.
        return getApiBaseUrl() + "system/v1/upload-token";
    }

    /*** 视频发布相关 ***/
    /**
     * 视频发布创建接口
     */
    public static String getVideoCreateUrl(){
        return getVideoBaseUrl() + "video/v1/create";
    }

    /*** 文章发布相关 ***/
    /**
     * 文章发布创建接口
     */
    public static String getArticleCreateUrl(){
        return getArticleBaseUrl() + "article/v1/create";
    }
    //删除视频
    public static String getVideoDeleteUrl(){return getVideoBaseUrl() + "video/v1/delete";}
    //删除文章
    public static String getArticleDeleteUrl(){return getArticleBaseUrl() + "article/v1/delete";}
    //获取标签
    public static String getTagListUrl(){return getApiBaseUrl() + "system/v1/tag-list";}

    /*** 文章点赞取消点赞 ***/
    /**
     * 文章点赞接口
     */
    public static String getArticleLikeCreateUrl(){
        // Like, collect, info and share endpoints come in video/article pairs whose paths differ
        // only in the service prefix, e.g. article/v1/like-create versus video/v1/like-create.
        return getArticleBaseUrl() + "article/v1/like-create";
    }

    /***文章取消点赞接口**/
    public static String getArticleLikeCancelUrl(){
        return getArticleBaseUrl() + "article/v1/like-cancel";
    }

    /*** 视频点赞取消点赞 ***/
    public static String getVideoLikeCreateUrl(){
        return getVideoBaseUrl() + "video/v1/like-create";
    }

    public static String getVideoLikeCancelUrl(){
        return getVideoBaseUrl() + "video/v1/like-cancel";
    }


    /*** 视频收藏取消收藏 ***/
    /**
     * 视频收藏接口
     */
    public static String getVideoCollectCreateUrl(){
        return getVideoBaseUrl() + "video/v1/collect-create";
    }

    /***视频取消收藏**/
    public static String getVideoCollectCancelUrl(){
        return getVideoBaseUrl() + "video/v1/collect-cancel";
    }
    /*** 文章收藏 ***/
    /**
     * 文章收藏接口
     */
    public static String getArticleCollectCreateUrl(){
        return getArticleBaseUrl() + "article/v1/collect-create";
    }

    /***文章取消收藏**/
    public static String getArticleCollectCancelUrl(){
        return getArticleBaseUrl() + "article/v1/collect-cancel";
    }


    /*** 获取单个文章信息 ***/
    public static String getArticleInfoUrl(){
        return getArticleBaseUrl() + "article/v1/info";
    }
    /*** 获取单个视频信息 ***/
    public static String getVideoInfoUrl(){
        return getVideoBaseUrl() + "video/v1/info";
    }

    /***首页热点详情页**/
    public static String getPopularPostListUrl(){
        // Popular, topic and topic-post lists all resolve on the api base under system/v1/.
        return getApiBaseUrl() + "system/v1/popular-post-list";
    }
    /***获取帖子topic列表**/
    public static String getTopicListUrl(){
        return getApiBaseUrl() + "system/v1/topic-list";
    }
    /***根据条件帖子查询**/
    public static String getTopicPostListUrl(){
        return getApiBaseUrl() + "system/v1/topic-post-list";
    }
    /***获取推荐列表**/
    public static String getRecommendUrl(){
        // Recommendations use the user base, unlike the other list endpoints around it.
        return getUserBaseUrl() + "user/v1/recommend";
    }

    /*** 获取消息提醒服务列表 ***/
    public static String getMessageInfoUrl(){
        return getApiBaseUrl() + "system/v1/message-info";
    }

    /*** 修改消息已读状态 ***/
    public static String getReadMessageUrl(){
        return getApiBaseUrl() + "system/v1/read-message";
    }

    /*** 获取未读消息数量 ***/
    public static String getMessageUnreadsUrl(){
        // Message info, read-message, unread count and read-posts share the api base; only the
        // final path segment differs.
        return getApiBaseUrl() + "system/v1/message-unreads";
    }

    /*** 标记清除未读状态 ***/
    public static String getReadPostsUrl(){
        return getApiBaseUrl() + "system/v1/read-posts";
    }

    /*** 视频分享 ***/
    public static String getVideoShareUrl(){

        return getVideoBaseUrl() + "video/v1/share";
    }

    /*** 文章分享 ***/
    public static String getArticleShareUrl(){

        // Share URLs follow the same pairing, video on the video base and article on the article
        // base.
        return getArticleBaseUrl() + "article/v1/share";
    }


}
