/*
 * Checks the Supersonic screen, reached through side menu item -14, once the server setting
 * superSonicEnabled is true. The offerwall button leads to an "Offerwall offer" analytics hit, and
 * the video button leads to the reward dialog. The test then clears SupersonicFactory's static
 * instance, reloads the screen and leaves it at once, so the offerwall and video inits complete
 * after the screen is gone. Idling the main looper lets those late callbacks run, and the test
 * passes if none throws. wall returns the screen's view only while SupersonicFragment is in
 * galdanoContainer.
 */
package com.galdano.sdk.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alvevia.gametest.AppHarness;
import com.alvevia.gametest.MainActivity;
import com.galdano.sdk.R;
import com.galdano.sdk.managers.AnalyticsManager;
import com.galdano.sdk.managers.GaldanoManager;
import com.galdano.sdk.managers.ScreenManager;
import com.galdano.stubs.server.PlatformServer;
import com.google.android.gms.analytics.Tracker;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SupersonicFragmentTest {
    @Test
    public void offerwallAndRewardedVideoOpenWhenTheServerEnablesThem() throws Exception {
        PlatformServer server = AppHarness.startServer();
        server.setSetting("superSonicEnabled", "true");
        final MainActivity main = AppHarness.startApp();
        // supersonicEnabled is a static flag set from the fetched settings; waiting for it ensures
        // they were applied before the menu opens.
        AppHarness.waitUntil(() -> GaldanoManager.supersonicEnabled);
        AppHarness.signIn(main, "ana", "ana-secret");
        // on a device the SDK frame's activity keeps running after sign-in; the rewards need it
        shadowOf(main).resetIsFinishing();

        Screens.openMenuItem(main, -14);
        // The video loader being hidden is taken as the point where the screen's buttons can be
        // used.
        AppHarness.waitUntil(() -> wall(main) != null && wall(main).findViewById(R.id.videoLoader).getVisibility() == View.GONE);
        final Tracker tracker = AnalyticsManager.getTracker(main);
        // the first click initialises the offerwall, whose listener then shows it
        wall(main).findViewById(R.id.seeOfferWall).performClick();
        // Reads the label of the newest tracker hit; the offerwall has been shown once that label
        // appears.
        AppHarness.waitUntil(() -> "Offerwall offer".equals(tracker.hits.get(tracker.hits.size() - 1).get("&el")));

        wall(main).findViewById(R.id.seeVideo).performClick();
        AppHarness.waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing()
                    && "You will receive your reward soon.".equals(((TextView) dialog.findViewById(R.id.body)).getText().toString());
        });

        // with a fresh agent, the screen is left before its video and offerwall inits come back
        ReflectionHelpers.setStaticField(SupersonicFactory.class, "instance", null);
        ScreenManager.loadFragment(main, ScreenManager.ScreenItem.SCREEN_SUPERSONIC, null, false);
        main.getSupportFragmentManager().executePendingTransactions();
        wall(main).findViewById(R.id.seeOfferWall).performClick();
        main.findViewById(R.id.sideMenu).findViewById(R.id.backToGame).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // Lets the late init callbacks run against the departed screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View wall(MainActivity main) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.galdanoContainer);
        return fragment instanceof SupersonicFragment ? fragment.getView() : null;
    }
}
