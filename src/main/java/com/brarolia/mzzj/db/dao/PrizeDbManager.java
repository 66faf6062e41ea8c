package com.brarolia.mzzj.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.Prize;

import java.util.List;

/**
 * The queue of a draw's participants that the draw page's "X**参与了抽奖" ticker shows one at a
 * time: {@link #insert(List)} appends the participants fetched, {@link #query()} takes the oldest
 * one off the queue (null once it is empty, when the page fetches them again).
 */
public class PrizeDbManager extends SQLiteOpenHelper {
    private static final String TABLE = "prize_join";
    private static PrizeDbManager instance;
    private final Context context;

    private PrizeDbManager(Context context) {
        super(context, "prize_join.db", null, 1);
        this.context = context;
    }

    public static synchronized PrizeDbManager getInstance() {
        if (instance == null || instance.context != AMTApplication.getContext()) {
            instance = new PrizeDbManager(AMTApplication.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, nickname TEXT, head_img TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Appends the participants (rows of {@link Prize}). */
    public void insert(List<?> participants) {
        SQLiteDatabase db = getWritableDatabase();
        for (Object row : participants) {
            Prize participant = (Prize) row;
            ContentValues values = new ContentValues();
            values.put("user_id", participant.getUser_id());
            values.put("nickname", participant.getNickname());
            values.put("head_img", participant.getHead_img());
            db.insert(TABLE, null, values);
        }
    }

    /** Takes the oldest participant off the queue; null when it is empty. */
    public Prize query() {
        SQLiteDatabase db = getWritableDatabase();
        try (Cursor cursor = db.query(TABLE, new String[]{"id", "user_id", "nickname", "head_img"}, null, null, null, null, "id", "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            db.delete(TABLE, "id = ?", new String[]{cursor.getString(0)});
            Prize participant = new Prize();
            participant.setUser_id(cursor.getString(1));
            participant.setNickname(cursor.getString(2));
            participant.setHead_img(cursor.getString(3));
            return participant;
        }
    }
}
