/*
 * Keeps a history of opened album URLs in a single table keyed by url. insert writes with
 * CONFLICT_REPLACE, so each URL has at most one row. read returns rows newest first by time,
 * either all of them or only a given URL's. clear empties the table.
 */
package com.brarolia.mzzj.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.WsUrlSearchBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The local history of album URLs opened on WSXCCopyActivity, newest first: one row per URL, so
 * inserting a URL again replaces its row (a new time, or the shop name the page reported).
 */
public class HistoryDbManager extends SQLiteOpenHelper {
    private static final String TABLE = "ws_url_history";
    private static HistoryDbManager instance;
    private final Context context;

    private HistoryDbManager(Context context) {
        super(context, "ws_url_history.db", null, 1);
        this.context = context;
    }

    public static synchronized HistoryDbManager getInstance() {
        // A new helper is made when the application context object differs from the stored one;
        // both open the same file.
        if (instance == null || instance.context != AMTApplication.getContext()) {
            instance = new HistoryDbManager(AMTApplication.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // url is the primary key, which lets the replacing insert keep a single row per URL.
        db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, name TEXT, time INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Adds the URL, or replaces the row of the same URL. */
    public void insert(WsUrlSearchBean bean) {
        ContentValues values = new ContentValues();
        values.put("url", bean.getUrl());
        values.put("name", bean.getName());
        values.put("time", bean.getTime());
        // CONFLICT_REPLACE deletes the existing row and inserts the new one. For example,
        // inserting "u" at time 100 and then again at 200 with a shop name leaves one row for "u",
        // at time 200 with that name, now at the top of query.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<WsUrlSearchBean> query() {
        return read(null, null);
    }

    public List<WsUrlSearchBean> queryByUrl(String url) {
        // Because url is unique, this list holds zero or one item.
        return read("url = ?", new String[]{url});
    }

    public void clear() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    private List<WsUrlSearchBean> read(String where, String[] args) {
        List<WsUrlSearchBean> items = new ArrayList<>();
        // time DESC puts the most recent opening first; the shared read helper gives the same
        // order to both public queries.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"url", "name", "time"}, where, args, null, null, "time DESC")) {
            while (cursor.moveToNext()) {
                WsUrlSearchBean bean = new WsUrlSearchBean();
                bean.setUrl(cursor.getString(0));
                bean.setName(cursor.getString(1));
                bean.setTime(cursor.getLong(2));
                items.add(bean);
            }
        }
        return items;
    }
}
