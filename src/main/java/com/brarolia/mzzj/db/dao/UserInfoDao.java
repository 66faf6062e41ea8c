/*
 * Keeps each signed-in account as one row keyed by user id. The row holds the whole UserInfo
 * serialized to JSON with Jackson, plus the time it was written. Reads parse that JSON back and
 * sort by that time, newest first. Writing an account again replaces its row, which moves it to
 * the top.
 */
package com.brarolia.mzzj.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.UserInfo;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The accounts signed in on this device, newest first, so that a user can switch between them.
 */
public class UserInfoDao extends SQLiteOpenHelper {
    private static final String TABLE = "user_info";
    private static UserInfoDao instance;
    /**
     * One ObjectMapper serves every write and read of this helper; Jackson's ObjectMapper can be
     * shared once it is configured.
     */
    private final ObjectMapper mapper = new ObjectMapper();
    private final Context context;

    private UserInfoDao(Context context) {
        super(context, "user_info.db", null, 1);
        this.context = context;
    }

    public static synchronized UserInfoDao getInstance() {
        if (instance == null || instance.context != AMTApplication.getContext()) {
            // A new helper is made when the application context object has changed; it opens the
            // same user_info.db.
            instance = new UserInfoDao(AMTApplication.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only user_id is a column of its own; every other field lives in the data JSON, so adding
        // a UserInfo field needs no schema change but must survive a Jackson round trip.
        db.execSQL("CREATE TABLE " + TABLE + " (user_id TEXT PRIMARY KEY, data TEXT NOT NULL, login_time INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Adds the account, or replaces the one with the same user id. */
    public void insert(UserInfo user) {
        ContentValues values = new ContentValues();
        values.put("user_id", user.getUserId());
        try {
            // The whole object, as Jackson sees its properties, is stored as one JSON string.
            values.put("data", mapper.writeValueAsString(user));
        } catch (IOException e) {
            // A serialization failure becomes an unchecked IllegalStateException, and nothing is
            // written.
            throw new IllegalStateException(e);
        }
        // The time is taken when the row is written, not from the user object. Inserting account A
        // and then B lists B first; inserting A again puts A back on top.
        values.put("login_time", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<UserInfo> query() {
        return read(null, null);
    }

    public List<UserInfo> queryByUserId(String userId) {
        // Because user_id is the primary key, this list holds zero or one account.
        return read("user_id = ?", new String[]{userId});
    }

    public void deleteByUserId(String userId) {
        getWritableDatabase().delete(TABLE, "user_id = ?", new String[]{userId});
    }

    private List<UserInfo> read(String where, String[] args) {
        List<UserInfo> users = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"data"}, where, args, null, null, "login_time DESC")) {
            while (cursor.moveToNext()) {
                // Each row is parsed back into a new UserInfo; one row that fails to parse makes
                // the whole read throw.
                users.add(mapper.readValue(cursor.getString(0), UserInfo.class));
            }
        } catch (IOException e) {
            // A parse failure is rethrown unchecked, so callers get no partial list.
            throw new IllegalStateException(e);
        }
        return users;
    }
}
