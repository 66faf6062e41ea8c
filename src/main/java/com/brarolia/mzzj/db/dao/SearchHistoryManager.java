/*
 * Keeps the search keywords in one table keyed by the keyword, each with a time. insert replaces
 * the row of the same keyword, so searching it again gives it the new time. query lists keywords
 * newest time first, and deleteAll empties the table.
 */
package com.brarolia.mzzj.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.SearchBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The search keywords used on this device, last used first; searching a keyword again moves it
 * to the front.
 */
public class SearchHistoryManager extends SQLiteOpenHelper {
    private static final String TABLE = "search_history";
    private static SearchHistoryManager instance;
    private final Context context;

    private SearchHistoryManager(Context context) {
        super(context, "search_history.db", null, 1);
        this.context = context;
    }

    public static synchronized SearchHistoryManager getInstance() {
        if (instance == null || instance.context != AMTApplication.getContext()) {
            // The helper is rebuilt when the application context object has changed; both
            // instances use the same file.
            instance = new SearchHistoryManager(AMTApplication.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With the keyword as primary key there is one row per keyword; a null keyword violates
        // it, and the insert fails.
        db.execSQL("CREATE TABLE " + TABLE + " (keywords TEXT PRIMARY KEY, time INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(SearchBean search) {
        ContentValues values = new ContentValues();
        values.put("keywords", search.getKeywords());
        values.put("time", search.getTime());
        // For example, "shoes" at time 100 and "bag" at 200 list as bag, shoes; inserting "shoes"
        // again at 300 replaces its row and it lists first.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<SearchBean> query() {
        List<SearchBean> list = new ArrayList<>();
        // The order depends only on the time supplied by the caller in SearchBean, not on when the
        // row was written.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"keywords", "time"}, null, null, null, null, "time DESC")) {
            while (cursor.moveToNext()) {
                SearchBean bean = new SearchBean();
                bean.setKeywords(cursor.getString(0));
                bean.setTime(cursor.getLong(1));
                list.add(bean);
            }
        }
        return list;
    }

    public void deleteAll() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
