/*
 * Static helpers that turn UI arguments into a ContentValues map of request parameters and hand
 * it, with an endpoint from ApiUrls and the caller's ActionController, to a new ApiClient made for
 * that one call. The class has no fields, so calls share no state and can run in any order. Most
 * senders set the client's enabled and cache flags first; likeComment and postComment call neither
 * setter. In several methods an int post type of 1 picks the video endpoint and the videoId key,
 * while 2 or 3 (or, in fetchComments and postComment, any other value) picks the article one. The
 * movie, sign-up, password and SMS helpers build parameters but pass them to no send call, and
 * fetchUrl sends a ready URL with no map.
 */
package com.milavia.components.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.milavia.components.action.ActionController;
import com.milavia.components.net.ApiClient;
import com.milavia.components.utils.CommonUtils;
import com.milavia.components.utils.StringUtils2;

import java.util.Arrays;

/**
 * UI层请求类
 */
public class ApiRequests {

    // 转义内容中的 "+"
    public static String encodeContent(String content) { return !StringUtils2.isBlank(content) ? content.replace("+", "%2B") : content; }

    // 电影评论（仅组装参数，不发送请求）
    public static void postMovieComment(Context context, String sn, String accessToken, String content, long movie_id, String bType, ActionController ctl) {
        final ApiClient client = new ApiClient();
        {
            client.setCacheEnabled(true);
            client.setEnabled(true);
            final ContentValues keyValues = new ContentValues();
            { // request
                keyValues.put("sn", sn);
                keyValues.put("access_token", accessToken);

                // Example: content "a+b" is stored as "a%2Bb", and "1++1" as "1%2B%2B1"; null or
                // blank content is stored unchanged, because encodeContent returns it as given.
                // movie_id is boxed and stored as a Long.
                keyValues.put("content", encodeContent(content));
                keyValues.put("movie_id", movie_id);
                // The action key do is fixed to comment here, while submitMovieAction takes its
                // value from the caller's doe argument.
                keyValues.put("do", "comment");
            }
        }
    }

    // 电影列表（仅组装参数，不发送请求）
    public static void fetchMovieList(Context context, String sn, String accessToken, int page, int per_page, int type, String search, ActionController ctl) {
        final ApiClient client = new ApiClient();
        {
            client.setEnabled(true);
            client.setCacheEnabled(true);
            final ContentValues keyValues = new ContentValues();
            { // request
                keyValues.put("sn", sn);
                keyValues.put("access_token", accessToken);
                keyValues.put("page", page);
                keyValues.put("num", per_page);
                keyValues.put("type", type);
                // The search argument is stored under max_time, and per_page under num, the same
                // page-size key that every paged fetcher further down uses.
                keyValues.put("max_time", search);
            }
        }
    }

    // 电影动作（仅组装参数，不发送请求）
    public static void submitMovieAction(Context context, String sn, String accessToken, String doe, String hash, String qq, int type, ActionController ctl) {
        final ApiClient client = new ApiClient();
        {
            client.setEnabled(true);
            client.setCacheEnabled(true);
            final ContentValues keyValues = new ContentValues();
            { // request
                // Argument-to-key mapping in this method: doe goes under do, hash under typeid, qq
                // under content and the int type under movie_id.
                keyValues.put("sn", sn);
                keyValues.put("access_token", accessToken);
                keyValues.put("do", doe);
                // typeid carries the whole comma-joined hash. The check below compares whole
                // pieces after split, so "3,0" adds content while "10,20" does not, and neither
                // does " 0" with a leading space.
                keyValues.put("typeid", hash);
                // hash must not be null, or split throws a NullPointerException; qq is added as
                // content only when the comma-joined types in hash include type 0.
                if (Arrays.asList(hash.split(",")).contains("0")) keyValues.put("content", qq);
                keyValues.put("movie_id", type);
            }
        }
    }

