/*
 * Keeps a single-table SQLite database of id and name rows through SQLiteOpenHelper, which creates
 * the table on first open. Rows go in through addRating, have only their name changed through
 * updateRating, and are read back one id at a time by getRating.
 */
package com.telrania.videoslideshow.rating;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores whether the user has rated the app.
 */
public class DatabaseHandlerForRating extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "rating";
    private static final String TABLE_RATING = "rating";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";

    public DatabaseHandlerForRating(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_RATING + " (" + KEY_ID + " INTEGER PRIMARY KEY, " + KEY_NAME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version bump drops the table with its rows, so a stored rating is lost and must be
        // added again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RATING);
        onCreate(db);
    }

    /**
     * Adds the row; a row with that id that exists already is kept as it is.
     */
    public void addRating(RateDatabase rateDatabase) {
        ContentValues values = new ContentValues();
        values.put(KEY_ID, rateDatabase.getId());
        values.put(KEY_NAME, rateDatabase.getName());
        getWritableDatabase().insertWithOnConflict(TABLE_RATING, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public RateDatabase getRating(int id) {
        try (Cursor cursor = getReadableDatabase().query(TABLE_RATING, new String[]{KEY_ID, KEY_NAME},
                KEY_ID + "=?", new String[]{String.valueOf(id)}, null, null, null)) {
            // No row with that id gives null.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Columns are read by position, in projection order: 0 is id, 1 is name.
            return new RateDatabase(cursor.getInt(0), cursor.getString(1));
        }
    }

    public void updateRating(RateDatabase rateDatabase) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, rateDatabase.getName());
        // Only an existing row with this id changes; with none, the update affects no rows and
        // nothing is inserted.
        getWritableDatabase().update(TABLE_RATING, values, KEY_ID + "=?", new String[]{String.valueOf(rateDatabase.getId())});
    }
}
