/*
 * Feeds GCM messages through the broadcast receiver into GcmIntentService and checks the effects
 * of each type. A push for gameId "2" shows nothing, and a "message" push for "1" posts the
 * notification with its text. A "creditsRewardReady" push hands its extra to the free-credits
 * listener. A "settingsUpdate" push refetches the settings, so a changed superSonicKey appears.
 * push makes each step synchronous by idling the main looper, then running onHandleIntent directly
 * on the service intent the receiver started.
 */
package com.galdano.sdk.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alvevia.gametest.AppHarness;
import com.alvevia.gametest.MainActivity;
import com.galdano.sdk.managers.GaldanoApiClient;
import com.galdano.sdk.managers.GaldanoManager;
import com.galdano.sdk.utils.PrefsUtil;
import com.galdano.stubs.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private GcmIntentService service;

    @Test
    public void pushesForThisGameNotifyReloadSettingsAndReportCredits() throws Exception {
        PlatformServer server = AppHarness.startServer();
        final MainActivity main = AppHarness.startApp();
        // Waits until the first settings fetch has stored its timestamp, so the later reload is
        // caused by the push.
        AppHarness.waitUntil(() -> PrefsUtil.readLong(main, "PREFS_GALDANO", "com.galdano.sdk.PREFS_SETTINGS_TIMESTAMP", 0L) > 0);
        // A one-element array so the lambda can store the message it receives.
        final String[] credits = new String[1];
        GaldanoApiClient.getInstance().registerFreeCreditsListener(message -> credits[0] = message);
        // Built once and only created; each push calls onHandleIntent on it directly.
        service = Robolectric.buildIntentService(GcmIntentService.class).create().get();
        // Drops services started during app start, so getNextStartedService returns the one the
        // push started.
        shadowOf(app).clearStartedServices();
        // The broadcasts below name this permission, so the app is granted it.
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        push("2", "message", "Lucky Reels news", null);
        // gameId "2" is not this game, so nothing is posted.
        assertTrue(notifications.getAllNotifications().isEmpty());

        push("1", "message", "Double XP tonight", null);
        // The service posts under the fixed NOTIFICATION_ID, which is how the shadow finds it.
        Notification notification = notifications.getNotification(GcmIntentService.NOTIFICATION_ID);
        assertEquals("Double XP tonight", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        push("1", "creditsRewardReady", "You have free credits", "50");
        assertEquals("50", credits[0]);

        // a settings push reloads them at once, though they were fetched today
        server.setSetting("superSonicKey", "new-key");
        push("1", "settingsUpdate", null, null);
        AppHarness.waitUntil(() -> "new-key".equals(GaldanoManager.supersonicKey));
        server.stop();
    }

    /** Delivers a GCM message as Play services would: to the receiver, which starts the service. */
    private void push(String gameId, String type, String value, String extra) {
        // Action and category match what the receiver listens for; value and extra may be null,
        // which putExtra accepts.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("from", "1234").putExtra("gameId", gameId).putExtra("type", type)
                .putExtra("value", value).putExtra("extra", extra);
        app.sendBroadcast(gcm, "com.google.android.c2dm.permission.SEND");
        // Idling delivers the broadcast, and the receiver then starts the service.
        shadowOf(Looper.getMainLooper()).idle();
        // The intent the receiver started is handled here on the test thread, so its effects are
        // visible right after push returns.
        service.onHandleIntent(shadowOf(app).getNextStartedService());
    }
}
