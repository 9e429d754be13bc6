/*
 * Starts the app against the test platform server and waits until RegistrationManager reports the
 * device fully registered. It then checks that the push registration id stored in PREFS_GALDANO is
 * non-empty and is the one the server received.
 */
package com.galdano.sdk.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alvevia.gametest.AppHarness;
import com.alvevia.gametest.MainActivity;
import com.galdano.sdk.utils.PrefsUtil;
import com.galdano.stubs.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegistrationManagerTest {
    @Test
    public void startRegistersForPushThenActivatesTheDeviceWithItsId() throws Exception {
        PlatformServer server = AppHarness.startServer();
        final MainActivity main = AppHarness.startApp();
        AppHarness.waitUntil(() -> RegistrationManager.isDeviceFullyRegistered(main));

        String id = PrefsUtil.readString(main, "PREFS_GALDANO", "PREF_KEY_GCM_REG_ID", "");
        assertFalse(id.isEmpty());
        assertEquals(id, server.getRegistrationId());
        server.stop();
    }
}
