package com.galdano.sdk.ui;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.galdano.sdk.helpers.Helpers;
import com.galdano.sdk.managers.AnalyticsManager;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;
import com.galdano.sdk.utils.PrefsUtil;

import java.io.InputStream;
import java.util.Properties;

/**
 * Wraps an AdMob InterstitialAd whose ad unit id is read from assets/admob.properties by tag, with
 * DEFAULT_TAG as the fallback key.
 */
public class GaldanoInterstitial {

    private Context mContext;
    private String mTag;
    private InterstitialAd mInterstitialAd;

    private static final String DEFAULT_TAG = "default_interstitial";

    public GaldanoInterstitial(Context context) {
        // Call our internal implementation method with the default tag
        init(context, DEFAULT_TAG);
    }

    public GaldanoInterstitial(Context context, String tag) {
        // Call our internal implementation method with the tag set by the integrator
        init(context, tag);
    }

    public void init(Context context, final String tag) {
        this.mContext = context;
        this.mTag = tag;
        String interstitialAdId = null;

        try {
            // Set the Interstitial up
            mInterstitialAd = new InterstitialAd(context);

            /**
             * Priority #1 = tag set by the integrator
             * Priority #2 = DEFAULT tag
             */
            interstitialAdId = Helpers.getPropertiesKey(context, Constants.PROPERTIES_ADMOB, tag, DEFAULT_TAG);

            if (interstitialAdId == null) {
                // Second lookup reads the file directly; it also falls back to the DEFAULT_TAG key
                // and gives null when neither key exists.
                interstitialAdId = getValueByKey(context, DEFAULT_TAG);
            }

            if (interstitialAdId != null) {
                // Set the Id, request a new interstitial and attach the listener to automatically load a new interstitial when one is closed
                mInterstitialAd.setAdUnitId(interstitialAdId);

                // The first ad is requested here, and onAdClosed requests the next one so a new ad
                // can load after each close.
                requestNewInterstitial();
                
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        requestNewInterstitial();
                    }
                });
            } else {
                CLog.e(Constants.TAG, "Interstitial could not load any ad Id from the properties file");
                // A null ad marks the instance unusable; every public method checks for it and
                // then does nothing.
                mInterstitialAd = null;
            }

        } catch (Exception e) {
            CLog.e(Constants.TAG, e.getMessage());
            // Any failure during setup leaves the same unusable state.
            mInterstitialAd = null;
        }
    }

    public void requestNewInterstitial() {
        // Premium is read on every request, so later loads stop once it is set; an ad that has
        // already loaded can still be shown.
        boolean userIsPremium = PrefsUtil.readBool(mContext, "PREFS_GALDANO", "com.galdano.sdk.PREFS_IS_PREMIUM_USER", false);

        if (mInterstitialAd != null && !userIsPremium) {
            // AdRequest builder
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

            // Add testDevices
            adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("556DFF235F4DFC892E3933B1C51624E7");

            // Load the ad
            mInterstitialAd.loadAd(adRequestBuilder.build());
        } else if (mInterstitialAd == null) {
            CLog.e(Constants.TAG, "Interstitial is not being loaded because the interstitialAd is null");
        } else if (userIsPremium) {
            CLog.e(Constants.TAG, "Interstitial not being loaded because the user is premium");
        }
    }

    /**
     * This replaces the listener that reloads on close, so after that call the caller has to call
     * requestNewInterstitial itself.
     */
    public void setAdListener(AdListener listener) {
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdListener(listener);
        }
    }

    public boolean isReady() {
        return (mInterstitialAd != null) && mInterstitialAd.isLoaded();
    }

    public void show() {
        if (isReady()) {
            mInterstitialAd.show();
            // The event is tracked only when an ad was actually shown.
            AnalyticsManager.trackEvent(mContext, "SDK - AdMob", "Show", mTag, 0L);
        }
    }

    private static String getValueByKey(Context context, String key) {
        String foundValue = null;

        // Get the file, closed after, and create another Properties element
        try (InputStream file = context.getAssets().open(Constants.PROPERTIES_ADMOB)) {
            Properties properties = new Properties();

            // Load all the Ids from the file input stream
            properties.load(file);

            // Get the value of the key from the file
            String id = null;
            // If the key is absent, the DEFAULT_TAG value is used; the result is null when neither
            // exists.
            id = properties.getProperty(key);

            // If id == null we should search for a general ID, if it is not null we proceed with the proper ID
            if (id != null) {
                foundValue = properties.getProperty(key);
            } else {
                // We look for a General ID if it exists to use it, not null -> Value, not general ID -> null
                foundValue = properties.getProperty(DEFAULT_TAG);
            }
        } catch (Exception e) {
            // Any failure to open or parse the file returns null.
            CLog.e(Constants.TAG, e.getMessage());
        }

        return foundValue;
    }
}
