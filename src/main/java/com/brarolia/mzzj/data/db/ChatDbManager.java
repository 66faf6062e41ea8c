/*
 * Keeps one SQLite table of chat messages tagged with the merchant's user id. insert appends a row
 * whose autoincrement id records the write order, and query reads one conversation back ordered by
 * that id. getInstance shares a single helper tied to the application context.
 */
package com.brarolia.mzzj.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.ChatBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat messages kept on this device, per merchant, in the order they were written.
 */
public class ChatDbManager extends SQLiteOpenHelper {
    private static final String TABLE = "chat";
    private static ChatDbManager instance;
    private final Context context;

    private ChatDbManager(Context context) {
        super(context, "chat.db", null, 1);
        this.context = context;
    }

    public static synchronized ChatDbManager getInstance() {
        // Builds the helper again when the application context is a different object from the one
        // it was built with, so the helper never keeps a stale context; both helpers open the same
        // chat.db file.
        if (instance == null || instance.context != AMTApplication.getContext()) {
            instance = new ChatDbManager(AMTApplication.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is AUTOINCREMENT, so ids only grow and ordering by id gives the order of insertion.
        // content, time and type are NOT NULL, so a ChatBean with a null content or time fails to
        // insert.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT NOT NULL,"
                + " head_img TEXT, content TEXT NOT NULL, time TEXT NOT NULL, type INTEGER NOT NULL)");
    }

    /**
     * At version 1, SQLiteOpenHelper never calls this; a schema change takes effect only after the
     * version in the constructor is raised and this method handles it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(ChatBean chat) {
        ContentValues values = new ContentValues();
        values.put("user_id", chat.getUserId());
        values.put("head_img", chat.getHeadImg());
        values.put("content", chat.getContent());
        values.put("time", chat.getTime());
        values.put("type", chat.getType());
        getWritableDatabase().insert(TABLE, null, values);
    }

    /** The messages of the conversation with the merchant {@code userId}, oldest first. */
    public List<ChatBean> query(String userId) {
        List<ChatBean> list = new ArrayList<>();
        // The projection order (head_img, content, user_id, time, type) is the order of ChatBean's
        // constructor arguments read below, so the two must change together.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"head_img", "content", "user_id", "time", "type"},
                "user_id = ?", new String[]{userId}, null, null, "id")) {
            while (cursor.moveToNext()) {
                list.add(new ChatBean(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4)));
            }
        }
        return list;
    }
}
