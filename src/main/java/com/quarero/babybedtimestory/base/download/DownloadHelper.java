/*
 * Opens download.db through SQLiteOpenHelper, which creates the table the first time the database
 * is used. init from App must run before getInstance, which otherwise returns null. Lookups read
 * one row by program_id.
 */
package com.quarero.babybedtimestory.base.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The program downloads that the download screens keep.
 */
public class DownloadHelper extends SQLiteOpenHelper {
    public static final String TABLE = "download";
    private static DownloadHelper sInstance;

    private DownloadHelper (Context context) {
        super(context, "download.db", null, 1);
    }

    public static void init (Context context) {
        sInstance = new DownloadHelper(context);
    }

    public static DownloadHelper getInstance () {
        return sInstance;
    }

    @Override
    public void onCreate (SQLiteDatabase db) {
        // program_id is the primary key, so each program has at most one download row.
        db.execSQL("CREATE TABLE " + TABLE + " (program_id TEXT PRIMARY KEY, status INTEGER NOT NULL, file_path TEXT)");
    }

    @Override
    public void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns null when the program has no row, and try-with-resources closes the cursor even when
     * reading throws. Columns are read by index 0 and 1, in the order the projection lists them.
     */
    public DownloadInfo getDownloadedProgramInfoById (String programId) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"status", "file_path"}, "program_id = ?", new String[]{programId}, null, null, null)) {
            return cursor.moveToFirst() ? new DownloadInfo(cursor.getInt(0), cursor.getString(1)) : null;
        }
    }
}