    // 注册账号（仅组装参数，不发送请求）
    public static void signUpByPhone(Context context, String phone_cc_code, String is_signup, String login_password, String vcode_server, String vcode_input, String vcode_img, ActionController ctl) {
        final ApiClient client = new ApiClient();
        {
            client.setEnabled(true);
            client.setCacheEnabled(true);
            final ContentValues keyValues = new ContentValues();
            { // request
                // Only the digest returned by CommonUtils.md5 goes under password, never the plain
                // text, so the server side receives the hashed value.
                keyValues.put("password", CommonUtils.md5(login_password));
                // The phone number arrives in the parameter named is_signup and is stored under
                // phone.
                keyValues.put("phone", is_signup);
                keyValues.put("cc", phone_cc_code);
                // imgid, captcha and pcaptcha take vcode_server, vcode_input and vcode_img in that
                // order; all three are Strings, so swapping arguments at a call site swaps the
                // keys without any compile error.
                keyValues.put("imgid", vcode_server);
                keyValues.put("captcha", vcode_input);
                keyValues.put("pcaptcha", vcode_img);
            }
        }
    }

    // 更改密码（仅组装参数，不发送请求）
    public static void changePassword(Context context, int type, String phone_cc_code, String is_signup, String login_password, String vtoken, ActionController ctl) {
        final ApiClient client = new ApiClient();
        {
            client.setEnabled(true);
            client.setCacheEnabled(true);
            final ContentValues keyValues = new ContentValues();
            { // request
                // The int type is passed through unchanged under type, together with the country
                // code under cc.
                keyValues.put("type", type);
                keyValues.put("cc", phone_cc_code);
                // The parameter named is_signup is stored under username here, while sign-up and
                // sendSmsCode store the same-named value under phone.
                keyValues.put("username", is_signup);
                // npassword holds the MD5 digest of login_password, not the plain text, the same
                // hashing sign-up uses for password.
                keyValues.put("npassword", CommonUtils.md5(login_password));
                // vtoken is stored under captcha, the same key sendSmsCode uses for its own vtoken
                // argument.
                keyValues.put("captcha", vtoken);
            }
        }
    }

    // 不发送请求
    public static void requestDefault(Context context, ActionController ctl) {
        // A client is created and its two flags set, and a new ContentValues is built and not
        // kept, so the method has no effect beyond those objects.
        final ApiClient client = new ApiClient();
        {
            client.setEnabled(true);
            client.setCacheEnabled(true);
            new ContentValues();
        }
    }

    // 发送短信验证码（仅组装参数，不发送请求）
    public static void sendSmsCode(Context context, int type, String phone_cc_code, String is_signup, String vcode_server, String vtoken, ActionController ctl) {
        final ApiClient client = new ApiClient();
        {
            client.setEnabled(true);
            client.setCacheEnabled(true);
            final ContentValues keyValues = new ContentValues();
            { // request
                // Uses the same cc, phone, imgid and captcha keys as sign-up, plus the int type
                // passed through unchanged.
                keyValues.put("type", type);
                keyValues.put("cc", phone_cc_code);
                keyValues.put("phone", is_signup);
                // vcode_server goes under imgid and vtoken under captcha, mirroring the imgid and
                // captcha pair that signUpByPhone builds.
                keyValues.put("imgid", vcode_server);
                keyValues.put("captcha", vtoken);
            }
        }
    }

    public static void fetchUrl(Context context, String fullUrl, ActionController ctl) {
        ApiClient client = new ApiClient();
        client.setCacheEnabled(true);
        client.setEnabled(true);
        // No parameter map is built here: fullUrl is passed to sendRequest as is, so any query
        // string must already be part of it, and the final true is passed through as given.
        client.sendRequest(context, fullUrl, ctl, true);
    }

    /**
     * 将获取到的用户信息保存
     */
    public static void saveUserInfo(Context context, String authToken, String strNickName, String strAvatar, ActionController ctl) {
        final ApiClient client = new ApiClient();
        {
            client.setEnabled(true);
            client.setCacheEnabled(true);
            final ContentValues keyValues = new ContentValues();
            { // request
                keyValues.put("token", authToken);
                keyValues.put("userName", strNickName);
                keyValues.put("userAvatar", strAvatar);
            }
            // The three values go to the login URL through sendWithDefaultParams; token, userName
            // and userAvatar are put even when null, since ContentValues accepts null values.
            client.sendWithDefaultParams(context, ApiUrls.getLoginUrl(), keyValues, ctl);
        }
    }

