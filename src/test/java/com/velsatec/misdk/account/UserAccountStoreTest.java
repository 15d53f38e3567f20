package com.velsatec.misdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The OS account app hosts both providers; the test plays that host with rows kept by _id.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAccountStoreTest {

    public static class HostProvider extends ContentProvider {
        private final Map<String, ContentValues> rows = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            ContentValues row = rows.get(args[0]);
            if (row == null) {
                return new MatrixCursor(new String[] {"_id"});
            }
            String[] columns = row.keySet().toArray(new String[0]);
            MatrixCursor cursor = new MatrixCursor(columns);
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.put(uri.getLastPathSegment(), values);
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return rows.remove(uri.getLastPathSegment()) == null ? 0 : 1;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(HostProvider.class, "com.velsatec.misdk.account.AccountProvider");
        Robolectric.setupContentProvider(HostProvider.class, "com.velsatec.misdk.account.UserProvider");
    }

    @Test
    public void readsTheHostsAccountAndUpdatesTheUser() {
        UserAccountStore store = new UserAccountStore(context);
        assertNull(store.getAccount());

        ContentValues account = new ContentValues();
        for (String column : "email phone register_time activeStatus last_visit member_id user_status".split(" ")) {
            account.putNull(column);
        }
        account.put("user_id", "u7");
        account.put("user_name", "ada");
        account.put("token", "tok");
        account.put("user_type", 2);
        context.getContentResolver().insert(Uri.parse("content://com.velsatec.misdk.account.AccountProvider/accounts/1"), account);
        AccountInfo info = store.getAccount();
        assertEquals("u7", info.getmUserId());
        assertEquals("tok", info.getmToken());
        assertEquals(2, info.getmUserType());

        UserInfo user = new UserInfo();
        user.setUid(7);
        user.setName("Ada");
        user.setGender(1);
        user.setCountry("Nigeria");
        store.updateUserInfo(user);
        user.setName("Ada L");
        store.updateUserInfo(user);
        UserInfo stored = store.getUserInfo();
        assertEquals(7, stored.getUid());
        assertEquals("Ada L", stored.getName());
        assertEquals(1, stored.getGender());
        assertEquals("Nigeria", stored.getCountry());

        store.logout();
        assertNull(store.getAccount());
        assertNull(store.getUserInfo());
    }
}
