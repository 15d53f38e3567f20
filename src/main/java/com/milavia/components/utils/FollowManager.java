/*
 * Keeps the follow relationships between the current user and other users. Each one is a
 * TRFollowEntry keyed by user id, held in memory and mirrored to FollowDao. Server data arrives in
 * two maps, followedStatus and followStatus, which load parses into entries and merges through
 * saveEntry. refresh pulls the full followings list page by page. The paging position lives in
 * static fields shared by the whole chain of requests, and the pull time is stored in SpUtils so
 * that non-forced refreshes can skip the pull for a week. followUser toggles the relation on the
 * server and updates the cache on success.
 */
package com.milavia.components.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.milavia.components.action.ActionCallback;
import com.milavia.components.action.ActionController;
import com.milavia.components.db.FollowDao;
import com.milavia.components.net.ApiResponse;
import com.milavia.components.entry.TRBaseUserEntry;
import com.milavia.components.entry.TRFollowEntry;
import com.milavia.components.api.ApiRequests;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowManager {

    /**
     * One entry per user id. saveEntry is the only path that adds entries besides loadFromCache,
     * and it keeps this map and the database in step.
     */
    static LongSparseArray<TRFollowEntry> followEntries = new LongSparseArray<>();

    /**
     * Page state for pullFollowings. It is advanced on each full page and reset to page 1 with an
     * empty mark when paging ends or fails.
     */
    static int pageIndex = 1;

    static int pageSize = 500;

    static String pageMark;

    /**
     * Both parses write through saveEntry, so a user listed in both maps is merged into one entry.
     */
    public static void load(JSONObject obj) {
        parseFollowedStatus(obj);
        parseFollowStatus(obj);
    }

    private static void parseFollowedStatus(JSONObject obj) {
        if (obj != null) {
            JSONObject jsData = obj.optJSONObject("followedStatus");
            if (jsData != null) {
                JSONArray keys = jsData.names();
                if (keys != null) {
                    if (keys.length() != 0) {
                        for (int i = 0; i < keys.length(); i++) {
                            try {
                                // Key names are parsed as numbers. A non-numeric key throws
                                // JSONException and only that key is skipped.
                                int key = keys.getInt(i);
                                String value = jsData.getString(String.valueOf(key));
                                // A value from followedStatus fills the second constructor
                                // argument, leaving the third empty; parseFollowStatus does the
                                // reverse.
                                TRFollowEntry followEntry = new TRFollowEntry((long) key,
                                    value, "");
                                saveEntry(followEntry);
                            } catch (JSONException je) {

                            }

                        }
                    }

                }
            }

        }
    }

    private static void parseFollowStatus(JSONObject obj) {
        if (obj != null) {
            JSONObject jsData = obj.optJSONObject("followStatus");
            if (jsData != null) {
                JSONArray keys = jsData.names();
                if (keys != null) {
                    if (keys.length() != 0) {
                        for (int i = 0; i < keys.length(); i++) {
                            try {
                                int key = keys.getInt(i);
                                String value = jsData.getString(String.valueOf(key));
                                TRFollowEntry followEntry = new TRFollowEntry((long) key,
                                    "", value);
                                saveEntry(followEntry);
                            } catch (JSONException je) {

                            }


                        }
                    }

                }
            }

        }
    }

    public static void saveEntry(TRFollowEntry entry) {
        // An existing entry is refreshed in place from the incoming one and saved, so the instance
        // held in the map never changes.
        TRFollowEntry follow = followEntries.get(entry.getId());
        if (follow != null) {
            follow.refresh(entry);
            FollowDao.getInstance().save(follow);
        } else {
            followEntries.put(entry.getId(), entry);
            FollowDao.getInstance().save(entry);
        }
    }

    public static int getFollowedStatus(String content) {
        // An empty string is looked up as user 0. A non-numeric string throws
        // NumberFormatException.
        return TextUtils.isEmpty(content) ? getFollowedStatus(0)
            : getFollowedStatus(Integer.valueOf(content));
    }

    public static int countMeFollowed() {
        int size = 0;
        if (followEntries != null) {
            for (int i = 0; i < followEntries.size(); i++) {
                TRFollowEntry entry = followEntries.valueAt(i);
                // Only the exact lowercase value "yes" is counted.
                if (entry != null && entry.getMeFollowed().equals("yes")) {
                    size++;
                }
            }
        }
        return size;
    }

    public static int getFollowedStatus(int uid) {
        TRFollowEntry entry = followEntries.get(uid);
        // Unknown users report status 2.
        return entry != null ? entry.getFollowedStatus() : 2;
    }

    public static void setMeFollowed(int uid, int status) {
        // Only status 1 stores "yes"; every other value, including the 2 passed by followUser,
        // stores "no".
        if (status == 1) {
            saveEntry(new TRFollowEntry((long) uid, "", "yes"));
        } else {
            saveEntry(new TRFollowEntry((long) uid, "", "no"));
        }
    }

    public static void setFollowedStatus(int uid, int status) {
        if (status == 1) {
            saveEntry(new TRFollowEntry((long) uid, "yes", ""));
        } else {
            saveEntry(new TRFollowEntry((long) uid, "no", ""));
        }
    }

    public static void followUser(final Context context, final TRBaseUserEntry user,
                                  final ActionCallback callback) {
        // The current state is sent as 0 or 1, and finalWasFollowed lets the callback flip it
        // afterwards: 0 becomes followed, 1 becomes unfollowed.
        int wasFollowed = 0;
        if (user.isFollowed()) {
            wasFollowed = 1;
        }
        final int finalWasFollowed = wasFollowed;
        ApiRequests.followUser(context.getApplicationContext(), user.getUserId(), wasFollowed,
            new ActionController() {

                @Override
                public void report(ApiResponse response) {
                    super.report(response);
                    if (callback != null) {
                        // Failures reach the callback through notifyShown. Successful responses
                        // use notifyHidden below, and that call only happens when the response has
                        // a JSON body.
                        callback.notifyShown(response);
                    }
                }

                @Override
                public void notifyAndReport(ApiResponse response) {
                    super.notifyAndReport(response);
                    if (response != null && response.asJson() != null) {
                        response.asJson().optString("data");
                        int code = response.getCode();
                        // Codes 1000 and 1401 count as success. Only then is the cache flipped and
                        // the user object updated from the cached status.
                        if (code == 1000 || code == 1401) {
                            if (finalWasFollowed == 0) {
                                setMeFollowed(Integer.valueOf(user.getUserId()), 1);
                            } else {
                                setMeFollowed(Integer.valueOf(user.getUserId()), 2);
                            }

                            user.setFollowed(getFollowedStatus(Integer.valueOf(user.getUserId())));
                        }

                        if (callback != null) {
                            callback.notifyHidden(response);
                        }
                    }
                }
            });
    }

    private static void pullFollowings(final Context context) {
        // Requests one page of followings. A full page of pageSize items triggers the next page
        // with the returned mark. A short page ends the chain and stores the pull time. For
        // example, 1,200 followings take pages of 500, 500 and 200, which is three requests, after
        // which pageIndex is back to 1.
        ApiRequests.fetchFollowList(context, pageIndex, pageSize, "", pageMark, "followings",
            new ActionController() {
                @Override
                public void report(ApiResponse response) {
                    super.report(response);
                    // A failed request also ends paging, so the next pull starts at page 1.
                    pageMark = "";
                    pageIndex = 1;
                }

                @Override
                public void notifyAndReport(ApiResponse response) {
                    // Any code other than 1000 stops paging and resets pageIndex and pageMark,
                    // and no pull time is stored.
                    if (response != null && response.getCode() == 1000) {
                        JSONObject json = response.asJson();
                        JSONObject object = json != null ? json.optJSONObject("data") : null;

                        pageMark = object != null ? object.optString("mark") : "";

                        // parseListCount also feeds the page's status maps into load, so entries
                        // are saved as a side effect of counting.
                        int size = parseListCount(json);
                        if (size == pageSize) {
                            pageIndex += 1;
                            pullFollowings(context);
                        } else {
                            pageMark = "";
                            pageIndex = 1;

                            SpUtils.put("user", "follow_pull_time", System.currentTimeMillis());
                        }
                    } else {
                        pageMark = "";
                        pageIndex = 1;
                    }
                }
            });
    }

    /**
     * Returns the length of data.list, or 0 when the body, data or list is missing. It merges the
     * statuses before counting.
     */
    private static int parseListCount(JSONObject object) {
        int size = 0;
        if (object != null) {
            JSONObject data = object.optJSONObject("data");
            if (data != null) {
                JSONArray list = data.optJSONArray("list");

                load(data);

                if (list != null) {
                    size = list.length();
                }
            }
        }
        return size;
    }

    /**
     * Replaces the in-memory map with every persisted row; it does not merge with what was in
     * memory.
     */
    public static void loadFromCache() {
        followEntries.clear();
        List<TRFollowEntry> cache = FollowDao.getInstance().loadAll();
        if (cache != null && cache.size() > 0) {
            for (int i = 0; i < cache.size(); i++) {
                followEntries.put(cache.get(i).getId(), cache.get(i));
            }
        }
    }

    public static void refresh(Context context, boolean force) {
        long now = System.currentTimeMillis();
        // A forced refresh wipes memory and the database before pulling, so nothing stale survives
        // the new list.
        if (force) {
            clearCache();
            pullFollowings(context);
        } else {
            //cache for 7 days
            long days = (now - (long) SpUtils.get("user", "follow_pull_time", 0L)) / 1000
                / 60
                / 60
                / 24;
            // Whole days are truncated, so a pull is needed only from 8 full days on. For example,
            // 7.9 days gives 7 and skips the pull. With no stored time the default 0 yields a huge
            // count, so the first refresh always pulls.
            if (days > 7) {
                pullFollowings(context);
            }
        }

    }

    private static void clearCache() {
        followEntries.clear();
        FollowDao.getInstance().deleteAll();
    }

    /**
     * Clears memory only; the database rows remain, so loadFromCache can restore them.
     */
    public static void clear() {
        followEntries.clear();
    }
}
