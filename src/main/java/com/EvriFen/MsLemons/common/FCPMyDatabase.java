/*
 * Keeps scheduled alarms in a single SQLite table named "receiver" in database.db, one row per
 * FCPAlarm. addAlarm stores either the call fields or the notification fields, depending on the
 * type, and fills the rest with empty strings. SQLite assigns each row its integer id.
 * getAllAlarms reads every row back into FCPAlarm objects, and deleteAlarm removes one row by id.
 * addAlarm and deleteAlarm open and close the database themselves.
 */
package com.EvriFen.MsLemons.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class FCPMyDatabase extends SQLiteOpenHelper {
    /**
     * Raising this runs onUpgrade, which drops the table and every stored alarm with it.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "database.db";
    private static final String TABLE = "receiver";

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_TITLE = "title";
    /**
     * Column names differ from the fields they hold: text goes in "halfdate" and the large icon in
     * "fulldate". Renaming any of them needs a version bump, because onCreate only runs for a new
     * database file.
     */
    private static final String COLUMN_TEXT = "halfdate";
    private static final String COLUMN_LARGE_ICON = "fulldate";
    private static final String COLUMN_SMALL_ICON = "smallicon";
    private static final String COLUMN_TIME = "time";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_NUMBER = "number";
    private static final String COLUMN_PHOTO = "photo";

    public FCPMyDatabase(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, DATABASE_NAME, factory, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Declaring id as INTEGER PRIMARY KEY makes it the rowid, so an insert without an id takes
        // the next value: 1, 2, 3 and so on.
        String CREATE_TABLE = "CREATE TABLE " + TABLE + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY," + COLUMN_NAME
                + " TEXT," + COLUMN_NUMBER + " TEXT," + COLUMN_PHOTO
                + " TEXT," + COLUMN_SMALL_ICON + " INTEGER,"
                + COLUMN_LARGE_ICON + " TEXT," + COLUMN_TEXT
                + " TEXT," + COLUMN_TIME + " TEXT,"
                + COLUMN_TITLE + " TEXT,"
                + COLUMN_TYPE + " TEXT" + ")";
        sqLiteDatabase.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(sqLiteDatabase);
    }

    public void addAlarm(FCPAlarm alarm){
        ContentValues values = new ContentValues();
        values.put(COLUMN_TYPE, alarm.getType());

        // Call rows get small icon 1 and blank notification fields; every other type gets blank
        // name, number and photo.
        if(alarm.getType().equals("Call")){
            values.put(COLUMN_TITLE, "");
            values.put(COLUMN_TEXT, "");
            values.put(COLUMN_LARGE_ICON, "");
            values.put(COLUMN_SMALL_ICON, 1);
            values.put(COLUMN_NAME, alarm.getName());
            values.put(COLUMN_NUMBER, alarm.getNumber());
            values.put(COLUMN_PHOTO, alarm.getPhoto());
        } else {
            values.put(COLUMN_TITLE, alarm.getTitle());
            values.put(COLUMN_TEXT, alarm.getText());
            values.put(COLUMN_LARGE_ICON, alarm.getLargeIcon());
            values.put(COLUMN_SMALL_ICON, alarm.getSmallIcon());
            values.put(COLUMN_NAME, "");
            values.put(COLUMN_NUMBER, "");
            values.put(COLUMN_PHOTO, "");
        }

        values.put(COLUMN_TIME, alarm.getTime());

        SQLiteDatabase db = getWritableDatabase();
        // insert returns the new row id, or -1 on failure; the value is dropped here, so a caller
        // learns the id only by reading the rows back.
        db.insert(TABLE, null, values);
        db.close();
    }

    public void deleteAlarm(int id){
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE, COLUMN_ID + " = ?", new String[] {Integer.toString(id)});
        db.close();
    }

    /**
     * Counts rows with queryNumEntries; this method leaves the database open.
     */
    public int getNumbers(){
        SQLiteDatabase db = getReadableDatabase();
        return (int)DatabaseUtils.queryNumEntries(db, TABLE);
    }

    public List<FCPAlarm> getAllAlarms(){
        List<FCPAlarm> list = new ArrayList<FCPAlarm>();

        String query = "SELECT * FROM " + TABLE;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();

        // On an empty table moveToFirst returns false and an empty list is returned.
        if(cursor.moveToFirst()) {
            do {
                // Columns are read by name, the table's column order differs from the setters' order
                FCPAlarm alarm = new FCPAlarm();
                alarm.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                alarm.setType(cursor.getString(cursor.getColumnIndex(COLUMN_TYPE)));
                alarm.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                alarm.setText(cursor.getString(cursor.getColumnIndex(COLUMN_TEXT)));
                alarm.setLargeIcon(cursor.getString(cursor.getColumnIndex(COLUMN_LARGE_ICON)));
                alarm.setSmallIcon(cursor.getInt(cursor.getColumnIndex(COLUMN_SMALL_ICON)));
                alarm.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
                alarm.setNumber(cursor.getString(cursor.getColumnIndex(COLUMN_NUMBER)));
                alarm.setPhoto(cursor.getString(cursor.getColumnIndex(COLUMN_PHOTO)));
                alarm.setTime(cursor.getString(cursor.getColumnIndex(COLUMN_TIME)));
                list.add(alarm);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }
}
