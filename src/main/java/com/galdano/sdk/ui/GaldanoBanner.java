/*
 * Wraps a banner AdView in a FrameLayout and shows no ad to premium users. Each constructor reads
 * the premium flag from shared preferences. When the flag is false, the constructor creates the
 * AdView and calls init with an ad tag. init resolves an ad unit id from a properties asset, loads
 * a request and adds the view. When the flag is true, adView stays null and resume, pause and
 * destroy do nothing, so the host can call them in every case.
 */
package com.galdano.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.galdano.sdk.helpers.Helpers;
import com.galdano.sdk.managers.AnalyticsManager;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.PrefsUtil;
import com.galdano.sdk.utils.Constants;

import java.io.InputStream;
import java.util.Properties;

public class GaldanoBanner extends FrameLayout {

	private static final String DEFAULT_TAG = "default_banner";
	private AdView adView;

	public GaldanoBanner(Context context) {
		super(context);
		boolean isPremiumUser = PrefsUtil.readBool(context, "PREFS_GALDANO", "com.galdano.sdk.PREFS_IS_PREMIUM_USER", false);
		if (!isPremiumUser) {
			adView = new AdView(context);
			init(context, DEFAULT_TAG);
		}
	}

	public GaldanoBanner(Context context, String adTag) {
		super(context);
		boolean isPremiumUser = PrefsUtil.readBool(context, "PREFS_GALDANO", "com.galdano.sdk.PREFS_IS_PREMIUM_USER", false);
		if (!isPremiumUser) {
			adView = new AdView(context);
			init(context, adTag);
		}
	}

	/**
	 * This is the constructor used for XML inflation; it passes attrs on to the AdView too and
	 * always uses the default tag.
	 */
	public GaldanoBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		boolean isPremiumUser = PrefsUtil.readBool(context, "PREFS_GALDANO", "com.galdano.sdk.PREFS_IS_PREMIUM_USER", false);
		if (!isPremiumUser) {
			adView = new AdView(context, attrs);
			init(context, DEFAULT_TAG);
		}
	}

	private void init(Context context, String adTag) {
		try {
			// Size and unit id are both set before loadAd, because the ad view needs them before
			// it can make a request.
			adView.setAdSize(AdSize.BANNER);
			// The tag is looked up first through the helper, with DEFAULT_TAG passed along. If
			// that yields null, getValueByKey reads the asset directly for the default tag.
			String propertiesKey = Helpers.getPropertiesKey(context, Constants.PROPERTIES_ADMOB, adTag, DEFAULT_TAG);
			if (propertiesKey == null) {
				propertiesKey = getValueByKey(context, DEFAULT_TAG);
			}
			if (propertiesKey != null) {
				adView.setAdUnitId(propertiesKey);
				// Requests from the emulator and from the listed device are marked as test
				// requests.
				AdRequest.Builder adRequestBuilder = new AdRequest.Builder()
						.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
						.addTestDevice("55D092C6FB457BBEC66CF2F932A798E8");
				adView.loadAd(adRequestBuilder.build());

				addView(adView);

				// The Show event is logged once per banner, when the request is issued, not when
				// an ad actually arrives.
				AnalyticsManager.trackEvent(context, "SDK - AdMob", "Show", adTag, 0L);
			} else {
				CLog.e("Orvanta", "Banner could not load any ad Id from the properties file");
				if (adView != null) {
					adView.destroy();
				}
			}
		} catch (Exception ex) {
			// Any setup exception is logged and the ad view torn down, so the banner stays empty
			// instead of failing its constructor.
			CLog.e("Orvanta", ex.getMessage());
			if (adView != null) {
				adView.destroy();
			}
		}
	}

	public void resume() {
		if (adView != null) {
			adView.resume();
		}
	}

	public void pause() {
		if (adView != null) {
			adView.pause();
		}
	}

	public void destroy() {
		if (adView != null) {
			adView.destroy();
		}
	}

	// Falls back to the default banner id when the key is missing from the assets file.
	private static String getValueByKey(Context context, String key) {
		String value = null;
		// A missing asset or read error is caught, and null is returned; the file is closed after.
		try (InputStream inputStream = context.getAssets().open(Constants.PROPERTIES_ADMOB)) {
			Properties p = new Properties();
			p.load(inputStream);
			value = p.getProperty(key);
			if (value != null) {
				value = p.getProperty(key);
			} else {
				value = p.getProperty(DEFAULT_TAG);
			}
		} catch (Exception ex) {
			CLog.e("Orvanta", ex.getMessage());
			value = null;
		}
		return value;
	}
}
