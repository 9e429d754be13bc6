/*
 * Runs a Google Play purchase through the charge dialog twice under Robolectric. With no billing
 * service bound, tapping the Google button ends in the "Could not load your purchases" message and
 * starts no intent sender. PaidBilling is then registered as the service for Play's billing bind
 * intent. It records the developer payload the app sends, so the test can answer request 1001
 * through onActivityResult with a changed copy or with the exact payload. The changed copy must be
 * refused as corrupted. The exact payload must close the dialog, consume only that token, get a
 * "true" answer from GameServer and leave no purchase backup.
 */
package com.galdano.sdk.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.alvevia.gametest.AppHarness;
import com.alvevia.gametest.ChargeAppCompactActivity;
import com.alvevia.gametest.ChargeSteps;
import com.alvevia.gametest.KingjoyActivity;
import com.android.vending.billing.IInAppBillingService;
import com.galdano.sdk.R;
import com.galdano.sdk.models.PurchaseBackup;
import com.galdano.stubs.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayPurchaseTest {
    private static final String GOLD = "com.galdano.ghollywood.zeusage.gold100";

    /** A paid Play billing service, for this test only: nothing owned, every buy intent goes through. */
    static class PaidBilling extends IInAppBillingService.Stub {
        /**
         * Set on each getBuyIntent and polled by the test to know the app reached the buy step;
         * reset to null before the second tap so that wait ends on a new call and not on the first
         * call's payload.
         */
        String payload;
        /**
         * Tokens in the order consumePurchase received them; the test expects only token-2, so the
         * refused token-1 must never be consumed.
         */
        final List<String> consumed = new ArrayList<>();

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            return null;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle owned = new Bundle();
            // A response code of 0 is Play billing's OK result.
            owned.putInt("RESPONSE_CODE", 0);
            owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            return owned;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            payload = developerPayload;
            Bundle buy = new Bundle();
            buy.putInt("RESPONSE_CODE", 0);
            // Robolectric records the sender the activity starts from this PendingIntent instead
            // of running it, and the test reads only its request code, so an empty Intent is
            // enough; FLAG_IMMUTABLE meets newer Android's rule that every PendingIntent states
            // its mutability.
            buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            return buy;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            consumed.add(purchaseToken);
            // Returning 0 reports the consume to the app as OK.
            return 0;
        }
    }

    /** what Play hands back for request 1001 */
    private static Intent purchase(String token, String payload) {
        // For example purchase("token-2", "p") yields
        // {"productId":"com.galdano.ghollywood.zeusage.gold100","purchaseToken":"token-2","developerPayload":"p"};
        // the values are pasted in unescaped, so they must hold no quote, and no signature extra
        // is added.
        return new Intent().putExtra("INAPP_PURCHASE_DATA",
                "{\"productId\":\"" + GOLD + "\",\"purchaseToken\":\"" + token + "\",\"developerPayload\":\"" + payload + "\"}");
    }

    @Test
    public void unpaidBuysNothingAndAPaidCheckedPurchaseReachesTheGame() throws Exception {
        // GameServer answers the pay URL by asking this platform server whether the posted
        // transactionId was issued, and keeps each post with its answer for the check at the end.
        GameServer game = GameServer.start(AppHarness.startServer());
        AppHarness.signIn(AppHarness.startApp(), "ana", "ana-secret");

        // no billing service is bound: nothing is bought
        ChargeAppCompactActivity charge = ChargeSteps.charge(KingjoyActivity.kingjoyActivity, GOLD, game.getPayUrl());
        ChargeSteps.dialog(charge).getView().findViewById(R.id.buyWithGoogle).performClick();
        AppHarness.waitUntil(() -> "Google Play purchase failed: Could not load your purchases.".equals(ChargeSteps.lastMessage()));
        // No buy intent reached the activity, so nothing got as far as Play.
        assertNull(shadowOf(charge).getLastIntentSenderRequest());

        final PaidBilling billing = new PaidBilling();
        // From here on, a bindService for Play's billing action and package connects the app to
        // this billing object.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
        final ChargeAppCompactActivity paid = ChargeSteps.charge(KingjoyActivity.kingjoyActivity, GOLD, game.getPayUrl());
        ChargeSteps.dialog(paid).getView().findViewById(R.id.buyWithGoogle).performClick();
        AppHarness.waitUntil(() -> billing.payload != null);
        // The buy flow was started with request code 1001, so the simulated results below use the
        // same code.
        assertEquals(1001, shadowOf(paid).getLastIntentSenderRequest().requestCode);
        // a payload that is not the one the app asked for
        shadowOf(paid).callOnActivityResult(1001, Activity.RESULT_OK, purchase("token-1", billing.payload + "0"));
        assertEquals("Google Play purchase failed: The purchase response is corrupted.", ChargeSteps.lastMessage());

        // Cleared so the next wait ends only on a fresh getBuyIntent.
        billing.payload = null;
        SystemClock.sleep(1000);
        ChargeSteps.dialog(paid).getView().findViewById(R.id.buyWithGoogle).performClick();
        AppHarness.waitUntil(() -> billing.payload != null);
        shadowOf(paid).callOnActivityResult(1001, Activity.RESULT_OK, purchase("token-2", billing.payload));
        // The dialog closing marks the end of the accepted purchase.
        AppHarness.waitUntil(() -> ChargeSteps.dialog(paid) == null);
        assertEquals("You bought 100 gold with Google Play.", ChargeSteps.lastMessage());
        // Only the accepted token was consumed; token-1 from the refused response was not.
        assertEquals(Collections.singletonList("token-2"), billing.consumed);
        // The first post to the game's pay URL was answered true, so its transactionId is one the
        // platform issued; the post itself is the failure message.
        assertTrue(game.getPosts().get(0), game.getPosts().get(0).endsWith(" -> true"));
        // No purchase backup is left once the purchase has completed.
        assertNull(PurchaseBackup.getPurchaseBackup(RuntimeEnvironment.getApplication()));
    }
}
