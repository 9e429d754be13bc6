/*
 * Drives KingjoyActivity and MainActivity through the lifecycle Android gives them during sign-in.
 * KingjoyActivity starts MainActivity and pauses and stops behind it, then restarts once the
 * signed-in MainActivity finishes and is destroyed. Afterwards no FrameManager instance is left,
 * back on the game is handled, and a server-side session expiry still reaches the host as a
 * message.
 */
package com.alvevia.gametest;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galdano.sdk.managers.FrameManager;
import com.galdano.stubs.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameLifecycleTest {
    @Test
    public void afterSignInTheGameGoesOnWithoutTheSdkScreens() throws Exception {
        PlatformServer server = AppHarness.startServer();
        AppHarness.setDeviceId();
        ActivityController<KingjoyActivity> kingjoy = Robolectric.buildActivity(KingjoyActivity.class).setup();
        // The intent KingjoyActivity started during setup is handed to MainActivity, as Android
        // would deliver it.
        Intent login = shadowOf(kingjoy.get()).getNextStartedActivity();
        kingjoy.pause();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, login).setup();
        kingjoy.stop();
        AppHarness.signIn(main.get(), "ana", "ana-secret");
        assertTrue(main.get().isFinishing());

        // Android closes the finished sign-in screen and brings the game back
        main.pause();
        // The order follows Android: the finished screen pauses, the game restarts and resumes,
        // and only then is the old screen stopped and destroyed.
        kingjoy.restart().resume();
        main.stop().destroy();
        // No FrameManager instance remains once MainActivity is destroyed.
        assertNull(FrameManager.getInstance());

        kingjoy.get().onBackPressed();

        // the server forgets the session while the game plays; the host still hears of it
        final List<String> messages = AppHarness.expireSessionAndAskForUser(server);
        AppHarness.waitUntil(() -> messages.contains("Your session has expired"));

        kingjoy.pause().stop().destroy();
    }
}
