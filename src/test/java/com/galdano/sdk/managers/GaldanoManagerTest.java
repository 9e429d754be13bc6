/*
 * Starts the app with superSonicEnabled set on the stub server. It checks that the settings land
 * in GaldanoManager's statics and in the admob and analytics property mappings, and that the
 * access timestamp is stored. It then clears the prefs, saves instance state, overwrites the
 * statics and calls GaldanoApiClient.with. Last, it checks that the game id, key, flags and
 * development mode are recovered.
 */
package com.galdano.sdk.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.alvevia.gametest.AppHarness;
import com.alvevia.gametest.MainActivity;
import com.galdano.sdk.helpers.Helpers;
import com.galdano.sdk.utils.PrefsUtil;
import com.galdano.stubs.server.PlatformServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GaldanoManagerTest {
    @Test
    public void startAppliesTheServerSettingsLogsTheAccessAndTheStateSurvivesARestore() throws Exception {
        PlatformServer server = AppHarness.startServer();
        server.setSetting("superSonicEnabled", "true");
        final MainActivity main = AppHarness.startApp();
        // Polls for both the applied settings and the stored access timestamp before any value is
        // read.
        AppHarness.waitUntil(() -> GaldanoManager.supersonicEnabled
                && PrefsUtil.readLong(main, "PREFS_GALDANO", "com.galdano.sdk.PREFS_GAME_ACCESS_TIMESTAMP", 0L) > 0);

        assertEquals("5d8a1c3e", GaldanoManager.supersonicKey);
        assertTrue(GaldanoManager.aXcashEnabled);
        assertEquals("api-key-pro", GaldanoApiClient.getGoogleApiKey());
        assertEquals("api-key-debug", GaldanoManager.googleApiKeyDebug);
        assertEquals("ca-app-pub-0000000000000000/0000000002", Helpers.getPropertiesKey(main, "admob.properties", "lobby_banner", "default_banner"));
        assertEquals("Gameplay|Level up", Helpers.getPropertiesKey(main, "analytics.properties", "level_up", "default"));

        // only what onSaveInstanceState writes is there when the process has lost the statics
        main.getSharedPreferences("PREFS_GALDANO", Context.MODE_PRIVATE).edit().clear().commit();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, new Bundle());
        // Sets each static to differ from the saved value, so every assertion below proves the
        // restore wrote it.
        GaldanoManager.gameId = GaldanoManager.supersonicKey = GaldanoManager.googleApiKeyPro = null;
        GaldanoManager.supersonicEnabled = GaldanoManager.aXcashEnabled = GaldanoManager.allowGuestUsers = false;
        GaldanoManager.developmentMode = true;
        GaldanoApiClient.with(main.getApplicationContext());
        assertEquals("1", GaldanoApiClient.getGameId());
        assertEquals("5d8a1c3e", GaldanoManager.supersonicKey);
        assertEquals("api-key-pro", GaldanoApiClient.getGoogleApiKey());
        assertTrue(GaldanoManager.supersonicEnabled && GaldanoManager.aXcashEnabled && GaldanoApiClient.allowGuestUsers());
        // developmentMode was forced true above; reading false shows the saved value replaced it.
        assertFalse(GaldanoApiClient.isDevelopmentMode());
        server.stop();
    }
}
