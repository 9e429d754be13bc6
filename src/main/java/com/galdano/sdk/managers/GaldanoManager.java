/*
 * Holds the SDK's game settings in static fields and drives two server calls: fetching settings
 * and logging game access. getSettings and logGameAccess compare a stored timestamp with today's
 * date. When it is needed, they ask RequestManager to call an endpoint, passing this instance as
 * the receiver. The replies arrive on the EventBus onEventMainThread handlers, which update the
 * statics and store the timestamps that stop repeat calls on the same day.
 * restoreGaldanoManagerState loads the statics from preferences and saveGaldanoManagerState writes
 * them back, so values survive restarts. createInstance must run before getInstance returns
 * anything.
 */
package com.galdano.sdk.managers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdano.sdk.helpers.Helpers;
import com.galdano.sdk.helpers.TimeHelpers;
import com.galdano.sdk.models.Setting;
import com.galdano.sdk.models.observers.BackButtonSubject;
import com.galdano.sdk.models.observers.DrawerSubject;
import com.galdano.sdk.models.observers.InternetSubject;
import com.galdano.sdk.models.observers.NotificationSubject;
import com.galdano.sdk.models.responses.BaseResponse;
import com.galdano.sdk.models.responses.LogGameAccessResponse;
import com.galdano.sdk.models.responses.SettingsResponse;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;
import com.galdano.sdk.utils.PrefsUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Singleton that keeps the SDK's game settings in static fields and persists them in the
 * "PREFS_GALDANO" preferences. Settings are refreshed from the server at most once a day unless a
 * refresh is forced.
 */
public class GaldanoManager {
    /**
     * Setting type names matched by the switch in onEventMainThread(SettingsResponse). Being final
     * with literal initializers makes them constant variables, which is what lets them serve as
     * case labels.
     */
    private final String SETTING_GAME_NAME = "gameName";
    private final String SETTING_AXCHASH_ENABLED = "axEnabled";
    private final String SETTING_SUPERSONIC_ENABLED = "superSonicEnabled";
    private final String SETTING_GOOGLE_API_PRO = "googleApiKeyPro";
    private final String SETTING_GOOGLE_API_DEBUG = "googleApiKeyDebug";
    private final String SETTING_SUPERSONIC_KEY = "superSonicKey";
    private final String SETTING_ANALYTICS_TRACKER_ID = "analyticsTrackerId";
    private final String SETTING_ANALYTICS = "analytics";
    private final String SETTING_ADMOB = "admob";

    /**
     * Neither flag is ever set from a settings response; only restoreGaldanoManagerState or
     * outside code assigns them.
     */
    public static boolean developmentMode;
    public static boolean allowGuestUsers;

    /**
     * Null until createInstance runs, so getInstance returns null before that call.
     */
    public static GaldanoManager instance;
    /**
     * Context from the first createInstance call; every preference read and write and every
     * RequestManager lookup goes through it.
     */
    private Context mContext;

    /**
     * Created once when the class loads and shared through static access, independent of whether
     * an instance exists.
     */
    public static DrawerSubject drawerStatusSubject = new DrawerSubject();
    public static BackButtonSubject backButtonSubject = new BackButtonSubject();
    public static InternetSubject internetStatusSubject = new InternetSubject();
    public static NotificationSubject notifierSubject = new NotificationSubject();

    /**
     * gameId is only ever loaded from preferences. The settings handler overwrites the fields
     * after it, except for the two keys that have no matching case.
     */
    public static String gameId;
    public static String gameName;
    public static boolean aXcashEnabled;
    public static boolean supersonicEnabled;
    public static String googleApiKeyPro;
    public static String googleApiKeyDebug;
    public static String supersonicKey;
    public static String analyticsTrackerId;

    private GaldanoManager(Context context) {
        // To prevent external initialization
        mContext = context;
    }

    /**
     * Only the first call builds the instance. Later calls are ignored, including their context,
     * so the first context is kept for the life of the process.
     */
    public static void createInstance(Context context) {
        if (instance == null) {
            instance = new GaldanoManager(context);
        }
    }

    public static GaldanoManager getInstance() {
        return instance;
    }

    /**
     * The stored timestamp defaults to 0, the epoch, which is never today, so the first run always
     * sends the request. The timestamp is written only by the LogGameAccessResponse handler on
     * success, so a failed call is sent again on the next invocation.
     */
    public void logGameAccess() {
        Long lastUpdate = PrefsUtil.readLong(mContext, Constants.PREFS_GALDANO, Constants.PREFS_GAME_ACCESS_TIMESTAMP, 0L);
        if (!TimeHelpers.isSameDay(new Date().getTime(), lastUpdate)) {
            RequestManager.getInstance(mContext).logGameAccess(RequestManager.ENDPOINT_LOG_GAME_ACCESS, this);
        }
    }

