/*
 * Creates and versions the SQLite file that holds one table of tracks, each with a generated id
 * and a required name. SQLiteOpenHelper calls onCreate the first time the database is opened. It
 * calls onUpgrade when DATABASE_VERSION is higher than the version stored in the file.
 */
package com.brasanix.dictafonus;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DictafonusDbHelper extends SQLiteOpenHelper{
    private static final String  LOG_TAG = "DictafonusDbHelper";
    private static final String  DATABASE_NAME = "dictafonus.db";
    private static final int     DATABASE_VERSION = 1;

    public static final String   TABLE_TRACKS = "tracks";
    /**
     * Android cursor adapters expect the key column to be named _id.
     */
    public static final String   COL_ID = "_id";
    public static final String   COL_TRACK_NAME = "track_name";

    // SQL statement of the "tracks" table creation
    private static final String  CREATE_TABLE = "CREATE TABLE " + TABLE_TRACKS  + "("
                                                + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                                                + COL_TRACK_NAME + " VARCHAR NOT NULL);";

    public DictafonusDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) { db.execSQL(CREATE_TABLE); }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops and rebuilds the table, so every stored track row is lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRACKS);
        onCreate(db);
    }
}
