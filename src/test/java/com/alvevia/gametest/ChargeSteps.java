package com.alvevia.gametest;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.galdano.sdk.R;
import com.galdano.sdk.dialogs.BuyBundleDialog;
import com.galdano.sdk.managers.HttpManager;
import com.squareup.okhttp.Dispatcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test helper for the purchase tests: Unity's charge call, the screen it opens, the SDK's message dialogs. */
public final class ChargeSteps {
    public static final String EX_INFO = "{\"order\":\"A-1\"}";

    private ChargeSteps() {
    }

    /** Calls doCharge as Unity does, starts the ChargeAppCompactActivity it asks for, waits for its dialog and the dialog's requests. */
    public static ChargeAppCompactActivity charge(final KingjoyActivity kingjoy, String productId, String payUrl) throws Exception {
        kingjoy.doCharge(productId, EX_INFO, payUrl);
        AppHarness.waitUntil(() -> shadowOf(kingjoy).peekNextStartedActivity() != null);
        final ChargeAppCompactActivity charge = Robolectric.buildActivity(ChargeAppCompactActivity.class,
                shadowOf(kingjoy).getNextStartedActivity()).setup().get();
        AppHarness.waitUntil(() -> dialog(charge) != null && dialog(charge).getView() != null);
        waitForAnswers();
        // the player looks before tapping: the SDK ignores taps within 700 ms of the last (Robolectric's clock)
        SystemClock.sleep(1000);
        return charge;
    }

    public static BuyBundleDialog dialog(ChargeAppCompactActivity charge) {
        return (BuyBundleDialog) charge.getSupportFragmentManager().findFragmentByTag("buyBundleDialog");
    }

    public static String text(BuyBundleDialog dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    /** Waits until every request sent has been answered and its answer handled. */
    public static void waitForAnswers() throws Exception {
        final Dispatcher dispatcher = HttpManager.getInstance(RuntimeEnvironment.getApplication()).getOkHttp().getDispatcher();
        AppHarness.waitUntil(() -> dispatcher.getRunningCallCount() + dispatcher.getQueuedCallCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the message of the latest message or confirmation dialog of the SDK */
    public static String lastMessage() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.body)).getText().toString();
    }
}
