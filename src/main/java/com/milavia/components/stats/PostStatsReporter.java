package com.milavia.components.stats;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.milavia.components.entry.TRPostContentEntry;
import com.milavia.components.utils.AppHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The posts kept on the device, one list per listType: 0 the For You cache, 11 history,
 * 14 saved, 15 my uploads. A post is stored once per list; its nested entries are JSON text.
 */
public class PostStatsReporter extends SQLiteOpenHelper {
    private static final String[] COLUMNS = {"id", "dataType", "listType", "postId", "time", "userEntry",
            "videoEntry", "imageTextEntry", "collectStatus", "likeStatus", "saveStatus", "dlProgress"};
    private static final String WHERE_POST = "listType = ? AND dataType = ? AND postId = ?";
    private static PostStatsReporter instance;

    private PostStatsReporter() {
        super(AppHolder.getApplication(), "posts.db", null, 1);
    }

    public static synchronized PostStatsReporter getInstance() {
        if (instance == null) {
            instance = new PostStatsReporter();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Posts (id INTEGER, dataType INTEGER, listType INTEGER, postId INTEGER, time INTEGER,"
                + " userEntry TEXT, videoEntry TEXT, imageTextEntry TEXT, collectStatus INTEGER, likeStatus INTEGER,"
                + " saveStatus INTEGER, dlProgress INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Puts the post at the top of the list, replacing its earlier row there.
     */
    public static void report(TRPostContentEntry entry, int listType) {
        addEntry(entry, listType, false);
    }

    /**
     * With keepId the row is keyed by the entry's id within the list (the For You cache keeps its
     * order that way); else by the post, and the id is left empty.
     */
    public static void addEntry(TRPostContentEntry entry, int listType, boolean keepId) {
        ContentValues values = new ContentValues();
        values.put("id", keepId ? entry.getId() : null);
        values.put("dataType", entry.getDataType());
        values.put("listType", listType);
        values.put("postId", entry.getPostId());
        values.put("time", System.currentTimeMillis());
        values.put("userEntry", new TRPostContentEntry.TRTempUserEntryConverter().convertToDatabaseValue(entry.getUserEntry()));
        values.put("videoEntry", new TRPostContentEntry.TRVideoEntryConverter().convertToDatabaseValue(entry.getVideoEntry()));
        values.put("imageTextEntry", new TRPostContentEntry.TRImageTextEntryConverter().convertToDatabaseValue(entry.getImageTextEntry()));
        values.put("collectStatus", entry.getCollectStatus());
        values.put("likeStatus", entry.getLikeStatus());
        values.put("saveStatus", entry.getSaveStatus());
        values.put("dlProgress", entry.getDlProgress());
        SQLiteDatabase db = getInstance().getWritableDatabase();
        if (keepId) {
            db.delete("Posts", "listType = ? AND id = ?", new String[]{String.valueOf(listType), String.valueOf(entry.getId())});
        } else {
            db.delete("Posts", WHERE_POST, new String[]{String.valueOf(listType), String.valueOf(entry.getDataType()), String.valueOf(entry.getPostId())});
        }
        db.insert("Posts", null, values);
    }

    /**
     * The list in id order, then newest first.
     */
    public List<TRPostContentEntry> queryPosts(int listType) {
        List<TRPostContentEntry> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("Posts", COLUMNS, "listType = ?",
                new String[]{String.valueOf(listType)}, null, null, "id, time DESC")) {
            while (c.moveToNext()) {
                list.add(new TRPostContentEntry(c.isNull(0) ? null : c.getLong(0), c.getInt(1), c.getInt(2), c.getLong(3),
                        c.getLong(4), new TRPostContentEntry.TRTempUserEntryConverter().convertToEntityProperty(c.getString(5)),
                        new TRPostContentEntry.TRVideoEntryConverter().convertToEntityProperty(c.getString(6)),
                        new TRPostContentEntry.TRImageTextEntryConverter().convertToEntityProperty(c.getString(7)),
                        c.getInt(8), c.getInt(9), c.getInt(10), c.getInt(11)));
            }
        }
        return list;
    }

    /**
     * Removes a stored post from the list it was read from.
     */
    public void delete(TRPostContentEntry entry) {
        getWritableDatabase().delete("Posts", WHERE_POST, new String[]{String.valueOf(entry.getListType()),
                String.valueOf(entry.getDataType()), String.valueOf(entry.getPostId())});
    }
}
