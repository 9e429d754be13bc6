package com.galdano.sdk.managers;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.annotation.NonNull;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galdano.sdk.helpers.Helpers;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;

import java.io.InputStream;
import java.util.Properties;

/**
 * Analytics manager
 *
 */
public class AnalyticsManager {
    /**
     * Properties key read when the requested tag has no entry of its own.
     */
    private static final String DEFAULT_TAG = "default";


    // Social media types
    public static final String GA_LABEL_GUEST = "Guest";
    public static final String GA_LABEL_FACEBOOK = "Facebook";
    public static final String GA_LABEL_GOOGLE = "Google+";

    // Pages
    public static final String GA_PAGE_LANDING = "SDK - Landing";
    public static final String GA_PAGE_MENU = "SDK - Menu";
    public static final String GA_PAGE_COMMUNITY = "SDK - Community";
    public static final String GA_PAGE_PROFILE = "SDK - Profile";
    public static final String GA_PAGE_ABOUT = "SDK - About";
    public static final String GA_PAGE_GAMES = "SDK - Games";
    public static final String GA_PAGE_SIGN_IN = "SDK - Sign In";
    public static final String GA_PAGE_SIGN_UP = "SDK - Sign Up";
    public static final String GA_PAGE_FORGOT_PASSWORD = "SDK - Forgot Password";
    public static final String GA_PAGE_FRIENDS_LIST = "SDK - Friends list";
    public static final String GA_PAGE_FRIEND = "SDK - Friend";
    public static final String GA_PAGE_SHOP = "SDK - Purchase Dialog";
    public static final String GA_PAGE_OFFERWALL = "SDK - Offerwall";

    // Actions
    public static final String GA_ACTION_OPEN = "Open";
    public static final String GA_ACTION_CLICK = "Click";
    public static final String GA_ACTION_CLOSE = "Close";
    public static final String GA_ACTION_SHOW = "Show";
    public static final String GA_ACTION_GO_TO_STORE = "Go to store";
    public static final String GA_ACTION_LAUNCH_APP = "Launch app";
    public static final String GA_ACTION_LAUNCH_WEB = "Launch web";
    public static final String GA_ACTION_WALLET_PURCHASE = "Wallet purchase";
    public static final String GA_ACTION_AXCASH_PURCHASE = "AxCash purchase";
    public static final String GA_ACTION_PIN_CHECKOUT = "PIN checkout";

    // Labels
    public static final String GA_LABEL_LOGOUT = "Logout";
    public static final String GA_LABEL_BACK_TO_GAME = "Back to game";
    public static final String GA_LABEL_AXESO_SIGNUP = "Axeso sign up";
    public static final String GA_LABEL_AXESO_SIGNIN = "Axeso sign in";
    public static final String GA_LABEL_FORGOT_PASSWORD = "Password";
    public static final String GA_LABEL_FORGOT_USERNAME = "Username";
    public static final String GA_LABEL_OPEN_VIDEO = "Open Youtube video";
    public static final String GA_LABEL_OPEN_MESSENGER = "Open Messenger";
    public static final String GA_LABEL_OFFERWALL_OPEN_VIDEO = "Offerwall video";
    public static final String GA_LABEL_OFFERWALL_OPEN_OFFER = "Offerwall offer";

    // Categories
    public static final String GA_CATEGORY_ADMOB = "SDK - AdMob";

    // Params
    public static final String GA_PARAM_GAME_ID = "gameId";
    public static final String GA_PARAM_GAME_NAME = "gameName";

    // Google Analytics Tracking values
    public static final String GA_TRACK_AVATAR_CREATION = "App Flow|Creation|Avatar creation";
    public static final String GA_TRACK_GAME_START = "App Flow|Start|Accessing Game";
    public static final String GA_TRACK_SHOP_ACCESS = "Shop|Start|Entering Shop";
    public static final String GA_TRACK_PURCHASE_INIT = "Shop|Purchase|Initiated Purchase";
    public static final String GA_TRACK_PURCHASE_END = "Shop|Purchase|Finished Purchase";
    public static final String GA_TRACK_PURCHASED_ITEM = "Shop|Collect|Item Get";
    public static final String GA_TRACK_TUTORIAL_STARTED = "Tutorial|Start|Tutorial Started";
    public static final String GA_TRACK_TUTORIAL_END = "Tutorial|End|Tutorial Finished";
    public static final String GA_TRACK_GAMEPLAY_START = "Gameplay|Start|Starting Gameplay";
    public static final String GA_TRACK_GAMEPLAY_LEVEL_UP = "Gameplay|LevelUp|Passing to a new level";
    public static final String GA_TRACK_GAMEPLAY_ACHIEVEMENT = "Gameplay|Achievement|Achieved";
    public static final String GA_TRACK_GAMEPLAY_END = "Gameplay|End|Ending Gameplay";
    public static final String GA_TRACK_ACCESS_OFFERWALL = "Offerwall|Start|Entering Offerwall";
    public static final String GA_TRACK_GET_OFFERWALL_CREDITS = "Offerwall|Collect|Collect Offerwall Credits";
    public static final String GA_TRACK_SHOP_EXIT = "Shop|End|Exiting Shop";
    public static final String GA_TRACK_GAME_EXIT = "App Flow|End|Exiting Game";
    public static final String GA_TRACK_SEND_FRIEND_INVITE = "Social|Invite|Invited a Friend";

