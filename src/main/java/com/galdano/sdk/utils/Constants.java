/*
 * Gathers the values the SDK shares: log settings, broadcast action names, SharedPreferences file
 * and key names, intent argument keys, billing, sign-up, image-ratio, paging and country values,
 * properties file names and notification extras. Every member is static except one private
 * instance field, and all are final except LOG. CLog reads LOG on each verbose, debug, info or
 * warning call, so changing it at runtime switches those logs from the next call on. The
 * preference key strings are what gets stored, so editing a value makes entries saved under the
 * old text unreachable.
 */
package com.galdano.sdk.utils;

import java.util.Arrays;
import java.util.List;

/**
 * Class that holds the constants used by the API
 *
 */
public class Constants {

    // ** APPLICATION CONSTANTS ** //
    public static final String TAG = "Axeso5";
    /**
     * Not final, so it can be flipped at runtime; CLog.e never consults it, so error logs stay on
     * when this is false.
     */
    public static boolean LOG = true;
    /**
     * These lowercase strings match the density qualifier names Android uses in resource folder
     * names, so they must keep this exact spelling.
     */
    public static final String HDPI = "hdpi";
    public static final String LDPI = "ldpi";
    public static final String MDPI = "mdpi";
    public static final String XHDPI = "xhdpi";
    public static final String XXHDPI = "xxhdpi";
    public static final String XXXHDPI = "xxxhdpi";
    public static final String AXESO5_WEBSITE = "http://www.axeso5.com/";
    public static final int DRAWER_DELAY = 200;
    /**
     * An Android package name in reverse-domain form; a string match against it must be exact,
     * including case.
     */
    public static final String AXESO5_MESSENGER_PACKAGE_NAME = "com.axeso5.messenger";

    // ** BROADCASTS ** //
    public static final String BROADCAST_ERROR_MESSAGE = "com.galdano.sdk.BROADCAST_ERROR_MESSAGE";
    /**
     * Each broadcast value is the package prefix plus the constant's own name, which keeps the
     * three action strings distinct from one another.
     */
    public static final String BROADCAST_UNAUTHORIZED  = "com.galdano.sdk.BROADCAST_UNAUTHORIZED";
    public static final String BROADCAST_MESSAGE = "com.galdano.sdk.BROADCAST_MESSAGE";

    // ** PREFERENCES ** //
    // Name of the main file
    public static final String PREFS_GALDANO = "PREFS_GALDANO";
    // Push Notification
    public static final String PREF_IS_DEVICE_REGISTERED_FOR_PUSH = "com.galdano.sdk.PREF_IS_DEVICE_REGISTERED_FOR_PUSH";
    /**
     * This key and its timestamp key are separate entries, so code that refreshes one must also
     * write the other for them to stay in step.
     */
    public static final String PREFS_MENU_NOTIFICATIONS = "com.galdano.sdk.PREFS_MENU_NOTIFICATIONS";
    public static final String PREFS_MENU_NOTIFICATIONS_TIMESTAMP = "com.galdano.sdk.PREFS_MENU_NOTIFICATIONS_TIMESTAMP";
    // Games filters cache
    public static final String PREFS_GAMES_FILTERS = "com.galdano.sdk.PREFS_GAMES_FILTERS";
    /**
     * The stored key text ends in TTL while the constant is named TIMESTAMP; only the string value
     * matters on disk, so keep it as is or previously saved filters are lost.
     */
    public static final String PREFS_GAMES_FILTERS_TIMESTAMP = "com.galdano.sdk.PREFS_GAMES_FILTERS_TTL";
    // GCM registration
    public static final String PREF_KEY_GCM_REG_ID = "PREF_KEY_GCM_REG_ID";
    /**
     * Unlike most keys here these two carry no package prefix, so they are stored under exactly
     * these short names.
     */
    public static final String PREF_KEY_GCM_APP_VERSION = "PREF_KEY_GCM_APP_VERSION";
    // Game settings
    public static final String PREFS_SETTINGS_DEVELOPMENT_MODE = "com.galdano.sdk.PREFS_SETTINGS_DEVELOPMENT_MODE";
    /**
     * The settings keys all share one prefix; whichever file name a caller passes to PrefsUtil
     * decides where they land, since PrefsUtil sends a null or empty name to its own default file
     * rather than PREFS_GALDANO.
     */
    public static final String PREFS_SETTINGS_GAME_ID = "com.galdano.sdk.PREFS_SETTINGS_GAME_ID";
    public static final String PREFS_SETTINGS_GAME_NAME = "com.galdano.sdk.PREFS_SETTINGS_GAME_NAME";
    public static final String PREFS_SETTINGS_TIMESTAMP = "com.galdano.sdk.PREFS_SETTINGS_TIMESTAMP";
    /**
     * Two separate keys hold the debug and production values, so reading the wrong one yields a
     * different stored string, or the caller's default if that key was never saved.
     */
    public static final String PREFS_SETTINGS_GOOGLE_API_KEY_DEBUG = "com.galdano.sdk.PREFS_SETTINGS_GOOGLE_API_KEY_DEBUG";
    public static final String PREFS_SETTINGS_GOOGLE_API_KEY_PRO = "com.galdano.sdk.PREFS_SETTINGS_GOOGLE_API_KEY_PRO";
    public static final String PREFS_SETTINGS_ANALYTICS_TRACKER_ID = "com.galdano.sdk.PREFS_SETTINGS_ANALYTICS_TRACKER_ID";
    public static final String PREFS_SETTINGS_ALLOW_GUEST_USERS = "com.galdano.sdk.PREFS_SETTINGS_ALLOW_GUEST_USERS";
    /**
     * The enabled flags are meant to be read as booleans; reading one with a different typed
     * reader makes SharedPreferences throw ClassCastException.
     */
    public static final String PREFS_SETTINGS_AX_ENABLED = "com.galdano.sdk.PREFS_SETTINGS_AX_ENABLED";
    public static final String PREFS_SETTINGS_SUPERSONIC_ENABLED = "com.galdano.sdk.PREFS_SETTINGS_SUPERSONIC_ENABLED";
    public static final String PREFS_SETTINGS_SUPERSONIC_KEY = "com.galdano.sdk.PREFS_SETTINGS_SUPERSONIC_KEY";
    // Device activation
    public static final String PREF_IS_DEVICE_ACTIVATED = "com.galdano.sdk.PREF_IS_DEVICE_ACTIVATED";
    // User membership
    public static final String PREFS_IS_PREMIUM_USER = "com.galdano.sdk.PREFS_IS_PREMIUM_USER";
    // Game access timestamp
    public static final String PREFS_GAME_ACCESS_TIMESTAMP = "com.galdano.sdk.PREFS_GAME_ACCESS_TIMESTAMP";
    // Pending credits
    public static final String PREFS_DELIVER_PENDING_CREDITS = "com.galdano.sdk.PREFS_DELIVER_PENDING_CREDITS";

