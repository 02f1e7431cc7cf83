/*
 * Keeps received notifications in the local SQLite database "Velvaro", in one table with id, type,
 * title, message and date columns. onCreate builds the table, and onUpgrade drops and rebuilds it,
 * so a schema version change discards every stored notification. createNotification and
 * getNotifications each check sqlite_master first and create the table if it is missing, so they
 * work even when it is absent. Three delete helpers differ only in how they handle a missing
 * table.
 */
package com.velvaro.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.velvaro.notifications.Notification;
import com.velvaro.utils.Constants;
import com.velvaro.utils.LogCS;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    private final String TAG=DatabaseHelper.class.getSimpleName();
    Context context;
    public DatabaseHelper(Context context){
        // Schema version 2; opening the database with a higher number triggers onUpgrade.
        super(context,"Velvaro",null,2);
        this.context=context;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // ID INTEGER PRIMARY KEY aliases the rowid, so SQLite assigns it when an insert omits it,
        // as createNotification does. The type column is declared REAL but is written from an int
        // and read back with getInt.
        String CREATE_TABLE="CREATE TABLE "
                +Constants.Database.NOTIFICATIONS_TABLE+
                "("+ Constants.Database.ID+" INTEGER PRIMARY KEY,"+
                Constants.Database.NOTIFICATION_TYPE+" REAL,"+
                Constants.Database.TITLE+" VARCHAR,"+
                Constants.Database.MESSAGE+" VARCHAR,"+
                Constants.Database.DATE+" VARCHAR)";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int
            newVersion) {
        LogCS.i(TAG, "New version available");
        // Drops rather than migrates, so all rows stored under the old version are lost.
        String DROP_TABLE ="DROP TABLE IF EXISTS "+Constants.Database.NOTIFICATIONS_TABLE;
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }

    public boolean checkIfTableExist(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Looks the name up in sqlite_master as a bound parameter and counts only table entries.
        // The cursor is closed before returning, and true means exactly one match.
        Cursor cursor = db.rawQuery("SELECT * FROM sqlite_master WHERE name = ? and type='table'",
                new String[]{String.valueOf(tableName)});
        int cnt = cursor.getCount();
        cursor.close();
        return cnt == 1;
    }
    /**
     * Deletes rows but keeps the table, and does nothing if the table is missing. The name is
     * concatenated into the SQL, so it must be a plain table identifier.
     */
    public void clearTable(String tableName){
        SQLiteDatabase db=this.getWritableDatabase();
        if (checkIfTableExist(tableName)) {
            db.execSQL("DELETE FROM " + tableName);
        }
    }

    public void clear(){
        // Unlike clearTable, there is no existence check, so execSQL throws an SQLiteException if
        // the table is missing.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + Constants.Database.NOTIFICATIONS_TABLE);
    }

    public void createNotification(int notificationType, String title,String message,String date ) {
        SQLiteDatabase db = this.getWritableDatabase();

        if(!checkIfTableExist(Constants.Database.NOTIFICATIONS_TABLE)){
            String CREATE_TABLE = "CREATE TABLE "
                    + Constants.Database.NOTIFICATIONS_TABLE +
                    "(" + Constants.Database.ID + " INTEGER PRIMARY KEY,"+
                    Constants.Database.NOTIFICATION_TYPE + " REAL,"+
                    Constants.Database.TITLE+" VARCHAR,"+
                    Constants.Database.MESSAGE + " VARCHAR,"
                    + Constants.Database.DATE + " VARCHAR)";
            db.execSQL(CREATE_TABLE);
        }

        ContentValues vals=new ContentValues();
        vals.put(Constants.Database.NOTIFICATION_TYPE,notificationType);
        vals.put(Constants.Database.MESSAGE,message);
        vals.put(Constants.Database.TITLE,title);
        vals.put(Constants.Database.DATE,date);
        // insert returns the new row id, or -1 on failure; the value is not checked.
        db.insert(Constants.Database.NOTIFICATIONS_TABLE, null,vals);
    }

    public ArrayList<Notification> getNotifications() {
        ArrayList<Notification> notifications = new ArrayList<>();
        // DATE is VARCHAR, so DESC sorts the strings character by character. Newest-first holds
        // only for formats that sort that way, such as zero-padded year-first.
        String selectQuery = "SELECT *  FROM  " + Constants.Database.NOTIFICATIONS_TABLE+" ORDER BY "+
                Constants.Database.DATE+" DESC ";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            if(!checkIfTableExist(Constants.Database.NOTIFICATIONS_TABLE)){
                String CREATE_TABLE = "CREATE TABLE "
                        + Constants.Database.NOTIFICATIONS_TABLE +
                        "(" + Constants.Database.ID + " INTEGER PRIMARY KEY,"+
                        Constants.Database.NOTIFICATION_TYPE + " REAL,"+
                        Constants.Database.TITLE+" VARCHAR,"+
                        Constants.Database.MESSAGE + " VARCHAR,"
                        + Constants.Database.DATE + " VARCHAR)";
                db.execSQL(CREATE_TABLE);
            }

            cursor = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list

            if (cursor.moveToFirst()) {
                do {
                    Notification notification = new Notification();
                    notification.date=cursor.getString(cursor.getColumnIndex(Constants.Database.DATE));
                    notification.message=cursor.getString(cursor.getColumnIndex(Constants.Database.MESSAGE));
                    // getInt reads the REAL column as an int. Values stored from an int come back
                    // unchanged.
                    notification.notificationType=cursor.getInt(cursor.getColumnIndex(Constants.Database.NOTIFICATION_TYPE));
                    notification.title=cursor.getString(cursor.getColumnIndex(Constants.Database.TITLE));
                    notifications.add(notification);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // On any failure the rows collected so far are returned, so callers get a possibly
            // empty list, never null.
            LogCS.i(TAG, Log.getStackTraceString(e));
        } finally {
            if (cursor != null) cursor.close();
        }
        return notifications;
    }

    public void deleteFromTable(String tableName){
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // Errors are swallowed. Only a missing table is logged, and every other failure passes
            // silently.
            db.execSQL("DELETE FROM " + tableName);
        }catch (Exception e){
            if(e.getMessage().contains("no such table")){
                Log.e(TAG, "Creating table "+tableName+"because it doesn't exist!");
            }
        }
    }
}
