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
        boolean bundle = false;
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                bundle = ai.metaData.getBoolean(name);
            } else {
                // With no meta-data at all every flag reads false, as a missing key does.
                bundle = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // if we can't find it in the manifest, just return false
        }
        return bundle;
    }

    public static String getStringMetadata(Context ctx, String name) {
        String bundle  = null;
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                // Gives null when the key is missing or holds a value that is not a string.
                bundle = ai.metaData.getString(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // if we can't find it in the manifest, just return null
        }
        return bundle;
    }

    public static Integer getIntMetadata(Context ctx, String name) {
        Integer bundle  = null;
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                // -1 stands for absent, so a stored -1 is also returned as null.
                bundle = ai.metaData.getInt(name, -1);
            }
            if (bundle==null || bundle==-1) {
                bundle = null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // if we can't find it in the manifest, just return null
        }
        return bundle;
    }

    public static Long getLongMetadata(Context ctx, String name) {
        Long bundle  = null;
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                // Same rule as getIntMetadata: a missing key and a stored -1 both give null.
                bundle = ai.metaData.getLong(name, -1);
            }
            if (bundle==null || bundle==-1) {
                bundle = null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // if we can't find it in the manifest, just return null
        }
        return bundle;
    }
}
