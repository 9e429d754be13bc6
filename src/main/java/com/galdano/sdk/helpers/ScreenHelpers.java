package com.galdano.sdk.helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.galdano.sdk.R;
import com.galdano.sdk.utils.Constants;

/**
 * Helper for grabing screen details
 *
 */
public class ScreenHelpers {

    /**
     * Must run once before ImageLoader.getInstance() displays anything; it sets the global
     * configuration and the default display options.
     */
    public static void initImageLoader(Context context) {
        // Images cached in memory and on disk are capped at the screen size in pixels.
        int width = context.getResources().getDisplayMetrics().widthPixels; // screen width
        int height = context.getResources().getDisplayMetrics().heightPixels; // screen height


        // A placeholder shows while loading, for an empty URI and on failure. Images are scaled
        // exactly to the view and fade in over 333 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
        .resetViewBeforeLoading(true)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .showImageOnLoading(R.drawable.img_placeholder)
        .showImageForEmptyUri(R.drawable.img_placeholder)
        .showImageOnFail(R.drawable.img_placeholder)
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.ARGB_8888) // default
        .displayer(new FadeInBitmapDisplayer(333))
        .build();

        // Five loader threads and one size per image in memory. The sizes work out to 3 × 1024 ×
        // 1024 = 3,145,728 bytes in memory and 30 × 1024 × 1024 = 31,457,280 bytes on disk, with
        // at most 2000 files.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(width, height)
                .diskCacheExtraOptions(width, height, null)
                .threadPoolSize(5)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(3 * 1024 * 1024)
                .diskCacheSize(30 * 1024 * 1024)
                .diskCacheFileCount(2000)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Check to the current activity is a tablet
     * @return Returns true if device is a tablet
     */
    public static boolean isTablet(Context context) {
        // Only the XLARGE size class counts as a tablet; a LARGE screen returns false.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Check to the current activity is in landscape mode
     * @param ctx Parameter for getting the current context
     * @return Returns true if the current activity is in landscape mode
     */
    public static boolean isLandscape(Context ctx) {
        return (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }



    /**
     * Get density of the device
     *
     * @param context .
     *
     * @return Returns the device dpi
     */
    public static String getPixelDensityTag(Context context) {
        // mdpi=160 hdpi=240 xhdpi=320 xxhdpi=480 xxxhdpi=640
        switch (context.getResources().getDisplayMetrics().densityDpi) {
            // Densities not listed here, such as 213 or 400 dpi, are reported as "hdpi".
            case DisplayMetrics.DENSITY_LOW: return Constants.LDPI;
            case DisplayMetrics.DENSITY_MEDIUM: return Constants.MDPI;
            case DisplayMetrics.DENSITY_HIGH: return Constants.HDPI;
            case DisplayMetrics.DENSITY_XHIGH: return Constants.XHDPI;
            case DisplayMetrics.DENSITY_XXHIGH: return Constants.XXHDPI;
            case DisplayMetrics.DENSITY_XXXHIGH: return Constants.XXXHDPI;
            default: return Constants.HDPI; // DEFAULTS TO HDPI
        }
    }



    /**
     * Get suitable dpi of the device
     *
     * @param context .
     *
     * @return Returns a recalculated value of the device dpi
     */
    public static String getDeviceDpi(Context context) {
        // mdpi=160 hdpi=240 xhdpi=320 xxhdpi=480 xxxhdpi=640
        switch (context.getResources().getDisplayMetrics().densityDpi) {
            // Collapses the densities into two buckets: 120, 160 and 240 dpi give "hdpi"; 320, 480
            // and 640 dpi give "xxhdpi". Any other density gives "hdpi".
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
            case DisplayMetrics.DENSITY_HIGH: return Constants.HDPI;

            case DisplayMetrics.DENSITY_XHIGH:
            case DisplayMetrics.DENSITY_XXHIGH:
            case DisplayMetrics.DENSITY_XXXHIGH: return Constants.XXHDPI;

            default: return Constants.HDPI; // DEFAULTS TO HDPI
        }
    }

}//end class