    /**
     * With forceUpdate false, a fetch stored at 09:00 today skips the request at 18:00, but one
     * stored yesterday does not. The timestamp moves only after a well-formed response is handled.
     */
    public void getSettings(boolean forceUpdate) {
        // Checks whether the settings have already been updated this day
        Long lastUpdate = PrefsUtil.readLong(mContext, Constants.PREFS_GALDANO, Constants.PREFS_SETTINGS_TIMESTAMP, 0L);
        if (forceUpdate || !TimeHelpers.isSameDay(new Date().getTime(), lastUpdate)) {
            // It hasn't been updated recently, so let's update it now
            RequestManager.getInstance(mContext).getSettings(RequestManager.ENDPOINT_SETTINGS, this);
        }
    }

    /**
     * After unregistering, neither handler receives pending replies, so neither timestamp is
     * updated and the next getSettings or logGameAccess call will request again.
     */
    public void unregisterAndCancelRequests() {
        EventBus.getDefault().unregister(this);

        RequestManager.getInstance(mContext).cancelRequest(RequestManager.ENDPOINT_LOG_GAME_ACCESS);
        RequestManager.getInstance(mContext).cancelRequest(RequestManager.ENDPOINT_SETTINGS);
    }

    /**
     * Each read passes the field's current value as the default. A key that was never saved leaves
     * the field unchanged instead of resetting it to null or false.
     */
    public static void restoreGaldanoManagerState(Context mContext) {
        gameId = PrefsUtil.readString(mContext, Constants.PREFS_GALDANO, Constants.PREFS_SETTINGS_GAME_ID, gameId);
        gameName = PrefsUtil.readString(mContext, Constants.PREFS_GALDANO, Constants.PREFS_SETTINGS_GAME_NAME, gameName);
        allowGuestUsers = PrefsUtil.readBool(mContext, Constants.PREFS_GALDANO, Constants.PREFS_SETTINGS_DEVELOPMENT_MODE, GaldanoManager.allowGuestUsers);
        developmentMode = PrefsUtil.readBool(mContext, Constants.PREFS_GALDANO, Constants.PREFS_SETTINGS_ALLOW_GUEST_USERS, GaldanoManager.developmentMode);
        googleApiKeyPro = PrefsUtil.readString(mContext, Constants.PREFS_GALDANO, Constants.PREFS_SETTINGS_GOOGLE_API_KEY_PRO, googleApiKeyPro);
        googleApiKeyDebug = PrefsUtil.readString(mContext, Constants.PREFS_GALDANO, Constants.PREFS_SETTINGS_GOOGLE_API_KEY_DEBUG, googleApiKeyDebug);
        supersonicKey = PrefsUtil.readString(mContext, Constants.PREFS_GALDANO, Constants.PREFS_SETTINGS_SUPERSONIC_KEY, supersonicKey);
        supersonicEnabled = PrefsUtil.readBool(mContext, Constants.PREFS_GALDANO, Constants.PREFS_SETTINGS_SUPERSONIC_ENABLED, supersonicEnabled);
        aXcashEnabled = PrefsUtil.readBool(mContext, Constants.PREFS_GALDANO, Constants.PREFS_SETTINGS_AX_ENABLED, aXcashEnabled);
        analyticsTrackerId = PrefsUtil.readString(mContext, Constants.PREFS_GALDANO, Constants.PREFS_SETTINGS_ANALYTICS_TRACKER_ID, analyticsTrackerId);
    }

    /**
     * Writes every field on each call, including ones this response did not change. It must stay
     * key-for-key symmetric with restoreGaldanoManagerState.
     */
    public static void saveGaldanoManagerState(Context mContext) {
        PrefsUtil.saveString(mContext, Constants.PREFS_GALDANO, Constants.PREFS_SETTINGS_GAME_ID, gameId);
        PrefsUtil.saveString(mContext, Constants.PREFS_GALDANO, Constants.PREFS_SETTINGS_GAME_NAME, gameName);
        PrefsUtil.saveBool(mContext, Constants.PREFS_GALDANO, Constants.PREFS_SETTINGS_DEVELOPMENT_MODE, allowGuestUsers);
        PrefsUtil.saveBool(mContext, Constants.PREFS_GALDANO, Constants.PREFS_SETTINGS_ALLOW_GUEST_USERS, developmentMode);
        PrefsUtil.saveString(mContext, Constants.PREFS_GALDANO, Constants.PREFS_SETTINGS_GOOGLE_API_KEY_PRO, googleApiKeyPro);
        PrefsUtil.saveString(mContext, Constants.PREFS_GALDANO, Constants.PREFS_SETTINGS_GOOGLE_API_KEY_DEBUG, googleApiKeyDebug);
        PrefsUtil.saveString(mContext, Constants.PREFS_GALDANO, Constants.PREFS_SETTINGS_SUPERSONIC_KEY, supersonicKey);
        PrefsUtil.saveBool(mContext, Constants.PREFS_GALDANO, Constants.PREFS_SETTINGS_SUPERSONIC_ENABLED, supersonicEnabled);
        PrefsUtil.saveBool(mContext, Constants.PREFS_GALDANO, Constants.PREFS_SETTINGS_AX_ENABLED, aXcashEnabled);
        PrefsUtil.saveString(mContext, Constants.PREFS_GALDANO, Constants.PREFS_SETTINGS_ANALYTICS_TRACKER_ID, analyticsTrackerId);
    }

