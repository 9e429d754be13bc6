/*
 * Drives the ad calls of KingjoyActivity against the server stub and checks the views they leave
 * on the Unity view. Banners are added at the bottom and closed together, an interstitial is
 * loaded and then shown, and a stored premium flag yields a banner without an ad.
 */
package com.alvevia.gametest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galdano.sdk.ui.GaldanoBanner;
import com.galdano.sdk.utils.PrefsUtil;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void bannersSitAtTheBottomAndCloseTogetherAndTheInterstitialLoadsThenShows() throws Exception {
        AppHarness.startServer();
        AppHarness.startApp();
        KingjoyActivity kingjoy = KingjoyActivity.kingjoyActivity;
        ViewGroup unity = KingjoyActivity.unityPlayer;

        kingjoy.showBanner();
        kingjoy.showBanner();
        // Each showBanner call adds its own banner, so child 1 is the second banner.
        assertEquals(2, unity.getChildCount());
        GaldanoBanner banner = (GaldanoBanner) unity.getChildAt(1);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals("ca-app-pub-0000000000000000/0000000000", ((AdView) banner.getChildAt(0)).getAdUnitId());
        kingjoy.closeBanner();
        // A single closeBanner call removes both banners.
        assertEquals(0, unity.getChildCount());

        kingjoy.showInterstitial();
        // The first call only loads the interstitial.
        assertTrue(kingjoy.galdanoInterstitial.isReady());
        // a loaded ad is used up by showing it
        kingjoy.showInterstitial();
        assertFalse(kingjoy.galdanoInterstitial.isReady());

        // the flag that a purchase stores: no ad in the banner
        PrefsUtil.saveBool(kingjoy, "PREFS_GALDANO", "com.galdano.sdk.PREFS_IS_PREMIUM_USER", true);
        kingjoy.showBanner();
        // With the flag set, the new banner is child 0 and holds no AdView.
        assertEquals(0, ((ViewGroup) unity.getChildAt(0)).getChildCount());
    }
}
