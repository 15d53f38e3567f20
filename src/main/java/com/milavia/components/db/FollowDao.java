/*
 * Stores follow flags per user id in a SQLite table where id is the primary key, so a second save
 * for the same user replaces the earlier row. One shared helper is created lazily on first use;
 * loadAll returns every stored row and deleteAll clears the table.
 */
package com.milavia.components.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.milavia.components.entry.TRFollowEntry;
import com.milavia.components.utils.AppHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The follow states FollowManager keeps, one row per user id.
 */
public class FollowDao extends SQLiteOpenHelper {
    private static FollowDao instance;

    private FollowDao() {
        super(AppHolder.getApplication(), "follows.db", null, 1);
    }

    public static synchronized FollowDao getInstance() {
        if (instance == null) {
            instance = new FollowDao();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both follow flags are kept as text, the form in which TRRecommendEntry passes them from
        // the JSON.
        db.execSQL("CREATE TABLE Follows (id INTEGER PRIMARY KEY, followedMe TEXT, meFollowed TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void save(TRFollowEntry entry) {
        ContentValues values = new ContentValues();
        values.put("id", entry.getId());
        values.put("followedMe", entry.getFollowedMe());
        values.put("meFollowed", entry.getMeFollowed());
        // Replaces on conflict, so only the latest flags for an id are kept.
        getWritableDatabase().insertWithOnConflict("Follows", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<TRFollowEntry> loadAll() {
        List<TRFollowEntry> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("Follows", new String[]{"id", "followedMe", "meFollowed"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                // Indexes follow the projection: 0 id, 1 followedMe, 2 meFollowed.
                list.add(new TRFollowEntry(c.getLong(0), c.getString(1), c.getString(2)));
            }
        }
        return list;
    }

    public void deleteAll() {
        getWritableDatabase().delete("Follows", null, null);
    }
}
