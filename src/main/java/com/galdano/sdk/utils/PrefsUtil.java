/*
 * Reads and writes single typed values in a named SharedPreferences file and removes one key or a
 * whole file. Each method sends a null or empty file name to one shared default file, and on a
 * null Context it logs an error and, for reads, returns the caller's default. Writes use commit,
 * so each one is on disk when the call returns. A value must be read back with the reader of the
 * same type it was saved with.
 */
package com.galdano.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/*
 * Helper class for SharedPreferences
 */
public class PrefsUtil {

    /**
     * Resolves to "PrefsUtil", the tag for every log line below.
     */
    private static final String TAG = PrefsUtil.class.getSimpleName();
    /**
     * This is the file used when the caller passes a null or empty settings name. It is separate
     * from Constants.PREFS_GALDANO, so data written there is invisible to reads that use another
     * name.
     */
    private static final String PREF_SETTINGS_DEFAULT = "PREF_SETTINGS_DEFAULT";

    /**
     * The key name is appended, so a failed read of "score" logs the full message ending in
     * "score".
     */
    private static final String CANT_READ_PREF = "Context is null, cannot read preference: ";
    private static final String CANT_WRITE_PREF = "Context is null, cannot write preference: ";

    // ** BOOL ** //
    public static boolean readBool(Context ctx, String settings, String pref, boolean defValue) {
        // Errors go through CLog.e, which ignores Constants.LOG, so a null Context is reported
        // even with logging off.
        if (ctx != null) {
            // Only null and "" are redirected; a name of a single space is not empty and opens a
            // file of its own.
            if (settings == null || settings.isEmpty())
                settings = PREF_SETTINGS_DEFAULT;
            SharedPreferences preferences = ctx.getSharedPreferences(settings, Context.MODE_PRIVATE);
            // Returns defValue only when the key is absent; if the key holds a non-boolean,
            // SharedPreferences throws ClassCastException instead.
            return preferences.getBoolean(pref, defValue);
        } else {
            CLog.e(TAG, CANT_READ_PREF + pref);
        }
        return defValue;
    }