    /**
     * Handles the response from the service
     *
     * @param response The response containing the JSON with the settings from the server
     */
    public void onEventMainThread(SettingsResponse response) {
        CLog.i(Constants.TAG, "onEvent callback received: SettingsResponse");
        // A response that fails this check changes nothing, and the settings timestamp stays old,
        // so the next unforced getSettings sends the request again.
        if (BaseResponse.isOkAndWellFormed(response)) {
            // Parses the JSON Array to get the Settings
            CLog.i(Constants.TAG, "Settings received: " + response.getMessage());
            // The anonymous TypeToken subclass keeps the generic type List<Setting>, which erasure
            // would otherwise lose, so Gson builds Setting objects rather than maps.
            Type listType = new TypeToken<List<Setting>>() {
            }.getType();
            ArrayList<Setting> settingsList = new Gson().fromJson(response.getMessage(), listType);
            // Iterates and takes each setting that is useful for the App
            for (Setting setting : settingsList) {
                // Types with no matching case are skipped silently, since the switch has no
                // default. If a type appears twice, the later entry wins because the list is read
                // in order.
                switch (setting.getType()) {
                    case SETTING_GAME_NAME:
                        gameName = setting.getValue();
                        break;

                    case SETTING_AXCHASH_ENABLED:
                        // Boolean.valueOf gives true only for "true" in any letter case. "1",
                        // "yes" or a null value all give false.
                        aXcashEnabled = Boolean.valueOf(setting.getValue());
                        break;

                    case SETTING_SUPERSONIC_KEY:
                        supersonicKey = setting.getValue();
                        break;

                    case SETTING_SUPERSONIC_ENABLED:
                        supersonicEnabled = Boolean.valueOf(setting.getValue());
                        break;

                    case SETTING_GOOGLE_API_PRO:
                        googleApiKeyPro = setting.getValue();
                        break;

                    case SETTING_GOOGLE_API_DEBUG:
                        googleApiKeyDebug = setting.getValue();
                        break;

                    case SETTING_ANALYTICS_TRACKER_ID:
                        analyticsTrackerId = setting.getValue();
                        break;

                    // Unlike the other cases, these two are not kept in static fields and are not
                    // written by saveGaldanoManagerState. Each goes to Helpers.setPropertiesKey,
                    // with the setting's extra as the key argument.
                    case SETTING_ADMOB:
                        Helpers.setPropertiesKey(mContext, Constants.PROPERTIES_ADMOB, setting.getExtra(), setting.getValue());
                        break;

                    case SETTING_ANALYTICS:
                        Helpers.setPropertiesKey(mContext, Constants.PROPERTIES_ANALYTICS, setting.getExtra(), setting.getValue());
                        break;
                }
            }
            // Writes the shared Preferences
            saveGaldanoManagerState(mContext);
            // Writes the current day date so the next time it doesn't request for more settings
            PrefsUtil.saveLong(mContext, Constants.PREFS_GALDANO, Constants.PREFS_SETTINGS_TIMESTAMP, new Date().getTime());
        }
    }

    public void onEventMainThread(LogGameAccessResponse response) {
        CLog.i(Constants.TAG, "onEvent callback received: LogGameAccessResponse");
        // Uses isOk rather than isOkAndWellFormed because the message body is only logged, not
        // parsed.
        if (BaseResponse.isOk(response)) {
            CLog.i(Constants.TAG, "Access game logged successfully: " + response.getMessage());
            // Marks today as logged, so logGameAccess sends nothing more until the date changes.
            PrefsUtil.saveLong(mContext, Constants.PREFS_GALDANO, Constants.PREFS_GAME_ACCESS_TIMESTAMP, new Date().getTime());
        }
    }
}