    /**
     * 拉取用户信息，如果为空拉取用户自己的信息
     */
    public static void fetchUserInfo(Context context, String userId, ActionController ctl) {
        final ApiClient client = new ApiClient();
        {
            client.setEnabled(true);
            client.setCacheEnabled(true);
            final ContentValues keyValues = new ContentValues();
            { // request
                //fetch others' info
                if (!TextUtils.isEmpty(userId)) {
                    // TextUtils.isEmpty is true for null and "", so only a non-empty id adds
                    // otherUserId and targets the other-user URL; e.g. "42" fetches that user,
                    // while null or "" fetches the caller's own info with an empty map.
                    keyValues.put("otherUserId", userId);
                    client.sendWithParams(context, ApiUrls.getOtherInfoUrl(), keyValues, ctl);
                } else {
                    // fetch info of myself
                    client.sendWithParams(context, ApiUrls.getMineInfoUrl(), keyValues, ctl);
                }
            }
        }
    }

    /**
     * 修改编辑资料
     */
    public static void updateUserProfile(Context context, String userName, String userDesc, String sex, String avatar, ActionController ctl) {
        final ApiClient client = new ApiClient();
        {
            client.setEnabled(true);
            client.setCacheEnabled(true);
            final ContentValues keyValues = new ContentValues();
            { // request
                keyValues.put("userName", userName);
                keyValues.put("userDesc", userDesc);

                //只有在修改头像的时候才会有userAvatar，否则不传
                if (!StringUtils2.isBlank(avatar)) {
                    keyValues.put("userAvatar", avatar);
                }

                // userSex is put on every call, even when sex is null or empty, whereas userAvatar
                // depends on the blank check above.
                keyValues.put("userSex", sex);
            }
            client.sendWithDefaultParams(context, ApiUrls.getEditProfileUrl(), keyValues, ctl);
        }
    }

    // 提交反馈
    public static void submitFeedback(Context context, String content, String contact, ActionController ctl) {
        final ApiClient client = new ApiClient();
        {
            client.setCacheEnabled(true);
            client.setEnabled(true);
            final ContentValues keyValues = new ContentValues();
            { // request
                // Only content is escaped with encodeContent; contact is sent exactly as given, so
                // a "+" in it is not turned into %2B.
                keyValues.put("content", encodeContent(content));
                keyValues.put("contact", contact);
            }
            // The feedback map goes through sendWithDefaultParams, the same send call used by the
            // profile and publishing methods.
            client.sendWithDefaultParams(context, ApiUrls.getFeedbackUrl(), keyValues, ctl);
        }
    }

    /**
     * other or self
     * post list
     */
    public static void fetchUserPagedList(Context context, String userId, int page, int per_paging_size, String paging_mark, ActionController ctl) {
        ApiClient client = new ApiClient();
        ContentValues keyValues = new ContentValues();
        {
            // Paging keys: num is the page size, page the page number and mark the caller's paging
            // marker; the same three keys recur in each paged fetch in this class.
            keyValues.put("num", per_paging_size);
            keyValues.put("page", page);
            keyValues.put("mark", paging_mark);
            client.setCacheEnabled(true);
            client.setEnabled(true);
            // A non-empty userId picks the other-user post list and adds otherUserId to the map;
            // null or "" picks the caller's own post list.
            if (!TextUtils.isEmpty(userId)) {
                keyValues.put("otherUserId", userId);
                client.sendWithParams(context, ApiUrls.getOtherPostListUrl(), keyValues, ctl);
            } else {
                client.sendWithParams(context, ApiUrls.getMinePostListUrl(), keyValues, ctl);
            }
        }
    }

    public static void fetchPagedItems(Context context, int page, int per_paging_size, String paging_mark, ActionController ctl) {
        ApiClient client = new ApiClient();
        ContentValues keyValues = new ContentValues();
        {
            keyValues.put("num", per_paging_size);
            keyValues.put("page", page);
            keyValues.put("mark", paging_mark);
            client.setCacheEnabled(true);
            client.setEnabled(true);
            // There is no userId branch here: every call asks for the caller's own collect list
            // with only the three paging keys.
            client.sendWithParams(context, ApiUrls.getMineCollectListUrl(), keyValues, ctl);
        }
    }

