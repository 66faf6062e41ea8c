/*
 * Keeps brands in one table keyed by id. insert writes a whole list inside one transaction and
 * replaces rows that have the same id. queryBrands matches the key as a substring of the name or
 * pinyin and sorts by initial letter, then pinyin. getInstance keeps a single helper tied to the
 * application context.
 */
package com.brarolia.mzzj.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.Brand;

import java.util.ArrayList;
import java.util.List;

/**
 * The brand catalogue kept on this device (AddBrandActivity stores what the server lists,
 * SelectBrandActivity picks from it): id, name, pinyin and initial letter, logo.
 */
public class BrandDao extends SQLiteOpenHelper {
    private static final String TABLE = "brand";
    private static BrandDao instance;
    private final Context context;

    private BrandDao(Context context) {
        super(context, "brand.db", null, 1);
        this.context = context;
    }

    public static synchronized BrandDao getInstance() {
        // When the application context object has changed, a new helper is built for it, opening
        // the same brand.db.
        if (instance == null || instance.context != AMTApplication.getContext()) {
            instance = new BrandDao(AMTApplication.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, which is what lets insert replace a brand instead of duplicating
        // it.
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, brand_name TEXT, pinyin TEXT, initials TEXT, img_url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Adds the brands, replacing those with the same id. */
    public void insert(List<Brand> brands) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction makes the whole list a single commit: if any insert throws,
        // endTransaction without setTransactionSuccessful rolls back every row of this call.
        db.beginTransaction();
        try {
            for (Brand brand : brands) {
                ContentValues values = new ContentValues();
                values.put("id", brand.getId());
                values.put("brand_name", brand.getBrand_name());
                values.put("pinyin", brand.getPinyin());
                values.put("initials", brand.getInitials());
                values.put("img_url", brand.getImg_url());
                // CONFLICT_REPLACE removes an existing row with this id and writes the new one, so
                // all five columns take the new values, including nulls.
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The brands whose name or pinyin contains {@code key} (all of them for an empty key), by
     * initial letter and pinyin.
     */
    public List<Brand> queryBrands(String key) {
        // A key of "ni" becomes "%ni%". A null or empty key becomes "%%", which matches every row
        // whose name or pinyin is not null. The % and _ in a key still act as LIKE wildcards.
        String like = "%" + (key == null ? "" : key) + "%";
        List<Brand> brands = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "brand_name", "pinyin", "initials", "img_url"},
                "brand_name LIKE ? OR pinyin LIKE ?", new String[]{like, like}, null, null, "initials, pinyin")) {
            while (cursor.moveToNext()) {
                Brand brand = new Brand();
                brand.setId(cursor.getString(0));
                brand.setBrand_name(cursor.getString(1));
                brand.setPinyin(cursor.getString(2));
                brand.setInitials(cursor.getString(3));
                brand.setImg_url(cursor.getString(4));
                brands.add(brand);
            }
        }
        return brands;
    }
}
