package com.galdano.sdk.helpers;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;

import com.galdano.sdk.maps.LocationUtils;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * General helpers for views, keyboard, other apps, settings files and the device.
 *
 */
public class Helpers {

    private static final Pattern YOUTUBE_ID = Pattern.compile("(?:v=|/embed/|/v/|youtu\\.be/)([\\w-]+)");

    /**
     * Crops the bitmap to a rounded rectangle; a radius of 360 on an avatar gives a circle.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * The view only gives the window token; a null view (fragment without view) does nothing.
     */
    public static void hideKeyboard(Context ctx, View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Forces the keyboard open, for dialogs whose field gets the focus.
     */
    public static void showKeyboard(Context ctx) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Launches the app; when it is not installed, its Google Play page is opened instead.
     */
    public static void openExternalApp(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            activity.startActivity(intent);
        } else {
            openInGooglePlay(activity, packageName);
        }
    }

    public static void openInGooglePlay(Activity activity, String packageId) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId)));
        } catch (ActivityNotFoundException e) {
            // No Play Store app: the web page is used
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageId)));
        }
    }

    /**
     * First letter of the first two words, upper case ("Zeus Age" gives "ZA").
     */
    public static String getInitials(String name) {
        String initials = "";
        for (String word : name.trim().split("\\s+")) {
            if (!word.isEmpty() && initials.length() < 2) {
                initials += word.charAt(0);
            }
        }
        return initials.toUpperCase(Locale.getDefault());
    }

    /**
     * Gets the video id out of a YouTube URL (watch?v=, embed/, v/ or youtu.be/); anything else
     * is returned as it is.
     */
    public static String extractYoutubeId(String url) {
        Matcher matcher = YOUTUBE_ID.matcher(url);
        return matcher.find() ? matcher.group(1) : url;
    }

    /**
     * Grows the view from 0 to targetHeight pixels, then lets it wrap its content. The view is
     * VISIBLE from the start.
     */
    public static void expand(Context ctx, final View v, final int targetHeight) {
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // 1 dp per millisecond
        animation.setDuration((int) (targetHeight / ctx.getResources().getDisplayMetrics().density));
        v.startAnimation(animation);
    }

    /**
     * Shrinks the view from its current height to 0 and leaves it GONE.
     */
    public static void collapse(Context ctx, final View v) {
        final int initialHeight = v.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration((int) (initialHeight / ctx.getResources().getDisplayMetrics().density));
        v.startAnimation(animation);
    }

    /**
     * Reads the copy of fileName that setPropertiesKey writes in the app's private files (not
     * the read-only assets). Gives the value of key, else of defaultKey, else null.
     */
    public static String getPropertiesKey(Context context, String fileName, String key, String defaultKey) {
        Properties properties = loadProperties(context, fileName);
        String value = properties.getProperty(key);
        return value != null ? value : properties.getProperty(defaultKey);
    }

    public static void setPropertiesKey(Context context, String fileName, String key, String value) {
        Properties properties = loadProperties(context, fileName);
        try {
            properties.setProperty(key, value);
            FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            properties.store(out, null);
            out.close();
        } catch (Exception e) {
            CLog.e(Constants.TAG, e.getMessage());
        }
    }

    // An empty set when the file was never written
    private static Properties loadProperties(Context context, String fileName) {
        Properties properties = new Properties();
        File file = new File(context.getFilesDir(), fileName);
        if (file.exists()) {
            try {
                FileInputStream in = new FileInputStream(file);
                properties.load(in);
                in.close();
            } catch (Exception e) {
                CLog.e(Constants.TAG, e.getMessage());
            }
        }
        return properties;
    }

    /**
     * Device id (ANDROID_ID)
     */
    public static String getUid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Default locale as a language tag, for example "es-MX" (or "es" with no country).
     */
    public static String getDeviceLocale() {
        Locale locale = Locale.getDefault();
        return locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * Looks up the ISO country code of the location with the Geocoder on a worker thread and
     * reports it on the main thread. With no location, or when the lookup fails, the listener is
     * not called.
     */
    public static void getLocationCountryCode(final Context context, final Location location, final LocationUtils.LocationListener listener) {
        if (location == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty() && addresses.get(0).getCountryCode() != null) {
                        final String countryCode = addresses.get(0).getCountryCode();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.locationIsReady(countryCode);
                            }
                        });
                    }
                } catch (Exception e) {
                    CLog.e(Constants.TAG, e.getMessage());
                }
            }
        }).start();
    }

    /**
     * True when this app's process is the one in the foreground.
     */
    public static boolean isApplicationInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.processName.equals(context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
