/*
 * Checks that GaldanoApiClient's track calls reach the analytics Tracker as event hits, with
 * category, action, label and value taken from the analytics.properties mapping. The game name
 * goes in custom dimension 2, and the user id appears only after sign-in. assertLastHit compares
 * all six fields of the newest recorded hit as one list, so a mismatch shows every value.
 */
package com.galdano.sdk.managers;

import static org.junit.Assert.assertEquals;

import com.alvevia.gametest.AppHarness;
import com.alvevia.gametest.MainActivity;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Test
    public void trackCallsSendTheMappedHitsWithTheUserIdAfterSignIn() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.startApp();
        // the tracker id and the level_up mapping arrive with the server's settings
        AppHarness.waitUntil(() -> GaldanoManager.analyticsTrackerId != null);
        Tracker tracker = AnalyticsManager.getTracker(main);
        GaldanoApiClient client = GaldanoApiClient.getInstance();

        client.trackCustomEvent("bonus_collected", 50L);
        assertLastHit(tracker, "Gameplay", "Bonus", "Daily bonus", "50", null);
        client.trackCustomEvent("level_up", 2L);
        // The level_up mapping carries no label, so only the number passed becomes the value, "2".
        assertLastHit(tracker, "Gameplay", "Level up", null, "2", null);
        // a tag that analytics.properties lacks takes the default entry
        client.trackCustomEvent("level_won", "3");
        // With the default entry, the string passed becomes the label "3" and the value is "0".
        assertLastHit(tracker, "Game", "Custom event", "3", "0", null);

        AppHarness.signIn(main, "ana", "ana-secret");
        client.trackPurchasedItem("gold100");
        // After sign-in the hit's user id is the account's email.
        assertLastHit(tracker, "Shop", "Collect", "Item Getgold100", "0", "ana@mail.example");
    }

    private static void assertLastHit(Tracker tracker, String category, String action, String label, String value, String uid) {
        // Fields missing from the hit read as null, which matches the null label and uid expected
        // before sign-in.
        Map<String, String> hit = tracker.hits.get(tracker.hits.size() - 1);
        List<String> got = Arrays.asList(hit.get("&ec"), hit.get("&ea"), hit.get("&el"), hit.get("&ev"), hit.get("&uid"), hit.get("&cd2"));
        assertEquals(Arrays.asList(category, action, label, value, uid, GaldanoApiClient.getGameName()), got);
    }
}
