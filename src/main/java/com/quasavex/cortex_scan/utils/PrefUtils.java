/*
 * Wraps Android SharedPreferences files behind static get and set methods keyed by file name and
 * entry key. init opens a file by name and caches it in a shared static map, and every accessor
 * looks the file up there. A getter for a file that was never initialised returns the caller's
 * default, and a setter for one silently writes nothing. init must run at least once before any
 * accessor, because the map starts null and each accessor dereferences it.
 */
package com.quasavex.cortex_scan.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class PrefUtils {
    /**
     * Entry keys, grouped by name prefix into app, result, common and camera settings; the string
     * values are the keys as written in the preferences file.
     */
    public static final String TAG_APP_FIRST_RUN = "first_run";
    public static final String TAG_APP_FIRST_APPLY_DEFAULT = "first_run_apply_default";
    public static final String TAG_APP_LAST_SHOW_SURVEY_TIME = "last_show_survey_time";
    public static final String TAG_APP_SUBMIT_SURVEY = "submit_survey";
    public static final String TAG_APP_IN_INTRANET = "in_intranet";

    public static final String TAG_RESULT_BEEP_ENABLED = "result_beep_enable";
    public static final String TAG_RESULT_VIBRATE_ENABLED = "result_vibrate_enable";
    public static final String TAG_RESULT_BEEP_SOUND = "result_beep_sound";
    public static final String TAG_RESULT_CHAR_ENCODING = "result_char_encoding";
    public static final String TAG_RESULT_FREEZE_ENABLED = "result_freeze_enable";
    public static final String TAG_RESULT_HIGHLIGHT_ENABLED = "result_highlight_enable";

    public static final String TAG_COMMON_CUSTOM_MODES_TYPE = "common_custom_modes_type";
    public static final String TAG_COMMON_DUPLICATE_DELAY_TIME = "common_duplicate_delay_time";
    public static final String TAG_COMMON_VERIFICATION_TYPE = "common_verification_type";
    public static final String TAG_COMMON_DATA_FORMATTING_EXAMPLE = "common_data_formatting_example";
    public static final String TAG_COMMON_DL_PARSING_EXAMPLE = "common_dl_parsing_example";
    public static final String TAG_COMMON_DATA_PARSING_TYPE = "common_parsing_type";
    public static final String TAG_COMMON_DATA_PARSING_EXAMPLE = "common_data_parsing_example";
    public static final String TAG_COMMON_BARCODES_TO_DECODE = "common_barcodes_to_decode";
    public static final String TAG_COMMON_BARCODES_TO_OUTPUT = "common_barcodes_to_output";
    public static final String TAG_COMMON_ROI_ENABLED = "common_roi_enable";
    public static final String TAG_COMMON_FILTER_CONDITIONS = "common_filter_conditions";
    public static final String TAG_COMMON_DECODE_EXACTLY_NUMBER = "common_decode_exactly_number";
    public static final String TAG_COMMON_SAVE_IMAGE_DEBUG_TYPE = "common_save_image_debug_type";
    public static final String TAG_COMMON_SAVE_IMAGE_DEBUG_EXPECTED_TEXT = "common_save_image_debug_expect_text";
    public static final String TAG_COMMON_AUTO_PICK_MODE = "common_auto_pick_mode";
    public static final String TAG_COMMON_PICK_ONE_MODE = "common_pick_one_mode";
    public static final String TAG_COMMON_DPM_TYPE = "common_dpm_type";
    public static final String TAG_COMMON_CONTINUOUS_SCAN_ENABLED = "common_continuous_scan_enable";

    public static final String TAG_CAMERA_TYPE = "camera_type";
    public static final String TAG_CAMERA_RESOLUTION = "camera_resolution";
    public static final String TAG_CAMERA_FOCUS = "camera_focus";
    public static final String TAG_CAMERA_ILLUMINATION = "camera_illumination";

    /**
     * Maps each preferences file name to its opened SharedPreferences. It is created lazily by
     * init and shared by every accessor.
     */
    private static HashMap<String, SharedPreferences> mSharedPreferencesHashMap;
    private static final String TAG = "PrefUtils";

    /**
     * Repeated calls with the same name are harmless: the first opened instance stays cached and
     * later calls add nothing.
     */
    public static void init(Context paramContext, String paramString) {
        if (mSharedPreferencesHashMap == null) {
            mSharedPreferencesHashMap = new HashMap();
        }
        if (!mSharedPreferencesHashMap.containsKey(paramString)) {
            // MODE_PRIVATE keeps the file readable only by this app.
            SharedPreferences localSharedPreferences = paramContext.getSharedPreferences(paramString, Context.MODE_PRIVATE);
            mSharedPreferencesHashMap.put(paramString, localSharedPreferences);

        }
    }

    /**
     * The first argument names the file passed to init, the second is the entry key, and the third
     * is the fallback. The fallback is returned both when the file is not cached and when the key
     * is absent.
     */
    public static String getStringData(String paramString1, String paramString2, String paramString3) {
        SharedPreferences localSharedPreferences = (SharedPreferences) mSharedPreferencesHashMap.get(paramString1);
        if (localSharedPreferences != null) {
            return localSharedPreferences.getString(paramString2, paramString3);
        }
        return paramString3;
    }

    /**
     * As with the other getters, reading a key that was stored with a different type makes
     * SharedPreferences throw ClassCastException instead of returning the default.
     */
    public static long getLongData(String paramString1, String paramString2, long paramLong) {
        SharedPreferences localSharedPreferences = (SharedPreferences) mSharedPreferencesHashMap.get(paramString1);
        if (localSharedPreferences != null) {
            return localSharedPreferences.getLong(paramString2, paramLong);
        }
        return paramLong;
    }

    /**
     * Writes only if the file was initialised; otherwise the value is dropped without any signal.
     */
    public static void setLongData(String paramString1, String paramString2, long paramLong) {
        SharedPreferences localSharedPreferences = (SharedPreferences) mSharedPreferencesHashMap.get(paramString1);
        if (localSharedPreferences != null) {
            SharedPreferences.Editor localEditor = localSharedPreferences.edit();
            localEditor.putLong(paramString2, paramLong);
            // commit writes to disk synchronously on the calling thread and returns a success
            // flag, which is ignored here.
            localEditor.commit();
        }
    }

    public static void setStringData(String paramString1, String paramString2, String paramString3) {
        SharedPreferences localSharedPreferences = (SharedPreferences) mSharedPreferencesHashMap.get(paramString1);
        if (localSharedPreferences != null) {
            SharedPreferences.Editor localEditor = localSharedPreferences.edit();
            localEditor.putString(paramString2, paramString3);
            localEditor.commit();
        }
    }

    /**
     * Same pattern as the other setters: look up the file, edit, put, commit.
     */
    public static void setBooleanData(String paramString1, String paramString2, boolean paramBoolean) {
        SharedPreferences localSharedPreferences = (SharedPreferences) mSharedPreferencesHashMap.get(paramString1);
        if (localSharedPreferences != null) {
            SharedPreferences.Editor localEditor = localSharedPreferences.edit();
            localEditor.putBoolean(paramString2, paramBoolean);
            localEditor.commit();
        }
    }

    public static boolean getBooleanData(String paramString1, String paramString2, boolean paramBoolean) {
        SharedPreferences localSharedPreferences = (SharedPreferences) mSharedPreferencesHashMap.get(paramString1);
        if (localSharedPreferences != null) {
            return localSharedPreferences.getBoolean(paramString2, paramBoolean);
        }
        return paramBoolean;
    }

    /**
     * Stores an int. Reading it back needs getIntData, because getLong on the same key throws.
     */
    public static void setIntData(String paramString1, String paramString2, int paramInt) {
        SharedPreferences localSharedPreferences = (SharedPreferences) mSharedPreferencesHashMap.get(paramString1);
        if (localSharedPreferences != null) {
            SharedPreferences.Editor localEditor = localSharedPreferences.edit();
            localEditor.putInt(paramString2, paramInt);
            localEditor.commit();
        }
    }
    /**
     * Parameters are named in swapped order, but the first argument is still the file name and the
     * second the key, as in the other accessors.
     */
    public static int getIntData(String paramString2, String paramString1, int paramInt) {
        SharedPreferences localSharedPreferences = (SharedPreferences) mSharedPreferencesHashMap.get(paramString2);
        if (localSharedPreferences != null) {
            return localSharedPreferences.getInt(paramString1, paramInt);
        }
        return paramInt;
    }
}
