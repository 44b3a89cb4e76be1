/*
 * Keeps program metadata and per-program playback progress in one SQLite table keyed by
 * program_id. init from App sets the singleton, and getInstance reads it. Reads go through
 * queryPrograms for whole rows and queryInt for a single number, and writes go through update.
 * AndroidPlayer writes current about once a second and duration when a program is prepared, then
 * seeks to current on the next play, so progress survives a restart.
 */
package com.quarero.babybedtimestory.base.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quarero.babybedtimestory.api.resp.program.OverProgram;

import java.util.ArrayList;
import java.util.List;

/**
 * The programs the album screens cached, with the position and duration the player reached in
 * each, in milliseconds.
 */
public class ProgramCacheHelper extends SQLiteOpenHelper {
    public static final String TABLE = "program_cache";
    /**
     * Order matters: queryPrograms passes columns 0 to 5 to the OverProgram constructor by index.
     */
    private static final String[] PROGRAM_COLUMNS = {"program_id", "program_name", "program_describe", "program_logo", "album_id", "program_url"};
    private static ProgramCacheHelper sInstance;

    private ProgramCacheHelper (Context context) {
        super(context, "program_cache.db", null, 1);
    }

    public static void init (Context context) {
        sInstance = new ProgramCacheHelper(context);
    }

    public static ProgramCacheHelper getInstance () {
        return sInstance;
    }

    @Override
    public void onCreate (SQLiteDatabase db) {
        // current and duration default to 0, so a newly cached program starts at the beginning.
        db.execSQL("CREATE TABLE " + TABLE + " (program_id TEXT PRIMARY KEY, program_name TEXT, program_describe TEXT, program_logo TEXT, album_id TEXT, program_url TEXT, current INTEGER NOT NULL DEFAULT 0, duration INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public OverProgram getProgramInfo (String programId) {
        List<OverProgram> programs = queryPrograms("program_id = ?", programId);
        // program_id is the primary key, so at most one row matches, and no match gives null.
        return programs.isEmpty() ? null : programs.get(0);
    }

    public List<OverProgram> getProgramsByAlbumId (String albumId) {
        return queryPrograms("album_id = ?", albumId);
    }

    private List<OverProgram> queryPrograms (String selection, String arg) {
        List<OverProgram> programs = new ArrayList<>();
        // Ordered by rowid so callers get the same sequence each time. AndroidPlayer's
        // next-program step and ProgramListActivity's positions both index into this list.
        try (Cursor cursor = getReadableDatabase().query(TABLE, PROGRAM_COLUMNS, selection, new String[]{arg}, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                programs.add(new OverProgram(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5)));
            }
        }
        return programs;
    }

    public void updateCurrent (String programId, int position) {
        update(programId, "current", position);
    }

    public void updateDuration (String programId, int duration) {
        update(programId, "duration", duration);
    }

    /**
     * Only changes an existing row: for a program that was never cached, zero rows match and
     * nothing is written or reported.
     */
    private void update (String programId, String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        getWritableDatabase().update(TABLE, values, "program_id = ?", new String[]{programId});
    }

    public int getCurrent (String programId) {
        return queryInt(programId, "current");
    }

    public int getDuration (String programId) {
        return queryInt(programId, "duration");
    }

    /**
     * Returns 0 when no row matches, which the player's seek treats as the start of the program.
     */
    private int queryInt (String programId, String column) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{column}, "program_id = ?", new String[]{programId}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }
}
