/*
 * Checks paying for a bundle with the AxCash balance. After sign-in, and once
 * GaldanoManager.aXcashEnabled is set, Unity's charge call opens the buy dialog and the player
 * confirms paying with the balance. The test then checks the balance read right after the purchase
 * answer and the post the GameServer received. A second charge for a dearer bundle is refused in
 * the dialog and adds no post to the GameServer.
 */
package com.alvevia.gametest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.galdano.sdk.R;
import com.galdano.sdk.managers.GaldanoManager;
import com.galdano.sdk.managers.SessionManager;
import com.galdano.sdk.models.responses.PurchasedBundleWithAxcResponse;
import com.galdano.stubs.server.GameServer;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AxCashPurchaseTest {
    private static final String GOLD = "com.galdano.ghollywood.zeusage.gold600";

    /** Reads the balance the app keeps right after IabManager has handled the purchase answer (before any refresh). */
    public static class AfterPurchase {
        /**
         * -1 means no PurchasedBundleWithAxcResponse has arrived yet, so a missing event fails the
         * balance assertion instead of passing on a default zero.
         */
        long balance = -1;

        public void onEventMainThread(PurchasedBundleWithAxcResponse response) {
            balance = SessionManager.getInstance().getSession().getUser().getBalance();
        }
    }

    @Test
    public void payingWithAxCashChargesThePriceAndTheGameServerVerifiesIt() throws Exception {
        GameServer game = GameServer.start(AppHarness.startServer());
        AppHarness.signIn(AppHarness.startApp(), "ana", "ana-secret");
        AppHarness.waitUntil(() -> GaldanoManager.aXcashEnabled);
        AfterPurchase after = new AfterPurchase();
        // Priority -1 places this subscriber after those registered at the default priority 0, so
        // it reads the balance after they have handled the response.
        EventBus.getDefault().register(after, -1);

        final ChargeAppCompactActivity charge = ChargeSteps.charge(KingjoyActivity.kingjoyActivity, GOLD, game.getPayUrl());
        ChargeSteps.dialog(charge).getView().findViewById(R.id.buyWithAxcash).performClick();
        assertEquals("Buy this bundle with your balance?", ChargeSteps.lastMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.waitUntil(() -> ChargeSteps.dialog(charge) == null);
        assertEquals("You bought 600 gold with your balance.", ChargeSteps.lastMessage());
        // The user starts with 3000 and gold600 costs 2500 AxCash, leaving 500, which the VIP
        // dialog below must show.
        assertEquals(3000 - 2500, after.balance);
        // the game server got exInfo, the bundle and the platform's transaction id, and said yes
        String post = game.getPosts().get(0);
        assertTrue(post, post.startsWith("callbackInfo=" + ChargeSteps.EX_INFO + "&bundle={\"productId\":\"" + GOLD + "\""));
        // Each recorded post ends with the GameServer's verdict, here " -> true".
        assertTrue(post, post.contains("&transactionId=") && post.endsWith(" -> true"));

        // 1500 for the VIP month is more than the 500 left: refused, nothing charged
        ChargeAppCompactActivity vip = ChargeSteps.charge(KingjoyActivity.kingjoyActivity, "com.galdano.ghollywood.zeusage.vip", game.getPayUrl());
        assertEquals("Your balance: 500", ChargeSteps.text(ChargeSteps.dialog(vip), R.id.currentBalance));
        ChargeSteps.dialog(vip).getView().findViewById(R.id.buyWithAxcash).performClick();
        assertEquals("You do not have enough balance for this bundle.", ChargeSteps.lastMessage());
        // All HTTP calls must be answered before counting, so a request still in flight cannot
        // slip past the single-post check.
        ChargeSteps.waitForAnswers();
        assertEquals(1, game.getPosts().size());
    }
}
