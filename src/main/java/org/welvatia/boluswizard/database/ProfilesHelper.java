/*
 * Manages profile rows through a lazily created, process-wide instance bound to the application
 * context. getCurrentProfile resolves the profile id stored in Settings; when that id is unset or
 * cannot be loaded, it creates a default-named profile and stores the new id as current. Other
 * methods read one profile, hand out a cursor over all profiles, insert a profile, or update a
 * profile's name and event id.
 */
package org.welvatia.boluswizard.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import org.welvatia.boluswizard.CommonApp;
import org.welvatia.boluswizard.R;
import org.welvatia.boluswizard.model.Profile;
import org.welvatia.boluswizard.utils.Settings;

public class ProfilesHelper {

    private final Database mDatabaseHelper;
    private final Context mContext;

    private static ProfilesHelper instance;

    private static final String ID_PROFILE_SELECTION = BaseColumns._ID + " = ?";

    /**
     * Synchronization ensures that concurrent first calls create only one instance.
     */
    public synchronized static ProfilesHelper get() {
        if (instance == null) {
            instance = new ProfilesHelper(CommonApp.get());
        }
        return instance;
    }

    private ProfilesHelper(Context context) {
        mContext = context;
        mDatabaseHelper = new Database(context);
    }

    public Profile getCurrentProfile() {
        long id = Settings.get().getCurrentProfileId();
        Profile profile;

        // An id of 0 or less counts as no profile selected.
        if (id > 0) {
            try {
                profile = getProfile(id);
            } catch (Exception ex) {
                profile = addProfile(mContext.getString(R.string.default_profile));
                Settings.get().setCurrentProfileId(profile.id);
            }
        } else {
            profile = addProfile(mContext.getString(R.string.default_profile));
            Settings.get().setCurrentProfileId(profile.id);
        }

        return profile;
    }

    public Profile getProfile(long id) {
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        try {
            Cursor cursor = db.query(Database.Tables.PROFILES, null, ID_PROFILE_SELECTION,
                    new String[]{Long.toString(id)}, null, null, null, null);

            if (!cursor.moveToFirst()) {
                cursor.close();
                // A missing id is reported by throwing, which getCurrentProfile catches.
                throw new RuntimeException("Profile ID: " + id + " not found.");
            }

            Profile profile = new Profile(
                    cursor.getLong(Contract.ProfilesColumns.COLUMN_ID),
                    cursor.getLong(Contract.ProfilesColumns.COLUMN_EVENT_ID),
                    cursor.getString(Contract.ProfilesColumns.COLUMN_NAME));
            cursor.close();

            return profile;
        } finally {
            db.close();
        }
    }

    /**
     * The database is left open because the returned cursor reads through it. The caller owns the
     * cursor.
     */
    public Cursor getProfilesCursor() {
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        return db.query(Database.Tables.PROFILES, null, null, null, null, null, null) ;
    }

    public Profile addProfile(String name) throws SQLException {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        try {
            db.beginTransaction();

            //Push new values
            ContentValues val = new ContentValues();
            val.put(Contract.ProfilesColumns.VALUE_NAME, name);

            // insertOrThrow raises SQLException on failure, so the transaction is not marked
            // successful and is rolled back.
            long id = db.insertOrThrow(Database.Tables.PROFILES, null, val);
            db.setTransactionSuccessful();

            // The returned Profile has event id 0, which matches no events row, so loadPrefs gives
            // defaults for it.
            return new Profile(id, 0, name);
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public void saveProfile(Profile profile) throws SQLException {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        try {
            db.beginTransaction();

            //Push new values
            ContentValues val = new ContentValues();
            val.put(Contract.ProfilesColumns.VALUE_NAME, profile.getName());
            val.put(Contract.ProfilesColumns.VALUE_EVENT_ID, profile.getEventId());

            // Only the row with the profile's id changes. If no row has that id, nothing is
            // updated.
            db.update(Database.Tables.PROFILES, val, ID_PROFILE_SELECTION,
                    new String[]{Long.toString(profile.id)});

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }
}
