package com.alvevia.gametest;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.galdano.sdk.helpers.Helpers;

import java.util.Locale;

/**
 * Device details for Unity, as a key=value string joined by "&" like cgGetUserInfo.
 */
public class AndroidDevicesInfo {
    private static AndroidDevicesInfo instance;
    private String devicesInfo;

    public static AndroidDevicesInfo instance() {
        if (instance == null) {
            instance = new AndroidDevicesInfo();
        }
        return instance;
    }

    /**
     * Collects the details once; getDevicesInfo returns null until this has run.
     */
    public void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        devicesInfo = "deviceId=" + Helpers.getUid(context) +
                "&brand=" + Build.MANUFACTURER +
                "&model=" + Build.MODEL +
                "&osVersion=" + Build.VERSION.RELEASE +
                "&sdkInt=" + Build.VERSION.SDK_INT +
                "&screen=" + metrics.widthPixels + "x" + metrics.heightPixels +
                "&language=" + Locale.getDefault().getLanguage();
    }

    public String getDevicesInfo() {
        return devicesInfo;
    }
}
