package com.quasavex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quasavex.internal.Debug;

import java.io.File;

/**
 * Static wrapper over the CDSDK_Settings preferences file. Every read, write and file check
 * dereferences context, so calls made before setContext throw NullPointerException.
 */
public class PrefUtil {
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    public static final String    TAG = "PrefUtil";
    public static final String    CDSDK_SETTINGS_PREFERENCES = "CDSDK_Settings";
    private static Context        context;

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    protected static boolean setContext(Context context) {
        // Protected, so only this package (CDInitProvider) sets it. A later call replaces the
        // earlier context.
        try{
            PrefUtil.context = context;
            return true;
        } catch(Exception ex) {
            Debug.error(TAG, ex.getMessage());
        }
        return false;
    }

    public static Context getContext() {
        try{
            // A null context is only logged, and callers still receive null.
            if(context == null) throw new NullPointerException();
        } catch(Exception ex) {
            Debug.error(TAG, "Unable to retrieve context; Confirm app Context is not null");
        }
        return context;
    }

    public static SharedPreferences getSharedPreferences() {
        // Uses the app's default preferences, which is a different file from CDSDK_Settings used
        // by every other method here.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Read settings preference file
     * @param key
     * @param defaultValue
     * @return
     */
    public static boolean getStoredSettingsFromPreferencesBoolean(String key, boolean defaultValue) {
        // MODE_PRIVATE - the created file can be accessed only
        // file has been created by app that created the file
        SharedPreferences settingFile = context.getSharedPreferences(CDSDK_SETTINGS_PREFERENCES, Context.MODE_PRIVATE);
        // Reading a key that was stored under another type, for example an int read here, throws
        // ClassCastException.
        return (settingFile.getBoolean(key, defaultValue));
    }

    public static int getStoredSettingsFromPreferencesInt(String key, int defaultValue) {
        // MODE_PRIVATE - the created file can be accessed only
        // file has been created by app that created the file
        SharedPreferences settingFile = context.getSharedPreferences(CDSDK_SETTINGS_PREFERENCES, Context.MODE_PRIVATE);
        return (settingFile.getInt(key, defaultValue));
    }

    public static long getStoredSettingsFromPreferencesLong(String key, long defaultValue) {
        // MODE_PRIVATE - the created file can be accessed only
        // file has been created by app that created the file
        SharedPreferences settingFile = context.getSharedPreferences(CDSDK_SETTINGS_PREFERENCES, Context.MODE_PRIVATE);
        return (settingFile.getLong(key, defaultValue));
    }

    public static String getStoredSettingsFromPreferencesString(String key, String defaultValue) {
        // MODE_PRIVATE - the created file can be accessed only
        // file has been created by app that created the file
        SharedPreferences settingFile = context.getSharedPreferences(CDSDK_SETTINGS_PREFERENCES, Context.MODE_PRIVATE);
        return settingFile.getString(key, defaultValue);
    }

    /**
     * Check if preference file is saved
     * @return
     */
    public static boolean isPreferenceFileSaved() {
        // Looks for CDSDK_Settings.xml, the file the store methods write. It stays absent until
        // some store has been written to disk.
        File preferenceFile = new File("/data/data/" + context.getPackageName() + "/shared_prefs/" + CDSDK_SETTINGS_PREFERENCES + ".xml");
        return preferenceFile.exists();
    }

    /**
     * Save boolean to shared preference settings file
     * @param key
     * @param value
     */
    public static void storeSettingsToPreferences(String key, boolean value) {
        // MODE_PRIVATE - the created file can be accessed only
        // file has been created by app that created the file
        SharedPreferences settingFile = context.getSharedPreferences(CDSDK_SETTINGS_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settingFile.edit();  // the editor used to write values to the preferencesfile
        editor.putBoolean(key, value);
        // apply updates memory at once and writes to disk asynchronously, so a read right after
        // this sees the new value.
        editor.apply();
    }

    /**
     * Save int to shared preference settings file
     * @param key
     * @param value
     */
    public static void storeSettingsToPreferences(String key, int value) {
        SharedPreferences settingFile = context.getSharedPreferences(CDSDK_SETTINGS_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settingFile.edit();  // the editor used to write values to the preferences file
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Save String to shared preference settings file
     * @param key
     * @param value
     */
    public static void storeSettingsToPreferences(String key, String value) {
        // MODE_PRIVATE - the created file can be accessed only
        // file has been created by app that created the file
        SharedPreferences settingFile = context.getSharedPreferences(CDSDK_SETTINGS_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settingFile.edit();  // the editor used to write values to the preferences file
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * The overload is chosen by the value's static type. Read the value back with the matching
     * getter.
     */
    public static void storeSettingsToPreferences(String key, long value) {
        // MODE_PRIVATE - the created file can be accessed only
        // file has been created by app that created the file
        SharedPreferences settingFile = context.getSharedPreferences(CDSDK_SETTINGS_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settingFile.edit();  // the editor used to write values to the preferences file
        editor.putLong(key, value);
        editor.apply();
    }
}