    /**
     * Created lazily by getTracker and kept for the process; stays null while
     * GaldanoManager.analyticsTrackerId is null.
     */
    private static Tracker tracker;

    /**
     * Process-wide flags, set once the session hit or uid has been applied and never reset here.
     */
    private static boolean isSessionStarted = false;
    private static boolean isUserIdentified = false;


    /**
     * Set the Google Analytics app opt-out flag
     * @param context
     * @param isOptedOut true to opt out of Google Analytics
     */
    public static void enableGA(@NonNull Context context, boolean isOptedOut) {
        GoogleAnalytics.getInstance(context).setAppOptOut(isOptedOut);
    }

    /**
     * Debug Google Analytics
     * @param context
     * @param dryRun boolean
     */
    public static void debugGA(@NonNull Context context, boolean dryRun) {
        GoogleAnalytics.getInstance(context).setDryRun(dryRun);
    }

    /**
     * Get Google Analytics tracker using the tracker id set in GaldanoManager.analyticsTrackerId
     * @param context
     * @return com.google.android.gms.analytics.Tracker
     */
    public static Tracker getTracker(@NonNull Context context) {
        // Without a tracker id no tracker is made, and every tracking call below does nothing.
        if(tracker == null && GaldanoManager.analyticsTrackerId != null) {
            GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(context);
            tracker = googleAnalytics.newTracker(GaldanoManager.analyticsTrackerId);
            // Screens are reported only through trackPageView, not for each activity.
            tracker.enableAutoActivityTracking(false);
        }
        if(tracker != null) {
            // Check if the session was started
            if(!isSessionStarted) {
                startSession(context, tracker);
            }

            if(!isUserIdentified) {
                // Identify the user
                try {
                    // Any failure while reading the session user is ignored, such as when no user
                    // is signed in; the flag stays false, so the next call tries again.
                    setGaTrackerUserId(context, tracker, SessionManager.getInstance().getSession().getUser().getEmail());
                } catch (Exception e) {}
            }
        }
        return tracker;
    }

    /**
     * Start the session
     * @param context
     */
    public static void startSession(@NonNull Context context) {
        // getTracker starts the first session itself
        boolean sessionStarted = isSessionStarted;
        Tracker tracker = getTracker(context);
        if (sessionStarted) {
            startSession(context, tracker);
        }
    }

    /**
     * Start the session
     * @param context
     */
    public static void startSession(@NonNull Context context, @NonNull Tracker tracker) {
        if(tracker != null) {
            // Marks this hit as opening a new session; the flag keeps getTracker from sending it
            // again.
            tracker.send(new HitBuilders.AppViewBuilder().setNewSession().build());
            isSessionStarted = true;
        }
    }

    /**
     * Set an user id on the tracker so you can identify the user and follow even between multiple devices
     * @param context
     * @param uid the user's unique identifier
     */
    public static void setGaTrackerUserId(@NonNull Context context, @NonNull String uid) {
        Tracker tracker = getTracker(context);
        // The given uid replaces any id that getTracker may have just set from the session.
        setGaTrackerUserId(context, tracker, uid);
    }

    /**
     * Set an user id on the tracker so you can identify the user and follow even between multiple devices
     * @param context
     * @param uid the user's unique identifier
     */
    public static void setGaTrackerUserId(@NonNull Context context, @NonNull Tracker tracker, @NonNull String uid) {
        if(tracker != null) {
            // "&uid" is the Google Analytics user id field.
            tracker.set("&uid", uid);
            isUserIdentified = true;
        }
    }

