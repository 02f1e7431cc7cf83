/*
 * SQLite helper that stores image records in one table, one row for each ImageProperty saved. The
 * column-name constants are shared by onCreate, which builds the schema, and saveImage, which
 * fills a row from the model's fields. The schema is at version 1; a version change drops the
 * table and rebuilds it empty. Each saveImage call opens a writable handle, inserts one row and
 * closes the handle again.
 */
package com.velvaro.deprecated.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvaro.model.ImageProperty;

public class ImagesDB extends SQLiteOpenHelper {
    /**
     * Name of the database file the helper opens; changing it makes the helper use a different
     * file and leaves rows in the old one behind.
     */
    private static String DATABASE_NAME = "imagesDB";

    // Database table name
    public static final String TABLE_NAME = "images";

    // Table columns
    public static final String KEY_ID = "id";
    /**
     * These columns hold the text copied from the matching ImageProperty fields without any
     * conversion.
     */
    public static final String KEY_OCCUPANCY_ID = "occupancy_id";
    public static final String KEY_APARTMENT_ID = "apartment_id";
    public static final String KEY_APARTMENT_NAME = "apartment_name";
    public static final String KEY_HOUSE_NUMBER = "house_number";
    /**
     * Six image columns pair with the six path columns below by their number 1 to 6; adding a slot
     * means editing the constants, onCreate and saveImage together.
     */
    public static final String KEY_OCCUPANCY_IMG1 = "occupancy_img1";
    public static final String KEY_OCCUPANCY_IMG2 = "occupancy_img2";
    public static final String KEY_OCCUPANCY_IMG3 = "occupancy_img3";
    public static final String KEY_OCCUPANCY_IMG4 = "occupancy_img4";
    public static final String KEY_OCCUPANCY_IMG5 = "occupancy_img5";
    public static final String KEY_OCCUPANCY_IMG6 = "occupancy_img6";

    public static final String KEY_OCCUPANCY_IMG1_PATH = "occupancy_img1_path";
    public static final String KEY_OCCUPANCY_IMG2_PATH = "occupancy_img2_path";
    public static final String KEY_OCCUPANCY_IMG3_PATH = "occupancy_img3_path";
    public static final String KEY_OCCUPANCY_IMG4_PATH = "occupancy_img4_path";
    public static final String KEY_OCCUPANCY_IMG5_PATH = "occupancy_img5_path";
    public static final String KEY_OCCUPANCY_IMG6_PATH = "occupancy_img6_path";

    /**
     * Raising the version passed here makes the framework call onUpgrade on existing databases.
     */
    public ImagesDB(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // KEY_ID is declared INTEGER PRIMARY KEY, so SQLite assigns it on insert; saveImage never
        // supplies an id.
        String create_query = "CREATE TABLE " +
                TABLE_NAME + " (" +
                KEY_ID + " INTEGER PRIMARY KEY, " +
                KEY_OCCUPANCY_ID + " TEXT, " +
                KEY_APARTMENT_ID + " TEXT, " +
                KEY_APARTMENT_NAME + " TEXT, " +
                KEY_HOUSE_NUMBER + " TEXT, " +
                KEY_OCCUPANCY_IMG1 + " TEXT, " +
                KEY_OCCUPANCY_IMG2 + " TEXT," +
                KEY_OCCUPANCY_IMG3 + " TEXT, " +
                KEY_OCCUPANCY_IMG4 + " TEXT, " +
                KEY_OCCUPANCY_IMG5 + " TEXT, " +
                KEY_OCCUPANCY_IMG6 + " TEXT, " +
                KEY_OCCUPANCY_IMG1_PATH + " TEXT, " +
                KEY_OCCUPANCY_IMG2_PATH + " TEXT, " +
                KEY_OCCUPANCY_IMG3_PATH + " TEXT, " +
                KEY_OCCUPANCY_IMG4_PATH + " TEXT, " +
                KEY_OCCUPANCY_IMG5_PATH + " TEXT, " +
                KEY_OCCUPANCY_IMG6_PATH + " TEXT)";
        db.execSQL(create_query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping and recreating discards every stored row on any version change.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Puts every field of the model, nulls included, so an empty field is stored as NULL rather
     * than skipped.
     */
    public void saveImage(ImageProperty imageProperty) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_OCCUPANCY_ID, imageProperty.occupancy_id);
        values.put(KEY_APARTMENT_ID, imageProperty.apartment_id);
        values.put(KEY_APARTMENT_NAME, imageProperty.apartment_name);
        values.put(KEY_HOUSE_NUMBER, imageProperty.house_number);
        values.put(KEY_OCCUPANCY_IMG1, imageProperty.occupancy_img1);
        values.put(KEY_OCCUPANCY_IMG2, imageProperty.occupancy_img2);
        values.put(KEY_OCCUPANCY_IMG3, imageProperty.occupancy_img3);
        values.put(KEY_OCCUPANCY_IMG4, imageProperty.occupancy_img4);
        values.put(KEY_OCCUPANCY_IMG5, imageProperty.occupancy_img5);
        values.put(KEY_OCCUPANCY_IMG6, imageProperty.occupancy_img6);
        values.put(KEY_OCCUPANCY_IMG1_PATH, imageProperty.occupancy_img1_path);
        values.put(KEY_OCCUPANCY_IMG2_PATH, imageProperty.occupancy_img2_path);
        values.put(KEY_OCCUPANCY_IMG3_PATH, imageProperty.occupancy_img3_path);
        values.put(KEY_OCCUPANCY_IMG4_PATH, imageProperty.occupancy_img4_path);
        values.put(KEY_OCCUPANCY_IMG5_PATH, imageProperty.occupancy_img5_path);
        values.put(KEY_OCCUPANCY_IMG6_PATH, imageProperty.occupancy_img6_path);
        // The row id returned by insert (or -1) is not passed back, so callers cannot tell which
        // row was created.
        db.insert(TABLE_NAME, null, values);
        // Closing after each insert means every save reopens the database through
        // getWritableDatabase.
        db.close();
    }


}
