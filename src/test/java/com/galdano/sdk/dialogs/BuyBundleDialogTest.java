/*
 * Opens the buy dialog for the gold100 bundle through Unity's charge call and checks the title,
 * money price, AxCash price and balance it shows. Tapping redeem then puts a WebFragment in the
 * charge screen's container, pointing at the platform server's redeem page.
 */
package com.galdano.sdk.dialogs;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;

import com.alvevia.gametest.AppHarness;
import com.alvevia.gametest.ChargeAppCompactActivity;
import com.alvevia.gametest.ChargeSteps;
import com.alvevia.gametest.KingjoyActivity;
import com.galdano.sdk.R;
import com.galdano.sdk.fragments.WebFragment;
import com.galdano.sdk.managers.GaldanoManager;
import com.galdano.stubs.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuyBundleDialogTest {
    @Test
    public void showsTheBundlePricesAndBalanceAndRedeemOpensThePinPage() throws Exception {
        PlatformServer server = AppHarness.startServer();
        AppHarness.signIn(AppHarness.startApp(), "ana", "ana-secret");
        AppHarness.waitUntil(() -> GaldanoManager.aXcashEnabled);

        final ChargeAppCompactActivity charge = ChargeSteps.charge(KingjoyActivity.kingjoyActivity,
                "com.galdano.ghollywood.zeusage.gold100", "http://127.0.0.1/pay");
        BuyBundleDialog dialog = ChargeSteps.dialog(charge);
        assertEquals("Buy A bag of gold", ChargeSteps.text(dialog, R.id.title));
        assertEquals("0.99 USD", ChargeSteps.text(dialog, R.id.bundlePriceInMoney));
        assertEquals("500 AxCash", ChargeSteps.text(dialog, R.id.bundlePriceInAxcash));
        // 3000 is the balance after sign-in, since nothing has been bought in this test.
        assertEquals("Your balance: 3000", ChargeSteps.text(dialog, R.id.currentBalance));

        dialog.getView().findViewById(R.id.redeem).performClick();
        AppHarness.waitUntil(() -> charge.getSupportFragmentManager().findFragmentById(R.id.galdanoContainer) instanceof WebFragment);
        Fragment web = charge.getSupportFragmentManager().findFragmentById(R.id.galdanoContainer);
        // The expected URL is built from server.getPort() and read from the fragment's
        // com.galdano.sdk.ARG_URL argument.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/galdano/pages/redeem", web.getArguments().getString("com.galdano.sdk.ARG_URL"));
    }
}