    // ** INTENT PARAMS ** //
    public static final String ARG_BUNDLE                      = "com.galdano.sdk.ARG_BUNDLE";
    /**
     * Argument keys follow the same pattern as the other keys: package prefix plus constant name,
     * which keeps every key in this block distinct within one Bundle.
     */
    public static final String ARG_SHOW_TOOLBAR                = "com.galdano.sdk.ARG_SHOW_TOOLBAR";
    public static final String ARG_SHOW_BACK_NAVIGATION        = "com.galdano.sdk.ARG_SHOW_BACK_NAVIGATION";
    public static final String ARG_IS_DRAWER_OPEN              = "com.galdano.sdk.ARG_IS_DRAWER_OPEN";
    public static final String ARG_SECTION                     = "com.galdano.sdk.ARG_SECTION";
    public static final String ARG_PAGE_TITLE                  = "com.galdano.sdk.ARG_PAGE_TITLE";
    public static final String ARG_CAN_GO_BACK                 = "com.galdano.sdk.ARG_CAN_GO_BACK";
    public static final String ARG_IS_INNER_FRAGMENT           = "com.galdano.sdk.ARG_IS_INNER_FRAGMENT";
    public static final String ARG_URL                         = "com.galdano.sdk.ARG_URL";
    public static final String ARG_VIDEO_ID                    = "com.galdano.sdk.ARG_VIDEO_ID";
    public static final String ARG_USER                        = "com.galdano.sdk.ARG_USER";
    public static final String ARG_GAME_ID                     = "com.galdano.sdk.ARG_GAME_ID";
    public static final String ARG_GAME_DATA                   = "com.galdano.sdk.ARG_GAME_DATA";
    public static final String ARG_GAME_TITLE                  = "com.galdano.sdk.ARG_GAME_TITLE";
    public static final String ARG_YOUTUBE_ID                  = "com.galdano.sdk.ARG_YOUTUBE_ID";
    /**
     * The token and user id go under separate keys, so a receiver must read both names to get the
     * pair.
     */
    public static final String ARG_GOOGLE_TOKEN                = "com.galdano.sdk.ARG_GOOGLE_TOKEN";
    public static final String ARG_GOOGLE_USER_ID              = "com.galdano.sdk.ARG_GOOGLE_USER_ID";
    // ** IN-APP BILLING ** //
    // In-app billing API version
    public static final int IAB_API_VERSION = 3;
    /**
     * Kept as an int beside the API version number; the two are unrelated values despite sharing
     * this block.
     */
    public static final int IAB_RESPONSE_CODE = 1001;
    // Preferences to store an IAB backup
    public static final String PREFS_PURCHASED_IAB_BACKUP = "com.galdano.sdk.PREFS_PURCHASED_IAB_BACKUP";

    /**
     * Held as a String, not an int, so it can be joined into text as is.
     */
    public static final String API_VERSION                     = "1";

    // ** SIGN UP RULES ** //
    public static final int SIGN_UP_MAXIMUM_USERNAME_LENGTH = 12;
    /**
     * With a minimum of 4 and a maximum of 12, a 4-character name sits at the lower bound and a
     * 13-character name is one over the upper one.
     */
    public static final int SIGN_UP_MINIMUM_USERNAME_LENGTH = 4;
    /**
     * A single required password length rather than a range.
     */
    public static final int SIGN_UP_REQUIRED_PASSWORD_LENGTH = 6;

