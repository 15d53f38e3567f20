/*
 * Robolectric tests that send requests through ApiRequests and ApiClient and check the replies and
 * the request signature. Each request goes through E2E.request, which gives the test a controller
 * to pass to the API method and returns the resulting ApiResponse. setUp clears ApiClient's
 * credentials before each test. Tests that change static state, such as the SDK level or
 * RequestDispatcher's shared OkHttp client, restore it in a finally block.
 */
package com.milavia.components.api;

import static com.milavia.joga.E2E.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import com.milavia.components.action.ActionController;
import com.milavia.components.entry.TRPostContentEntry;
import com.milavia.components.net.ApiClient;
import com.milavia.components.net.ApiResponse;
import com.milavia.components.net.RequestDispatcher;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.List;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Requests through ApiRequests to the stand-in server (stubs/server), as the app sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Each test starts with no user id or token. Only the follow test sets them.
        ApiClient.setCredentials(null, null);
    }

    /**
     * Returns the first post of the given data type. Throwing AssertionError makes a feed without
     * that type fail the test with the type in the message.
     */
    private static TRPostContentEntry first(List<TRPostContentEntry> posts, int dataType) {
        for (TRPostContentEntry post : posts) {
            if (post.getDataType() == dataType) {
                return post;
            }
        }
        throw new AssertionError("no post of type " + dataType);
    }

    @Test
    public void forYouFeedParsesIntoPostsWithUsersAndAttachments() throws Exception {
        ApiResponse response = request(ctl -> ApiRequests.fetchRecommendList(context, 1, 10, "", ctl));
        assertEquals(1000, response.getCode());
        List<TRPostContentEntry> posts = TRPostContentEntry.parseArray(response.asJson());

        TRPostContentEntry video = first(posts, TRPostContentEntry.DATA_TYPE_VIDEO);
        assertFalse(video.getUserEntry().getUserName().isEmpty());
        // The video's URL has to use https.
        assertTrue(video.getVideoEntry().getVideoInfo().getVideoUrl().startsWith("https://"));
        TRPostContentEntry picture = first(posts, TRPostContentEntry.DATA_TYPE_IMAGE);
        // The image-text entry's user id is numeric and the user entry's is a string, so the two
        // are compared as strings.
        assertEquals(String.valueOf(picture.getImageTextEntry().getUserId()), picture.getUserEntry().getUserId());
        assertTrue(picture.getImageTextEntry().getAttachments().get(0).getImgSize().getWidth() > 0);
    }

    @Test
    public void olderDevicesReachTheServerOverHttpsToo() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // Reflection lowers the SDK level that code under test reads, so it behaves as on that
        // older release. The finally block restores the real value for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        try {
            assertEquals(1000, request(ctl -> ApiRequests.fetchRecommendList(context, 1, 10, "", ctl)).getCode());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void failedRequestIsReportedWithoutData() throws Exception {
        boolean[] notified = {false};
        // A host under the reserved .example domain doesn't resolve, so the request fails. The
        // wrapper records whether notifyAndReport was called and forwards both calls to ctl so
        // that request still gets the response.
        ApiResponse response = request(ctl -> new ApiClient().sendRequest(context, "https://unknown.example/x", new ActionController() {
            @Override public void notifyAndReport(ApiResponse res) { notified[0] = true; ctl.notifyAndReport(res); }
            @Override public void report(ApiResponse res) { ctl.report(res); }
        }, false));
        // Passes only if the failure triggered no notification and the response carries no data.
        assertFalse(notified[0] || response.hasData());
    }

    @Test
    public void followChangesWhatTheNextUserInfoReturns() throws Exception {
        ApiClient.setCredentials("1004", "tok-dev");
        for (int type : new int[]{0, 1}) {
            // Either of the two codes is accepted for the follow call. What the test pins down is
            // the follow status that fetchUserInfo returns next.
            int code = request(ctl -> ApiRequests.followUser(context, "1002", type, ctl)).getCode();
            assertTrue(code == 1000 || code == 1401);
            JSONObject data = request(ctl -> ApiRequests.fetchUserInfo(context, "1002", ctl)).asJson().optJSONObject("data");
            // followStatus is keyed by the other user's id: after type 0 it must read "yes", and
            // after type 1 it must read "no".
            assertEquals(type == 0 ? "yes" : "no", data.optJSONObject("followStatus").optString("1002"));
        }
    }

    @Test
    public void signHashesSortedParamsAndSaltWithoutSpacesAndPlus() throws Exception {
        // A one-element array lets the interceptor lambda store the URL it saw.
        final HttpUrl[] sent = new HttpUrl[1];
        OkHttpClient shared = RequestDispatcher.httpClient;
        // Replaces the shared static client with a copy that records each outgoing URL. The
        // finally block puts the original back so that other tests don't run through the
        // interceptor.
        RequestDispatcher.httpClient = shared.newBuilder().addInterceptor(chain -> {
            sent[0] = chain.request().url();
            return chain.proceed(chain.request());
        }).build();
        try {
            request(ctl -> ApiRequests.fetchRecommendList(context, 1, 10, "a b+c", ctl));
        } finally {
            RequestDispatcher.httpClient = shared;
        }

        // TreeMap sorts the parameters by key, which gives the order in which the signature string
        // is built.
        TreeMap<String, String> params = new TreeMap<>();
        for (String pair : sent[0].encodedQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            // The limit of 2 keeps a value that contains '=' in one piece. URLDecoder turns '+'
            // into a space, so "a b+c" round-trips only if the request encoded its literal plus
            // sign.
            params.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        assertEquals("a b+c", params.get("mark"));
        // The sign is taken out so that it is not part of the string being hashed.
        String sign = params.remove("sign");
        StringBuilder signed = new StringBuilder();
        // Builds "key=value&" for each parameter in key order and keeps the trailing '&'. The salt
        // is appended, and then every space and '+' is removed. For example, mark "a b+c"
        // contributes "mark=abc&".
        params.forEach((key, value) -> signed.append(key).append('=').append(value).append('&'));
        byte[] md5 = MessageDigest.getInstance("MD5").digest(
                signed.append("YOUR_SIGN_SALT").toString().replace(" ", "").replace("+", "").getBytes());
        // BigInteger(1, …) reads the digest as a positive number, and %032X pads it to 32
        // upper-case hex digits so that leading zero bytes are kept.
        assertEquals(String.format("%032X", new BigInteger(1, md5)), sign);
    }
}
