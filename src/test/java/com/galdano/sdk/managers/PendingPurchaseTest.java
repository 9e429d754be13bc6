/*
 * Checks two deliveries after bruno signs in. Starting a fresh KingjoyActivity asks for pending
 * credits, which shows as DELIVERED in PREFS_GALDANO turning from 0 to a positive value. A
 * PurchaseBackup saved by hand is sent when the charge dialog opens, after which the backup is
 * gone and a toast shows the platform's transaction.
 */
package com.galdano.sdk.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alvevia.gametest.AppHarness;
import com.alvevia.gametest.ChargeSteps;
import com.alvevia.gametest.KingjoyActivity;
import com.galdano.sdk.models.IabBundle;
import com.galdano.sdk.models.PurchaseBackup;
import com.galdano.sdk.utils.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PendingPurchaseTest {
    private static final String GOLD = "com.galdano.ghollywood.zeusage.gold100";
    private static final String DELIVERED = "com.galdano.sdk.PREFS_DELIVER_PENDING_CREDITS";

    @Test
    public void pendingCreditsAreAskedForOnStartAndAKeptPurchaseIsSentWhenTheDialogOpens() throws Exception {
        AppHarness.startServer();
        AppHarness.signIn(AppHarness.startApp(), "bruno", "bruno-secret");
        // The backup needs GOLD's bundle, so the test waits until all three bundles are loaded.
        AppHarness.waitUntil(() -> KingjoyActivity.purchaseBundles.size() == 3);
        KingjoyActivity kingjoy = KingjoyActivity.kingjoyActivity;
        final Context app = RuntimeEnvironment.getApplication();
        // consumed at Google Play on an earlier run; the platform's answer never came
        PurchaseBackup.savePurchaseBackup(app, new PurchaseBackup(IabBundle.gson.fromJson(
                "{\"productId\":\"" + GOLD + "\",\"purchaseToken\":\"token-9\"}", IabBundle.class), KingjoyActivity.purchaseBundles.get(GOLD)));

        assertEquals(0, PrefsUtil.readLong(app, "PREFS_GALDANO", DELIVERED, 0));
        Robolectric.buildActivity(KingjoyActivity.class).setup();
        AppHarness.waitUntil(() -> PrefsUtil.readLong(app, "PREFS_GALDANO", DELIVERED, 0) > 0);

        ChargeSteps.charge(kingjoy, GOLD, "http://127.0.0.1/pay");
        assertNull(PurchaseBackup.getPurchaseBackup(app));
        // The toast carries the transaction JSON, whose first field is the galdaNoTransactionId
        // the platform assigns.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Pending transaction: {\"galdaNoTransactionId\""));
    }
}