    /**
     * other or self
     */
    public static void fetchUserPagedItems(Context context, String userId, int page, int per_paging_size, String paging_mark, ActionController ctl) {
        ApiClient client = new ApiClient();
        ContentValues keyValues = new ContentValues();
        {
            keyValues.put("num", per_paging_size);
            keyValues.put("page", page);
            keyValues.put("mark", paging_mark);

            client.setCacheEnabled(true);
            client.setEnabled(true);

            // Same choice as the post list: a non-empty userId adds otherUserId and targets the
            // other-user like list, null or "" targets the caller's own like list.
            if (!TextUtils.isEmpty(userId)) {
                keyValues.put("otherUserId", userId);
                client.sendWithParams(context, ApiUrls.getOtherLikeListUrl(), keyValues, ctl);
            } else {
                client.sendWithParams(context, ApiUrls.getMineLikeListUrl(), keyValues, ctl);
            }
        }
    }

    public static void fetchVideo(Context context, int videoId, ActionController ctl) {
        ApiClient client = new ApiClient();
        ContentValues keyValues = new ContentValues();
        {
            client.setCacheEnabled(true);
            client.setEnabled(true);
            keyValues.put("videoId", videoId);
            // videoId is stored as an Integer and sent through sendWithDefaultParams to the URL
            // returned by ApiUrls.getVideoDeleteUrl().
            client.sendWithDefaultParams(context, ApiUrls.getVideoDeleteUrl(), keyValues, ctl);
        }
    }

    public static void fetchArticle(Context context, int articleId, ActionController ctl) {
        ApiClient client = new ApiClient();
        ContentValues keyValues = new ContentValues();
        {
            client.setCacheEnabled(true);
            client.setEnabled(true);
            keyValues.put("articleId", articleId);
            // articleId is stored as an Integer and sent through sendWithDefaultParams to the URL
            // returned by ApiUrls.getArticleDeleteUrl().
            client.sendWithDefaultParams(context, ApiUrls.getArticleDeleteUrl(), keyValues, ctl);
        }
    }

    public static void fetchFollowList(Context context, int page, int per_paging_size, String userId, String paging_mark, String type, ActionController ctl) {
        ApiClient client = new ApiClient();
        {
            client.setEnabled(true);
            client.setCacheEnabled(true);
            ContentValues keyValues = new ContentValues();
            {
                keyValues.put("num", per_paging_size);
                keyValues.put("page", page);
                // The branch below calls equals on type itself, so a null type throws
                // NullPointerException; any value other than exactly "followings", e.g.
                // "followers" or "", takes the follower branch.
                keyValues.put("mark", paging_mark);

                //fetch following or follower
                if (type.equals("followings")) {
                    if (!TextUtils.isEmpty(userId)) {
                        // In both branches a non-empty userId adds otherUserId and picks the
                        // other-user URL, while null or "" picks the caller's own list with only
                        // the paging keys.
                        keyValues.put("otherUserId", userId);
                        client.sendWithParams(context, ApiUrls.getOtherFollowingsUrl(), keyValues, ctl);
                    } else {
                        client.sendWithParams(context, ApiUrls.getMineFollowingsUrl(), keyValues, ctl);
                    }
                } else {
                    if (!TextUtils.isEmpty(userId)) {
                        keyValues.put("otherUserId", userId);
                        client.sendWithParams(context, ApiUrls.getOtherFollowersUrl(), keyValues, ctl);
                    } else {
                        client.sendWithParams(context, ApiUrls.getMineFollowersUrl(), keyValues, ctl);
                    }
                }
            }
        }
    }

    /**
     * execute or remove following other user
     */
    public static void followUser(Context context, String userId, int type, ActionController ctl) {
        ApiClient client = new ApiClient();
        {
            client.setEnabled(true);
            client.setCacheEnabled(true);
            ContentValues keyValues = new ContentValues();
            {
                keyValues.put("toUserId", userId);

                // Only type 0 creates the follow; every other value, e.g. 1 or -1, cancels it.
                // toUserId is put for both cases.
                if (type == 0) {
                    client.sendWithDefaultParams(context, ApiUrls.getFollowCreateUrl(), keyValues, ctl);
                } else {
                    client.sendWithDefaultParams(context, ApiUrls.getFollowCancelUrl(), keyValues, ctl);
                }
            }
        }
    }

