/*
 * Creates the SQLite schema: an events table of timed, typed rows, a daily_values table holding
 * values keyed by event, code and hour, and a profiles table. Any version change rebuilds the
 * schema from scratch.
 */
package org.welvatia.boluswizard.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class Database extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "bolus.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which erases all stored data.
     */
    private static final int DATABASE_VERSION = 2;

    interface Tables {
        String EVENTS = "events";
        String VALUES =  "daily_values";
        String PROFILES = "profiles";
    }

    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + Tables.EVENTS + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Contract.EventsColumns.EVENT_BEGIN + " INT NOT NULL,"
                + Contract.EventsColumns.EVENT_END + " INT NOT NULL,"
                + Contract.EventsColumns.EVENT_TYPE + " INT NOT NULL)");

        // Covers the begin/end range tests used to find the open event and to select by time.
        db.execSQL("CREATE INDEX IF NOT EXISTS events_idx_begin_end ON "
                + Tables.EVENTS + " (" + Contract.EventsColumns.EVENT_BEGIN + ", " + Contract.EventsColumns.EVENT_END + ")");

        // The composite key allows only one value per event, code and hour.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + Tables.VALUES + " ("
                + Contract.ValuesColumns.VALUE_EVENT_ID + " INT NOT NULL,"
                + Contract.ValuesColumns.VALUE_CODE + " INT NOT NULL,"
                + Contract.ValuesColumns.VALUE_HOUR + " INT NOT NULL,"
                + Contract.ValuesColumns.VALUE_VALUE + " REAL NOT NULL, "
                + "PRIMARY KEY(" + Contract.ValuesColumns.VALUE_EVENT_ID + ", "
                + Contract.ValuesColumns.VALUE_CODE + ", "
                + Contract.ValuesColumns.VALUE_HOUR + ")" + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + Tables.PROFILES + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Contract.ProfilesColumns.VALUE_NAME + " TEXT NOT NULL,"
                + Contract.ProfilesColumns.VALUE_EVENT_ID + " INT" + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping all three tables discards every stored event, value and profile before onCreate
        // recreates them empty.
        db.execSQL("DROP TABLE IF EXISTS " + Tables.EVENTS);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.VALUES);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.PROFILES);

        onCreate(db);
    }
}