    // ** FACEBOOK ** //
    public static final List<String> FACEBOOK_PERMISSIONS_READ = Arrays.asList("public_profile", "email");

    // ** GOOGLE PLUS ** //
    public static final String GOOGLE_PLUS_SCOPE = "email profile";

    // ** IMAGES ** //
    public static final String FACEBOOK_IMAGE_HOLDER_PATTERN = "-ak-axpf";
    /**
     * A fixed absolute image address held as a plain string.
     */
    public static final String GALDANO_IMAGE_HOLDER = "http://cdn.axeso5.com/sts/www.axeso5.com/images/avatares/2.png";
    /**
     * Width and height terms of aspect ratios; for a width of 400, 4:3 gives a height of 400 × 3 /
     * 4 = 300.
     */
    public static final int RATIO_SQUARED_WIDTH = 4;
    public static final int RATIO_SQUARED_HEIGHT = 3;
    /**
     * For a width of 1600, 16:9 gives 1600 × 9 / 16 = 900.
     */
    public static final int RATIO_PANORAMIC_WIDTH = 16;
    public static final int RATIO_PANORAMIC_HEIGHT = 9;
    /**
     * For a width of 1100, 11:4 gives 1100 × 4 / 11 = 400.
     */
    public static final int RATIO_ULTRA_PANAVISION_WIDTH = 11;
    public static final int RATIO_ULTRA_PANAVISION_HEIGHT = 4;

    // ** USER RATING ** //
    public static final float RATING_BAR_GRANULARITY = 0.5f;

    // ** FRIENDS LIST RESULTS ** //
    public static final int FRIENDS_BY_PAGE_MIN_LIST = 1;
    /**
     * Page sizes; at the full size of 20, 45 friends span three pages of 20, 20 and 5.
     */
    public static final int FRIENDS_BY_PAGE_SMALL_LIST = 10;
    public static final int FRIENDS_BY_PAGE_FULL_LIST = 20;

    // ** COUNTRIES ** //
    public static final int COUNTRY_ARGENTINA = 1;
    /**
     * Country numbers are fixed ids, not consecutive positions: there is no 2, 3, 9, 12 and so on,
     * and OTHERS at 26 sits between VENEZUELA and PUERTO_RICO, so compare by value and never use
     * them as indexes into a dense array.
     */
    public static final int COUNTRY_BOLIVIA = 4;
    public static final int COUNTRY_CHILE = 5;
    public static final int COUNTRY_COLOMBIA = 6;
    public static final int COUNTRY_COSTA_RICA = 7;
    public static final int COUNTRY_CUBA = 8;
    public static final int COUNTRY_ECUADOR = 10;
    public static final int COUNTRY_EL_SALVADOR = 11;
    public static final int COUNTRY_GUATEMALA = 13;
    public static final int COUNTRY_HONDURAS = 16;
    public static final int COUNTRY_MEXICO = 18;
    public static final int COUNTRY_NICARAGUA = 19;
    public static final int COUNTRY_PANAMA = 20;
    public static final int COUNTRY_PARAGUAY = 21;
    public static final int COUNTRY_PERU = 22;
    public static final int COUNTRY_DOMINICAN_REPUBLIC = 23;
    public static final int COUNTRY_URUGUAY = 24;
    public static final int COUNTRY_VENEZUELA = 25;
    public static final int COUNTRY_OTHERS = 26;
    public static final int COUNTRY_PUERTO_RICO = 27;
    /**
     * These last two ids follow OTHERS, so ordering by id does not keep OTHERS at the end.
     */
    public static final int COUNTRY_BRAZIL = 28;
    public static final int COUNTRY_SPAIN = 29;

    // ** PROPERTIES ** //
    public static final String PROPERTIES_ANALYTICS = "analytics.properties";
    /**
     * Bare file names with no directory.
     */
    public static final String PROPERTIES_ADMOB = "admob.properties";

    // ** NOTIFICATION TYPES ** //
    public static final String NOTIFICATION_EXTRA_TYPE = "type";
    /**
     * Short unprefixed extra keys, unlike the package-prefixed keys above, so they are read under
     * exactly these names.
     */
    public static final String NOTIFICATION_EXTRA_MESSAGE = "message";
    /**
     * The action string keeps the package prefix, like the broadcasts above.
     */
    public static final String INTENT_FILTER_PUSH_NOTIFICATION = "com.galdano.sdk.gcm.DISPLAY_MESSAGE";

    /**
     * 1000 ms × 60 × 60 × 24 = 86,400,000 ms, computed in int arithmetic and widened to long
     * afterwards; that fits below Integer.MAX_VALUE (2,147,483,647), but 25 days written the same
     * way (2,160,000,000) would wrap before widening.
     */
    private final long ONE_DAY_EXPIRATION_TIME = 1000 * 60 * 60 * 24;

}