    /**
     * videos and article comments
     */
    public static void fetchComments(Context context, Integer postType, int page, int per_paging_size, String paging_mark, long videoId, ActionController ctl) {
        ApiClient client = new ApiClient();
        ContentValues keyValues = new ContentValues();
        {
            keyValues.put("page", page);
            keyValues.put("num", per_paging_size);
            keyValues.put("mark", paging_mark);
            client.setCacheEnabled(true);
            client.setEnabled(true);
            // postType is an Integer, so this comparison unboxes it and a null postType throws
            // NullPointerException; 1 sends the id as videoId, any other value sends the same
            // number as articleId.
            if (1 == postType) {
                keyValues.put("videoId", videoId);
                client.sendWithParams(context, ApiUrls.getVideoCommentListUrl(), keyValues, ctl);
            } else {
                keyValues.put("articleId", videoId);
                client.sendWithParams(context, ApiUrls.getArticleCommentListUrl(), keyValues, ctl);
            }
        }
    }

    /**
     * like and dislike for comments
     */
    public static void likeComment(Context context, int videoId, boolean isLike, ActionController ctl) {
        ApiClient client = new ApiClient();
        ContentValues keyValues = new ContentValues();
        {
            // The int parameter named videoId is sent as commentId. isLike true posts to the like
            // URL and false to the not-like URL, with the same single-key map.
            keyValues.put("commentId", videoId);
            if (isLike) {
                client.sendWithDefaultParams(context, ApiUrls.getVideoCommentLikeUrl(), keyValues, ctl);
            } else {
                client.sendWithDefaultParams(context, ApiUrls.getVideoCommentNotlikeUrl(), keyValues, ctl);
            }
        }
    }

    public static void postComment(Context context, Integer type, int id, String commentContent, ActionController ctl) {

        ApiClient client = new ApiClient();
        ContentValues keyValues = new ContentValues();
        {
            // videoId is put for every type; for type 1 it is put again with the same value, and
            // for any other type the map carries both videoId and articleId set to id.
            keyValues.put("videoId", id);
            // commentContent is stored as given, without encodeContent, so a "+" in it stays a raw
            // plus here.
            keyValues.put("content", commentContent);
            // type is an Integer and is unboxed by this comparison, so a null type throws
            // NullPointerException before anything is sent.
            if (1 == type) {
                keyValues.put("videoId", id);
                client.sendWithDefaultParams(context, ApiUrls.getVideoCommentCreateUrl(), keyValues, ctl);
            } else {
                keyValues.put("articleId", id);
                client.sendWithDefaultParams(context, ApiUrls.getArticleCommentCreateUrl(), keyValues, ctl);
            }

        }
    }

    public static void requestUploadToken(Context context, String fileType, int fileWidth, int fileHeight, ActionController ctl) {
        ApiClient client = new ApiClient();
        {
            client.setEnabled(true);
            client.setCacheEnabled(true);
            final ContentValues keyValues = new ContentValues();
            { // request
                // fileType is a String while fileWidth and fileHeight are stored as Integers; the
                // three go together to the upload-token URL.
                keyValues.put("fileType", fileType);
                keyValues.put("fileWidth", fileWidth);
                keyValues.put("fileHeight", fileHeight);
            }
            client.sendWithDefaultParams(context, ApiUrls.getUploadTokenUrl(), keyValues, ctl);
        }
    }

    /**
     * publish new uploaded video
     */
    public static void publishVideo(Context context, String videoKey, String videoTitle, String allTags, ActionController ctl) {
        final ApiClient client = new ApiClient();
        {
            client.setEnabled(true);
            client.setCacheEnabled(true);
            final ContentValues keyValues = new ContentValues();
            { // request
                // videoKey is stored under qiniuKey and videoTitle under videoDesc; allTags goes
                // as one string under videoTag, unsplit.
                keyValues.put("qiniuKey", videoKey);
                keyValues.put("videoDesc", videoTitle);
                keyValues.put("videoTag", allTags);
            }
            client.sendWithDefaultParams(context, ApiUrls.getVideoCreateUrl(), keyValues, ctl);
        }
    }