    public static void saveBool(Context ctx, String settings, String pref, boolean value) {
        if (ctx != null) {
            if (settings == null || settings.isEmpty())
                settings = PREF_SETTINGS_DEFAULT;
            SharedPreferences preferences = ctx.getSharedPreferences(settings, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(pref, value);
            // commit writes to disk on the calling thread and returns a success flag, which is not
            // checked here.
            editor.commit();
        } else {
            CLog.e(TAG, CANT_WRITE_PREF + pref);
        }
    }

    // ** INT ** //
    public static int readInt(Context ctx, String settings, String pref, int defValue) {
        if (ctx != null) {
            if (settings == null || settings.isEmpty()) {
                settings = PREF_SETTINGS_DEFAULT;
            }
            SharedPreferences preferences = ctx.getSharedPreferences(settings, Context.MODE_PRIVATE);
            // Stored values are not converted: an entry saved with saveInt and read back with
            // readLong throws ClassCastException rather than returning the number.
            return preferences.getInt(pref, defValue);
        } else {
            CLog.e(TAG, CANT_READ_PREF + pref);
        }
        return defValue;
    }

    public static void saveInt(Context ctx, String settings, String pref, int value) {
        if (ctx != null) {
            if (settings == null || settings.isEmpty()) {
                settings = PREF_SETTINGS_DEFAULT;
            }
            SharedPreferences preferences = ctx.getSharedPreferences(settings, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(pref, value);
            // Like every writer here, this opens a fresh editor per call, so writing several keys
            // costs one disk commit each.
            editor.commit();
        } else {
            CLog.e(TAG, CANT_WRITE_PREF + pref);
        }
    }

    // ** FLOAT ** //
    public static float readFloat(Context ctx, String settings, String pref, float defValue) {
        if (ctx != null) {
            if (settings == null || settings.isEmpty())
                settings = PREF_SETTINGS_DEFAULT;
            SharedPreferences preferences = ctx.getSharedPreferences(settings, Context.MODE_PRIVATE);
            // A key saved with saveInt is not readable here; getFloat throws ClassCastException
            // rather than widening the int.
            return preferences.getFloat(pref, defValue);
        } else {
            CLog.e(TAG, CANT_READ_PREF + pref);
        }
        return defValue;
    }

    public static void saveFloat(Context ctx, String settings, String pref, float value) {
        if (ctx != null) {
            if (settings == null || settings.isEmpty())
                settings = PREF_SETTINGS_DEFAULT;
            SharedPreferences preferences = ctx.getSharedPreferences(settings, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putFloat(pref, value);
            editor.commit();
        } else {
            CLog.e(TAG, CANT_WRITE_PREF + pref);
        }
    }

    // ** LONG ** //
    public static long readLong(Context ctx, String settings, String pref, long defValue) {
        if (ctx != null) {
            if (settings == null || settings.isEmpty())
                settings = PREF_SETTINGS_DEFAULT;
            SharedPreferences preferences = ctx.getSharedPreferences(settings, Context.MODE_PRIVATE);
            // Suited to millisecond timestamps, which exceed the int range.
            return preferences.getLong(pref, defValue);
        } else {
            CLog.e(TAG, CANT_READ_PREF + pref);
        }
        return defValue;
    }

    public static void saveLong(Context ctx, String settings, String pref, long value) {
        if (ctx != null) {
            if (settings == null || settings.isEmpty())
                settings = PREF_SETTINGS_DEFAULT;
            SharedPreferences preferences = ctx.getSharedPreferences(settings, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(pref, value);
            editor.commit();
        } else {
            CLog.e(TAG, CANT_WRITE_PREF + pref);
        }
    }

    // ** STRING ** //
    public static String readString(Context ctx, String settings, String pref, String defValue) {
        if (ctx != null) {
            if (settings == null || settings.isEmpty()) {
                settings = PREF_SETTINGS_DEFAULT;
            }
            SharedPreferences preferences = ctx.getSharedPreferences(settings, Context.MODE_PRIVATE);
            // A stored empty string is returned as is; defValue is used only when the key is
            // missing.
            return preferences.getString(pref, defValue);
        } else {
            CLog.e(TAG, CANT_READ_PREF + pref);
        }
        return defValue;
    }

    public static void saveString(Context ctx, String settings, String pref, String value) {
        if (ctx != null) {
            if (settings == null || settings.isEmpty()) {
                settings = PREF_SETTINGS_DEFAULT;
            }
            SharedPreferences preferences = ctx.getSharedPreferences(settings, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // On Android, putString with a null value removes the key, so a later readString
            // returns the caller's default.
            editor.putString(pref, value);
            editor.commit();
        } else {
            CLog.e(TAG, CANT_WRITE_PREF + pref);
        }
    }

    // Clear a single preference by its key
    public static void clearPreferencesByKey(Context ctx, String preferencesName, String preferenceKey) {
        // This info line is logged only while Constants.LOG is true; here the name is normalized
        // before the Context check, which does not change the outcome.
        CLog.i(TAG, "clearPreferencesByKey(" + preferencesName + ", " + preferenceKey + ")");
        if (preferencesName == null || preferencesName.isEmpty()) preferencesName = PREF_SETTINGS_DEFAULT;
        if (ctx != null) {
            SharedPreferences settings = ctx.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // Removing a key that is not present leaves the file unchanged.
            editor.remove(preferenceKey);
            editor.commit();
        } else {
            CLog.e(TAG, "Content is null, cannot clear preferences");
        }
    }

    // Clear all the preferences
    public static void clearPreferences(Context ctx, String preferencesName) {
        CLog.i(TAG, "clearPreferences(" + preferencesName + ")");
        // A null or empty name clears the default file, where the save helpers wrote.
        if (preferencesName == null || preferencesName.isEmpty()) preferencesName = PREF_SETTINGS_DEFAULT;
        if (ctx != null) {
            SharedPreferences settings = ctx.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // Empties only this one file; keys in other files, such as one named by
            // Constants.PREFS_GALDANO, are untouched.
            editor.clear();
            editor.commit();
        } else {
            CLog.e(TAG, "Content is null, cannot clear preferences");
        }
    }
}
