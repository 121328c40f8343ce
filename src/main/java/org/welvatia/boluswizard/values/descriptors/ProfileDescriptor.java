/*
 * Shows a value that holds a profile id as that profile's name, and returns null rather than "" as
 * its measure text.
 */
package org.welvatia.boluswizard.values.descriptors;

import android.content.Context;

import org.welvatia.boluswizard.database.ProfilesHelper;
import org.welvatia.boluswizard.model.Profile;

public class ProfileDescriptor extends ValueDescriptor {
    public ProfileDescriptor(int titleResId) {
        super(titleResId);
    }

    @Override
    public String getMeasureText(Context context) {
        return null;
    }

    @Override
    public String toString(float v, Context context) {
        // The float is cast to a long id, so v must name a profile that getProfile returns.
        Profile p = ProfilesHelper.get().getProfile((long)v);
        return p.getName();
    }
}