    public static void publishArticle(Context context, String imageKeysJson, String articalType, String articleTitle, String articleExcerpt, String allTags, ActionController ctl) {
        final ApiClient client = new ApiClient();
        {
            client.setEnabled(true);
            client.setCacheEnabled(true);
            final ContentValues keyValues = new ContentValues();
            { // request
                // imageKeysJson is stored as one string under qiniuKeys, articleExcerpt under
                // articleContent, and allTags as one string under articleTag.
                keyValues.put("qiniuKeys", imageKeysJson);
                keyValues.put("articleType", articalType);
                keyValues.put("articleTitle", articleTitle);
                keyValues.put("articleContent", articleExcerpt);
                keyValues.put("articleTag", allTags);
            }
            client.sendWithDefaultParams(context, ApiUrls.getArticleCreateUrl(), keyValues, ctl);
        }
    }

    public static void fetchByType(Context context, String type, ActionController ctl) {
        final ApiClient client = new ApiClient();
        {
            client.setEnabled(true);
            client.setCacheEnabled(true);
            final ContentValues keyValues = new ContentValues();
            { // request
                // type is stored as given and sent to the tag list URL through sendWithParams,
                // with no paging keys.
                keyValues.put("type", type);
            }
            client.sendWithParams(context, ApiUrls.getTagListUrl(), keyValues, ctl);
        }
    }

    public static void fetchRecommendList(Context context, int pag, int pag_pad, String mark, ActionController ctl) {
        ApiClient client = new ApiClient();
        {
            client.setCacheEnabled(true);
            client.setEnabled(true);
            ContentValues keyValues = new ContentValues();
            {
                // pag is the page number and pag_pad the page size, stored under page and num
                // alongside mark, then sent to the for-you URL.
                keyValues.put("page", pag);
                keyValues.put("num", pag_pad);
                keyValues.put("mark", mark);
                client.sendWithParams(context, ApiUrls.getForYouUrl(), keyValues, ctl);
            }
        }
    }

    public static void fetchHotList(Context context, int page, int per_page, String mark, ActionController ctl) {
        ApiClient client = new ApiClient();
        {
            client.setCacheEnabled(true);
            client.setEnabled(true);
            ContentValues keyValues = new ContentValues();
            {
                keyValues.put("page", page);
                keyValues.put("num", per_page);
                keyValues.put("mark", mark);
                // Same three paging keys as the other lists, sent to the video home list URL.
                client.sendWithParams(context, ApiUrls.getVideoHomeListUrl(), keyValues, ctl);
            }
        }
    }

    public static void fetchTypedList(Context context, String category, int page, int per_page, String mark, ActionController ctl) {
        ApiClient client = new ApiClient();
        {
            client.setCacheEnabled(true);
            client.setEnabled(true);
            ContentValues keyValues = new ContentValues();
            {
                // category is stored under type next to the three paging keys and sent to the
                // article home list URL.
                keyValues.put("type", category);
                keyValues.put("page", page);
                keyValues.put("num", per_page);
                keyValues.put("mark", mark);
                client.sendWithParams(context, ApiUrls.getArticleHomeListUrl(), keyValues, ctl);
            }
        }
    }

    public static void submitReport(Context context, int postingEnum, String info, ActionController ctl) {
        ApiClient client = new ApiClient();
        {
            client.setCacheEnabled(true);
            client.setEnabled(true);
            // 1 sends info as videoId to the video info URL; 2 and 3 both send it as articleId to
            // the article info URL; any other value builds an empty map and sends nothing.
            ContentValues keyValues = new ContentValues();
            {
                //video
                if (1 == postingEnum) {
                    keyValues.put("videoId", info);
                    client.sendWithParams(context, ApiUrls.getVideoInfoUrl(), keyValues, ctl);

                    //article
                } else if (2 == postingEnum
                        || 3 == postingEnum) {
                    keyValues.put("articleId", info);
                    client.sendWithParams(context, ApiUrls.getArticleInfoUrl(), keyValues, ctl);
                }
            }
        }
    }

