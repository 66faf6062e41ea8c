/*
 * Keeps the qualification types in one table keyed by id. A position column records each type's
 * index in the list it was inserted with, and reads sort by that position to keep the server's
 * order. insert runs in one transaction, and reads return all types or those with an exact title.
 */
package com.brarolia.mzzj.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.ZiZhiBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The brand qualification types kept on this device (ChooseZiZhiActivity stores what the server
 * lists, AddBrandActivity's type picker reads them), in the server's order.
 */
public class QualificationTypeDao extends SQLiteOpenHelper {
    private static final String TABLE = "qualification_type";
    private static QualificationTypeDao instance;
    private final Context context;

    private QualificationTypeDao(Context context) {
        super(context, "qualification_type.db", null, 1);
        this.context = context;
    }

    public static synchronized QualificationTypeDao getInstance() {
        if (instance == null || instance.context != AMTApplication.getContext()) {
            // A new helper is made when the application context object has changed; it opens the
            // same file.
            instance = new QualificationTypeDao(AMTApplication.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // position exists only for ordering; id is unique, but title is not.
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, title TEXT, position INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Adds the types in their order, replacing those with the same id. */
    public void insert(List<ZiZhiBean> types) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < types.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("id", types.get(i).getId());
                values.put("title", types.get(i).getTitle());
                // position is the index within this call only. Inserting [A, B] and later [B]
                // gives B position 0 while A keeps its old 0, so the two tie and their order is
                // then up to SQLite.
                values.put("position", i);
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful, for example when an insert throws, this rolls back
            // every row written in the call.
            db.endTransaction();
        }
    }

    public List<ZiZhiBean> queryAll() {
        return read(null, null);
    }

    public List<ZiZhiBean> queryByTitle(String title) {
        // This is an exact, case-sensitive match; since title has no unique constraint, more than
        // one type can come back.
        return read("title = ?", new String[]{title});
    }

    private List<ZiZhiBean> read(String where, String[] args) {
        List<ZiZhiBean> types = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "title"}, where, args, null, null, "position")) {
            while (cursor.moveToNext()) {
                ZiZhiBean type = new ZiZhiBean();
                type.setId(cursor.getString(0));
                type.setTitle(cursor.getString(1));
                types.add(type);
            }
        }
        return types;
    }
}
