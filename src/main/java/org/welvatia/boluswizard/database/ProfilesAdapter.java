/*
 * Shows the profiles table in a list, one row per profile with its name. The row whose id equals
 * the profile selected when the adapter was built is drawn bold with a star icon. The adapter acts
 * as its own view binder, and its items come back as Profile objects instead of raw cursors.
 */
package org.welvatia.boluswizard.database;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import org.welvatia.boluswizard.R;
import org.welvatia.boluswizard.model.Profile;
import org.welvatia.boluswizard.utils.Settings;

public class ProfilesAdapter extends SimpleCursorAdapter implements android.widget.SimpleCursorAdapter.ViewBinder {
    private final long mCurrentId;

    /**
     * The selected id is read once here, so the highlight does not follow later changes in
     * Settings.
     */
    public static ProfilesAdapter getInstance(Context context) {
        long current_id = Settings.get().getCurrentProfileId();

        return new ProfilesAdapter(
                context,
                ProfilesHelper.get().getProfilesCursor(),
                current_id);
    }

    public ProfilesAdapter(Context context, Cursor c, long id) {
        super(context, R.layout.row_profile, c,
                new String[]{Contract.ProfilesColumns.VALUE_NAME }, new int[]{R.id.text_profile });
        mCurrentId = id;
        this.setViewBinder(this);
    }

    @Override
    public Object getItem(int position) {
        Cursor cursor = (Cursor) super.getItem(position);
        // The Profile is built from the row under the cursor, using the column indexes from
        // Contract.
        return (cursor != null)
                ? new Profile(
                cursor.getLong(Contract.ProfilesColumns.COLUMN_ID),
                cursor.getLong(Contract.ProfilesColumns.COLUMN_EVENT_ID),
                cursor.getString(Contract.ProfilesColumns.COLUMN_NAME)
        )
                : null;
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        boolean result;

        TextView tv = (TextView) view;

        // Returning true tells SimpleCursorAdapter the text has been set here. Returning false
        // lets it set the text itself, and the reset style keeps recycled views from showing the
        // highlight on other rows.
        if (cursor.getLong(Contract.ProfilesColumns.COLUMN_ID) == mCurrentId) {
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setCompoundDrawablePadding(10);
            tv.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.star_big_on, 0, 0, 0);
            tv.setText(cursor.getString(columnIndex));

            result = true;
        } else {
            tv.setTypeface(Typeface.DEFAULT);
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            result =  false;
        }

        return result;
    }
}
