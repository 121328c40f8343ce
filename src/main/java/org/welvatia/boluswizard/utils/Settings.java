/*
 * Keeps two app settings, the last agreed version code and the current profile id, in a private
 * SharedPreferences file named after the package, and reads the installed version code from the
 * PackageManager. get() lazily builds one shared instance from CommonApp.get(), while the public
 * constructor can bind any other Context.
 */
package org.welvatia.boluswizard.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.welvatia.boluswizard.CommonApp;

public class Settings {
    private static final String KEY_AGREED_VERSION = "agreed_version";
    private static final String KEY_CURRENT_PROFILE_ID = "current_profile_id";
    
    private static Settings instance;
    private final Context mContext;

    public static synchronized Settings get() {
        if (instance == null) {
            instance = new Settings(CommonApp.get());
        }
        
        return instance;
    }
    
    public Settings(Context context) {
        mContext = context;
    }
    
    /**
     * Returns -1 until a version has been stored.
     */
    public int getLastAgreedVersionCode() {
        return getPreferences().getInt(KEY_AGREED_VERSION, -1);
    }
    
    public void setLastAgreedVersionCode(int versionCode) {
        SharedPreferences prefs = getPreferences();
        
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_AGREED_VERSION, versionCode);
        // commit() writes to disk before returning rather than in the background.
        editor.commit();
    }
    
    public long getCurrentProfileId() {
        // Returns 0 when no profile id was ever stored.
        return getPreferences().getLong(KEY_CURRENT_PROFILE_ID, 0);
    }
    
    public void setCurrentProfileId(long id) {
        SharedPreferences prefs = getPreferences();
        
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_CURRENT_PROFILE_ID, id);
        editor.commit();
    }
    
    public int getAppCurrentVersionCode() {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
            // A failed lookup also yields -1, the same value getLastAgreedVersionCode gives when
            // nothing is stored.
            return -1;
        }
        return pi.versionCode;
    }
    
    private SharedPreferences getPreferences() {
        // The file name comes from the application package, so every instance reads and writes the
        // same preferences.
        return mContext.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    }
    
    private String getPackageName() {
        return mContext.getApplicationContext().getPackageName();
    }
}
