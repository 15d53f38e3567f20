/*
 * Keeps per-post like and collect flags in a SQLite table whose unique key on dataType and postId
 * turns save into an upsert. A single lazily created helper is shared across the app and opens its
 * database under the application context. loadAll reads every row back into entries, delete
 * removes one post's row, and deleteAll empties the table.
 */
package com.milavia.components.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.milavia.components.entry.TRCollectLikeEntry;
import com.milavia.components.utils.AppHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The like and collect states CollectLikeManager keeps, one row per dataType and postId.
 */
public class CollectLikeDao extends SQLiteOpenHelper {
    /**
     * Selection for one post's row; the arguments must be bound in this order: dataType first,
     * then postId.
     */
    private static final String WHERE_POST = "dataType = ? AND postId = ?";
    private static CollectLikeDao instance;

    private CollectLikeDao() {
        super(AppHolder.getApplication(), "collect_like.db", null, 1);
    }

    /**
     * Synchronized so two threads using it for the first time can't each create their own helper.
     */
    public static synchronized CollectLikeDao getInstance() {
        if (instance == null) {
            instance = new CollectLikeDao();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE constraint is what lets save replace a post's earlier row instead of adding a
        // second one.
        db.execSQL("CREATE TABLE CollectLike (dataType INTEGER, postId INTEGER, likeStatus INTEGER,"
                + " collectStatus INTEGER, UNIQUE (dataType, postId))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void save(TRCollectLikeEntry entry) {
        ContentValues values = new ContentValues();
        values.put("dataType", entry.getDataType());
        values.put("postId", entry.getPostId());
        values.put("likeStatus", entry.getLike());
        values.put("collectStatus", entry.getCollect());
        // With CONFLICT_REPLACE, saving the same dataType and postId again overwrites the stored
        // like and collect values.
        getWritableDatabase().insertWithOnConflict("CollectLike", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<TRCollectLikeEntry> loadAll() {
        List<TRCollectLikeEntry> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("CollectLike",
                new String[]{"dataType", "postId", "likeStatus", "collectStatus"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                // Indexes follow the projection above: 0 dataType, 1 postId, 2 likeStatus, 3
                // collectStatus.
                list.add(new TRCollectLikeEntry(c.getInt(0), c.getLong(1), c.getInt(2), c.getInt(3)));
            }
        }
        return list;
    }

    public void delete(TRCollectLikeEntry entry) {
        getWritableDatabase().delete("CollectLike", WHERE_POST,
                new String[]{String.valueOf(entry.getDataType()), String.valueOf(entry.getPostId())});
    }

    public void deleteAll() {
        getWritableDatabase().delete("CollectLike", null, null);
    }
}
