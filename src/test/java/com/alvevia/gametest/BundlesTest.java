/*
 * After sign-in, the app keeps the wallet's bundles in KingjoyActivity.purchaseBundles, keyed by
 * product id; the test waits for all three and checks the gold600 bundle's fields.
 */
package com.alvevia.gametest;

import static org.junit.Assert.assertEquals;

import com.galdano.sdk.models.GaldanoBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BundlesTest {
    @Test
    public void signingInKeepsTheWalletBundlesByProductId() throws Exception {
        AppHarness.startServer();
        AppHarness.signIn(AppHarness.startApp(), "ana", "ana-secret");

        // The map fills asynchronously after sign-in, so the test polls until it holds exactly
        // three entries.
        AppHarness.waitUntil(() -> KingjoyActivity.purchaseBundles.size() == 3);
        GaldanoBundle gold = KingjoyActivity.purchaseBundles.get("com.galdano.ghollywood.zeusage.gold600");
        assertEquals("600 gold", gold.getTitle());
        assertEquals(2500, gold.getAxPrice());
        assertEquals(4.99f, gold.getPrice(), 0);
        assertEquals("USD", gold.getCurrency());
    }
}