    /**
     * like videos and articles
     */
    public static void likeContent(Context context, int postType, long postId, int isLiking,
                                   ActionController ctl) {

        ApiClient client = new ApiClient();
        {
            client.setCacheEnabled(true);
            client.setEnabled(true);
            // postType 1 targets the video like URLs and 2 or 3 the article like URLs; any other
            // value leaves the map empty and sends nothing, so ctl gets no call from here.
            ContentValues keyValues = new ContentValues();
            {
                //like video
                if (1 == postType) {
                    keyValues.put("videoId", postId);
                    // Only isLiking equal to 1 creates the like; any other value, e.g. 0 or 2,
                    // cancels it. The same rule holds in the article branch below.
                    if (isLiking == 1) {
                        client.sendWithDefaultParams(context, ApiUrls.getVideoLikeCreateUrl(), keyValues, ctl);
                    } else {
                        client.sendWithDefaultParams(context, ApiUrls.getVideoLikeCancelUrl(), keyValues, ctl);
                    }
                    //like article
                } else if (2 == postType
                        || 3 == postType) {
                    keyValues.put("articleId", postId);
                    if (isLiking == 1) {
                        //add
                        client.sendWithDefaultParams(context, ApiUrls.getArticleLikeCreateUrl(), keyValues, ctl);
                    } else {
                        //remove
                        client.sendWithDefaultParams(context, ApiUrls.getArticleLikeCancelUrl(), keyValues, ctl);
                    }
                }
            }
        }
    }

    /**
     * collect videos and articles
     */
    public static void collectContent(Context context, int postType, long postId, int isFaving, ActionController ctl) {
        ApiClient client = new ApiClient();
        {
            client.setCacheEnabled(true);
            client.setEnabled(true);
            // Mirrors likeContent: postType 1 uses the video collect URLs, 2 or 3 the article
            // ones, and any other value sends nothing.
            ContentValues keyValues = new ContentValues();
            {
                //favorite video
                if (1 == postType) {
                    keyValues.put("videoId", postId);
                    // Only isFaving equal to 1 adds the item to the collection; any other value
                    // removes it. postId is stored as a Long under the chosen id key.
                    if (isFaving == 1) {
                        client.sendWithDefaultParams(context, ApiUrls.getVideoCollectCreateUrl(), keyValues, ctl);
                    } else {
                        client.sendWithDefaultParams(context, ApiUrls.getVideoCollectCancelUrl(), keyValues, ctl);
                    }
                    //favorite article
                } else if (2 == postType
                        || 3 == postType) {
                    keyValues.put("articleId", postId);
                    if (isFaving == 1) {
                        //add
                        client.sendWithDefaultParams(context, ApiUrls.getArticleCollectCreateUrl(), keyValues, ctl);
                    } else {
                        //remove
                        client.sendWithDefaultParams(context, ApiUrls.getArticleCollectCancelUrl(), keyValues, ctl);
                    }
                }
            }
        }
    }

    /**
     * most popular posts
     */
    public static void fetchRankingList(Context context, int page, int per_paging_size, String paging_mark, ActionController ctl) {
        ApiClient client = new ApiClient();
        ContentValues keyValues = new ContentValues();
        {
            keyValues.put("num", per_paging_size);
            keyValues.put("page", page);
            keyValues.put("mark", paging_mark);
            client.setCacheEnabled(true);
            client.setEnabled(true);
            // Sends only the three paging keys to the popular post list URL; there is no user or
            // type filter.
            client.sendWithParams(context, ApiUrls.getPopularPostListUrl(), keyValues, ctl);
        }
    }

    /**
     * topics
     */
    public static void fetchTopList(Context context, int page, int per_paging_size, String paging_mark, ActionController ctl) {
        ApiClient client = new ApiClient();
        ContentValues keyValues = new ContentValues();
        {
            keyValues.put("num", per_paging_size);
            keyValues.put("page", page);
            keyValues.put("mark", paging_mark);
            client.setCacheEnabled(true);
            client.setEnabled(true);
            // Same paging keys, sent to the topic list URL.
            client.sendWithParams(context, ApiUrls.getTopicListUrl(), keyValues, ctl);
        }
    }

