/*
 * Holds the application as a static singleton and caches the current profile, loaded from
 * ProfilesHelper at startup; changing the profile also stores its id in Settings.
 */
package org.welvatia.boluswizard;

import android.app.Application;

import org.welvatia.boluswizard.database.ProfilesHelper;
import org.welvatia.boluswizard.model.Profile;
import org.welvatia.boluswizard.utils.Settings;

public class CommonApp extends Application {
	private static CommonApp instance;
	private static Profile mCurrentProfile;

    public static CommonApp get() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();

        mCurrentProfile = ProfilesHelper.get().getCurrentProfile();
    }
    
    public Profile getCurrentProfile() {
    	return mCurrentProfile;
    }
    
    public void setCurrentProfile(Profile profile) {
    	mCurrentProfile = profile;
    	// The profile must not be null, because its id is read here.
    	Settings.get().setCurrentProfileId(mCurrentProfile.id);
    }

}
