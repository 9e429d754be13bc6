/*
 * Checks that once the server no longer knows the signed-in session, the next user request ends in
 * the "Your session has expired" message. The message must appear among those AppHarness collects
 * and in a dialog on screen.
 */
package com.galdano.sdk.managers;

import static org.junit.Assert.assertTrue;

import com.alvevia.gametest.AppHarness;
import com.alvevia.gametest.MainActivity;
import com.galdano.stubs.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnauthorizedTest {
    @Test
    public void aSessionTheServerForgotRaisesTheUnauthorizedBroadcast() throws Exception {
        PlatformServer server = AppHarness.startServer();
        MainActivity main = AppHarness.startApp();
        AppHarness.signIn(main, "ana", "ana-secret");

        // the server restarts and forgets its sessions; then the game asks for its user
        final List<String> messages = AppHarness.expireSessionAndAskForUser(server);
        // The message arrives asynchronously, so the list is polled before it is checked.
        AppHarness.waitUntil(() -> !messages.isEmpty());
        assertTrue(messages.toString(), messages.contains("Your session has expired"));
        assertTrue(AppHarness.dialogShows("Your session has expired"));
    }
}