    /**
     * topic post list
     */
    public static void fetchTopicList(Context context, int topicId, int page, int per_paging_size, String paging_mark, ActionController ctl) {
        ApiClient client = new ApiClient();
        ContentValues keyValues = new ContentValues();
        {
            keyValues.put("num", per_paging_size);
            keyValues.put("page", page);
            keyValues.put("mark", paging_mark);
            // topicId is added to the paging keys so the topic post list URL returns posts for
            // that one topic.
            keyValues.put("topicId", topicId);
            client.setCacheEnabled(true);
            client.setEnabled(true);
            client.sendWithParams(context, ApiUrls.getTopicPostListUrl(), keyValues, ctl);
        }
    }

    public static void fetchNoticeList(Context context, int page, int per_paging_size, String paging_mark, ActionController ctl) {
        ApiClient client = new ApiClient();
        ContentValues keyValues = new ContentValues();
        {
            keyValues.put("num", per_paging_size);
            keyValues.put("page", page);
            keyValues.put("mark", paging_mark);
            client.setCacheEnabled(true);
            client.setEnabled(true);
            // The notice list uses the same paging keys and is sent to the URL from
            // ApiUrls.getRecommendUrl().
            client.sendWithParams(context, ApiUrls.getRecommendUrl(), keyValues, ctl);
        }
    }

    /**
     * message list
     */
    public static void fetchMessageList(Context context, int per_paging_size, long page, String paging_mark, ActionController ctl) {
        // The signature takes the size before the page, and page as a long, the reverse of the
        // other paged fetchers, so positional calls must keep this order.
        ApiClient client = new ApiClient();
        ContentValues keyValues = new ContentValues();
        {
            keyValues.put("num", per_paging_size);
            keyValues.put("page", page);
            keyValues.put("mark", paging_mark);
            client.setCacheEnabled(true);
            client.setEnabled(true);
            client.sendWithParams(context, ApiUrls.getMessageInfoUrl(), keyValues, ctl);
        }
    }

    /**
     * messages to set read
     */
    public static void markMessagesRead(Context context, String unreadIds, ActionController ctl) {
        ApiClient client = new ApiClient();
        ContentValues keyValues = new ContentValues();
        {
            // unreadIds is stored as one string under msgIds and is not split or checked here; an
            // empty or null value is sent as is.
            keyValues.put("msgIds", unreadIds);
            client.setCacheEnabled(true);
            client.setEnabled(true);
            client.sendWithDefaultParams(context, ApiUrls.getReadMessageUrl(), keyValues, ctl);
        }
    }

    public static void fetchUnreadCount(Context context, ActionController ctl) {
        ApiClient client = new ApiClient();
        ContentValues keyValues = new ContentValues();
        {
            client.setCacheEnabled(true);
            client.setEnabled(true);
            // No parameters are put, so the empty map is what goes to sendWithParams for the
            // unread-count URL.
            client.sendWithParams(context, ApiUrls.getMessageUnreadsUrl(), keyValues, ctl);
        }
    }

    public static void deleteFavorites(Context context, String videoIdsString, String articalIdsString, ActionController ctl) {
        ApiClient client = new ApiClient();
        ContentValues keyValues = new ContentValues();
        {
            client.setCacheEnabled(true);
            client.setEnabled(true);
            // Both id strings are put on every call, even when null or empty, and are sent
            // together to the URL from ApiUrls.getReadPostsUrl().
            keyValues.put("videoIds", videoIdsString);
            keyValues.put("articleIds", articalIdsString);
            client.sendWithDefaultParams(context, ApiUrls.getReadPostsUrl(), keyValues, ctl);
        }
    }

    public static void fetchDetail(Context context, long postId, String postType, ActionController ctl) {
        ApiClient client = new ApiClient();
        ContentValues keyValues = new ContentValues();
        {
            client.setCacheEnabled(true);
            // "video".equals(postType) is null-safe: only exactly "video" picks the video share
            // URL, and null, "" or "article" all take the article branch with articleId.
            client.setEnabled(true);
            //video
            if ("video".equals(postType)) {
                keyValues.put("videoId", postId);
                client.sendWithDefaultParams(context, ApiUrls.getVideoShareUrl(), keyValues, ctl);
                //article
            } else {
                keyValues.put("articleId", postId);
                client.sendWithDefaultParams(context, ApiUrls.getArticleShareUrl(), keyValues, ctl);
            }
        }
    }
}
