package com.galdano.sdk.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.galdano.sdk.managers.RequestManager;
import com.galdano.sdk.models.responses.GcmResponse;
import com.galdano.sdk.secure.Store;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;
import com.galdano.sdk.utils.PrefsUtil;

import de.greenrobot.event.EventBus;

/**
 * A lazily created single instance that holds the GCM client and stores the registration id and
 * app version in the "PREFS_GALDANO" preferences.
 */
public class GcmUtil {

    private static final String TAG = GcmUtil.class.getSimpleName();

    private static GcmUtil instance;

    private GoogleCloudMessaging gcm;

    /**
     * Request code for the Play Services error dialog; the activity receives it back in
     * onActivityResult.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public static GcmUtil getInstance() {
        if(instance == null) {
            instance = new GcmUtil();
        }
        return instance;
    }

    /**
     * Returns false for every result other than SUCCESS. For a user-recoverable error it also
     * shows the resolution dialog, so false does not mean the device can never use Play Services.
     */
    public boolean checkPlayServices(Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                CLog.e(TAG, "This device does not support google play services.");
            }
            return false;
        }
        return true;
    }


    public void requestGcmRegistrationId(Context context) {
        gcm = GoogleCloudMessaging.getInstance(context);
        registerInBackground(context);
    }

    /**
     * Check if push notification registration was performed for this app version
     * @return true/false
     */
    public boolean isDeviceRegistered(Context context) {

        // The device counts as registered only if an id is stored and it was saved under the
        // current version name. After an app update this returns false until registration runs
        // again.
        boolean registered = false;

        // Check if registration id exists
        String registrationId = PrefsUtil.readString(context, Constants.PREFS_GALDANO, Constants.PREF_KEY_GCM_REG_ID, "");
        if (!registrationId.isEmpty()) {

            // Check if app version is the same
            String registeredVersion = PrefsUtil.readString(context,
                    Constants.PREFS_GALDANO, Constants.PREF_KEY_GCM_APP_VERSION, "");
            String currentAppVersion = GcmUtil.getAppVersion(context);
            if (registeredVersion.equals(currentAppVersion)) {
                registered = true;
            }
        }
        return registered;
    }

    /**
     * Get the registration id stored into to Preferences
     * @param context context
     * @return empty string if registration id not found or app version changed.
     */
    private String getRegistrationId(Context context) {

        // Same checks as isDeviceRegistered, but this returns the id and logs why it was rejected.
        // An empty result triggers a new register call.
        String registrationId = "";

        // Check if registration id exists
        registrationId = PrefsUtil.readString(context, Constants.PREFS_GALDANO, Constants.PREF_KEY_GCM_REG_ID, "");
        if (registrationId.isEmpty()) {
            CLog.w(TAG, "Push messaging register: Registration id not found.");
            return "";
        }

        // Check if app version is the same
        String registeredVersion = PrefsUtil.readString(context, Constants.PREFS_GALDANO, Constants.PREF_KEY_GCM_APP_VERSION, "");
        String currentAppVersion = GcmUtil.getAppVersion(context);
        if (!registeredVersion.equals(currentAppVersion)) {
            CLog.w(TAG, "Push messaging version: App version changed.");
            return "";
        }
        return registrationId;
    }


    /**
     * Store registration ID and app version name in the application's
     * shared preferences.
     */
    private void storeRegistrationId(Context context, String regid) {
        // The version name is saved alongside the id so that a later version change invalidates
        // the id.
        String appVersion = getAppVersion(context);
        CLog.i(TAG, "Push messaging register: Saving regId on app version " + appVersion);
        PrefsUtil.saveString(context, Constants.PREFS_GALDANO, Constants.PREF_KEY_GCM_REG_ID, regid);
        PrefsUtil.saveString(context, Constants.PREFS_GALDANO, Constants.PREF_KEY_GCM_APP_VERSION, appVersion);
    }


    /**
     * Registers the application with GCM.
     */
    private void registerInBackground(final Context context) {

        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {

                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }

                    // Check for previous registration
                    msg = getRegistrationId(context);
                    // A cached, still-valid id is reused and stored again; the network register
                    // runs only when none is valid.
                    if (msg.isEmpty()) {
                        // The sender id is the Store's secure string at index 0.
                        String senderId = Store.get().getSecureString(Store.GOOGLE_GCM_PROJECT_NUMBER);
                        msg = gcm.register(senderId);
                        CLog.i(TAG, "New registration ID received");
                    }

                    // Persist the regID via shared preferences
                    storeRegistrationId(context, msg);

                } catch (Exception ex) {
                    // If register throws, nothing is stored and msg stays empty or holds the
                    // cached id.
                    CLog.e(TAG, ex.getMessage());
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                CLog.i(TAG, "Push messaging registration finished");
                // Runs on the main thread. The status is always RESPONSE_OK; the actual outcome is
                // the "true"/"false" string, re-read from the preferences.
                EventBus.getDefault().post(new GcmResponse(RequestManager.RESPONSE_OK,
                        String.valueOf(isDeviceRegistered(context))));
            }

        }.execute(null, null, null);
    }

    /**
     * @return Application's version name from the {@code PackageManager}.
     */
    public static String getAppVersion(Context context) {

        String appVersion = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If the package lookup fails, the version is "".
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appVersion;
    }


}
