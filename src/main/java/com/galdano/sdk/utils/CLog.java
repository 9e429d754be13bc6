/*
 * Wraps android.util.Log so verbose, debug, info and warning output appears only while
 * Constants.LOG is true, checked on every call. Error output ignores that switch: the two-argument
 * form drops a null message, and the form with an exception logs a fixed text instead.
 */
package com.galdano.sdk.utils;

import android.util.Log;

/**
 * Manages the application log
 * Helps us to debug
 */
public class CLog {

    public static void v(String tag, String message) {
        if (Constants.LOG)
            Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        if (Constants.LOG)
            Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        if (Constants.LOG)
            Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        if (Constants.LOG)
            Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        if (message != null)
            Log.e(tag, message);
    }

    public static void e(String tag, String message, Exception e) {
        if (message != null)
            Log.e(tag, message, e);
        else
            Log.e(tag, "no message", e);
    }
}
