package com.galdano.sdk.managers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads typed values from the application's manifest meta-data; the PROPERTY_ constants are the
 * keys it expects.
 */
public class ClientSettings {
    public static final String PROPERTY_GAME_ID = "com.galdano.sdk.gameId";
    public static final String PROPERTY_GAME_NAME = "com.galdano.sdk.gameName";
    public static final String PROPERTY_DEVELOPMENT_MODE = "com.galdano.sdk.developmentMode";
    public static final String PROPERTY_ALLOW_GUEST_USERS = "com.galdano.sdk.allowGuestUsers";

    public static boolean getBooleanMetadata(Context ctx, String name) {
        boolean value = false;
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                value = ai.metaData.getBoolean(name);
            } else {
                // With no meta-data at all every flag reads false, as a missing key does.
                value = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // if we can't find it in the manifest, just return false
        }
        return value;
    }

    public static String getStringMetadata(Context ctx, String name) {
        String value  = null;
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                // Gives null when the key is missing or holds a value that is not a string.
                value = ai.metaData.getString(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // if we can't find it in the manifest, just return null
        }
        return value;
    }

    public static Integer getIntMetadata(Context ctx, String name) {
        Integer value  = null;
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                // -1 stands for absent, so a stored -1 is also returned as null.
                value = ai.metaData.getInt(name, -1);
            }
            if (value==null || value==-1) {
                value = null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // if we can't find it in the manifest, just return null
        }
        return value;
    }

    public static Long getLongMetadata(Context ctx, String name) {
        Long value  = null;
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                // Same rule as getIntMetadata: a missing key and a stored -1 both give null.
                value = ai.metaData.getLong(name, -1);
            }
            if (value==null || value==-1) {
                value = null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // if we can't find it in the manifest, just return null
        }
        return value;
    }
}