    /**
     * Send pageView to Google Analytics
     * @param context
     * @param pageName String
     */
    public static void trackPageView(@NonNull Context context, @NonNull String pageName) {
        Tracker tracker = getTracker(context);
        if(tracker != null) {
            tracker.setScreenName(pageName);

            // Game id and name from GaldanoApiClient
            tracker.set(GA_PARAM_GAME_ID, GaldanoApiClient.getGameId());
            tracker.set(GA_PARAM_GAME_NAME, GaldanoApiClient.getGameName());

            // Custom dimensions 1 and 2 carry game id and name here and in trackEvent; keep both
            // in step.
            tracker.send(new HitBuilders.AppViewBuilder()
                    .setCustomDimension(1, GaldanoApiClient.getGameId())
                    .setCustomDimension(2, GaldanoApiClient.getGameName())
                    .build());
        }
    }

    /**
     * Send event to Google Analytics
     * @param category String
     * @param action String
     * @param label String
     * @param value Long
     */
    public static void trackEvent(@NonNull Context context, @NonNull String category, @NonNull String action, String label, Long value) {
        Tracker tracker = getTracker(context);
        if(tracker != null) {
            // value is unboxed for setValue, so it must not be null.
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .setValue(value)

                    // Game id and name from GaldanoApiClient
                    .set(GA_PARAM_GAME_ID, GaldanoApiClient.getGameId())
                    .set(GA_PARAM_GAME_NAME, GaldanoApiClient.getGameName())

                    // Set up custom dimensions
                    .setCustomDimension(1, GaldanoApiClient.getGameId())
                    .setCustomDimension(2, GaldanoApiClient.getGameName())

                    .build());
        }
    }

    /**
     * Track predefined events
     * @param tag (usually a Google Analytics track commonly used in galdano SDK)
     * @param label (more details about predefined event)
     * @param value (custom value)
     */
    public static void trackPredefinedEvent(@NonNull Context context, @NonNull String tag, String label, long value) {
        // tag is already the pipe-separated string, e.g. one of the GA_TRACK_ constants.
        processAndTrackEvent(context, tag, label, value);
    }

    /**
     * Track custom events - check analytics.properties from assets folder
     * @param tag
     * @param label (more details about predefined event)
     * @param value (custom value)
     */
    public static void trackCustomEvent(@NonNull Context context, @NonNull String tag, String label, long value) {
        //Get the associated value of the tag
        // A mapping that the server sent (GaldanoManager's "analytics" setting) comes before the assets file
        String propertiesValue = Helpers.getPropertiesKey(context, Constants.PROPERTIES_ANALYTICS, tag, DEFAULT_TAG);
        if (propertiesValue == null) {
            propertiesValue = getValueByKey(context, tag);
        }

        // If the file cannot be read, propertiesValue is empty and nothing is tracked.
        processAndTrackEvent(context, propertiesValue, label, value);
    }

    /**
     * Prepare values to be tracked
     * @param propertiesValue comes in one of the following formats 1) category|action|label 2) category|action
     * @param label
     * @param value
     */
    private static void processAndTrackEvent(@NonNull Context context, @NonNull String propertiesValue, String label, long value) {
        if(propertiesValue != null) {
            // The pipe is escaped because split takes a regex. Trailing empty fields are dropped,
            // so "a|b|" gives two parts and "" gives one.
            String[] parts = propertiesValue.split("\\|");
            //If we have all three values just track them
            if(parts.length == 3) {
                String labelToTrack = parts[2];
                // The label is appended with no separator: "Shop|Purchase|Initiated Purchase" with
                // label "X" tracks label "Initiated PurchaseX".
                labelToTrack += (label == null) ? "" : label;

                AnalyticsManager.trackEvent(context, parts[0], parts[1], labelToTrack, value);

            } else if(parts.length == 2) {
                AnalyticsManager.trackEvent(context, parts[0], parts[1], label, value);
            }
        }
    }

    /**
     * Get value from properties file by given key
     * @param context
     * @param key
     * @return value from properties
     */
    private static String getValueByKey(Context context, String key) {
        String value = "";
        AssetManager assetManager = context.getAssets();
        // The file is opened and parsed on every call, and closed after; nothing is cached.
        try (InputStream propertiesFile = assetManager.open(Constants.PROPERTIES_ANALYTICS)) {
            Properties properties = new Properties();
            properties.load(propertiesFile);
            final String keyValue = properties.getProperty(key);
            if (keyValue != null) {
                value = properties.getProperty(key);
            } else {
                // A key missing from the file falls back to the "default" entry, which may itself
                // be absent and give null.
                value = properties.getProperty(DEFAULT_TAG);
            }
        } catch (Exception e) {
            // On any failure the empty string is returned, and processAndTrackEvent then tracks
            // nothing.
            CLog.e(Constants.TAG, e.getMessage());
        }

        return value;
    }
}
