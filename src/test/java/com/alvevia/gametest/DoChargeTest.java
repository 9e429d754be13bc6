/*
 * Covers Unity's doCharge call. Malformed exInfo throws JSONException and keeps nothing. A product
 * not yet kept makes the SDK fetch the bundles and go on with the charge from the callback, while
 * a kept one opens the buy dialog at once. A product the server does not list costs exactly one
 * bundles request and opens no screen.
 */
package com.alvevia.gametest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.galdano.ghollywood.zeusage.R;
import com.galdano.stubs.server.PlatformServer;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DoChargeTest {
    private static final String GOLD = "com.galdano.ghollywood.zeusage.gold600";

    @Test
    public void doChargeFetchesAnUnknownBundleFirstAndShowsItsDialogWhichBackCloses() throws Exception {
        PlatformServer server = AppHarness.startServer();
        AppHarness.startApp();
        KingjoyActivity kingjoy = KingjoyActivity.kingjoyActivity;
        try {
            // "not json" cannot be parsed as JSON, so doCharge throws here and purchaseBundles
            // stays empty.
            kingjoy.doCharge(GOLD, "not json", "http://127.0.0.1/pay");
            fail();
        } catch (JSONException expected) {
        }
        assertTrue(KingjoyActivity.purchaseBundles.isEmpty());

        // not kept yet: the bundles are fetched, then the charge goes on from the callback
        ChargeAppCompactActivity charge = ChargeSteps.charge(kingjoy, GOLD, "http://127.0.0.1/pay");
        assertEquals("Buy A chest of gold", ChargeSteps.text(ChargeSteps.dialog(charge), com.galdano.sdk.R.id.title));
        // Back on the dialog only dismisses the dialog; the screen closes only when onBackPressed
        // is called on the activity itself.
        ChargeSteps.dialog(charge).getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHarness.waitUntil(() -> ChargeSteps.dialog(charge) == null);
        charge.onBackPressed();
        assertTrue(charge.isFinishing());

        // kept: the dialog opens at once; the back button closes the screen
        ChargeAppCompactActivity again = ChargeSteps.charge(kingjoy, GOLD, "http://127.0.0.1/pay");
        again.findViewById(R.id.backToGame).performClick();
        assertTrue(again.isFinishing());

        // a product the server doesn't sell: the bundles are asked for once, and no screen opens
        int requests = server.getRequestCount();
        kingjoy.doCharge("com.galdano.ghollywood.zeusage.ruby100", ChargeSteps.EX_INFO, "http://127.0.0.1/pay");
        ChargeSteps.waitForAnswers();
        // The sleep and second wait catch any request a callback might start after the first wait
        // returned; with only one extra request counted, the bundles were asked for once.
        Thread.sleep(500);
        ChargeSteps.waitForAnswers();
        assertEquals(requests + 1, server.getRequestCount());
        assertNull(shadowOf(kingjoy).peekNextStartedActivity());
    }
}
