package com.alvevia.gametest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.galdano.sdk.interfaces.GaldanoUserListener;
import com.galdano.sdk.interfaces.OnUserStatusChangeListener;
import com.galdano.sdk.managers.FrameManager;
import com.galdano.sdk.managers.GaldanoApiClient;
import com.galdano.sdk.models.GaldanoUser;
import com.galdano.stubs.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameLifecycleTest {
    @Test
    public void afterSignInTheGameGoesOnWithoutTheSdkScreens() throws Exception {
        PlatformServer server = AppHarness.startServer();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        ActivityController<KingjoyActivity> kingjoy = Robolectric.buildActivity(KingjoyActivity.class).setup();
        Intent login = shadowOf(kingjoy.get()).getNextStartedActivity();
        kingjoy.pause();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, login).setup();
        kingjoy.stop();
        AppHarness.signIn(main.get(), "ana", "ana-secret");
        assertTrue(main.get().isFinishing());

        // Android closes the finished sign-in screen and brings the game back
        main.pause();
        kingjoy.restart().resume();
        main.stop().destroy();
        assertTrue(FrameManager.getInstance() == null);

        kingjoy.get().onBackPressed();

        // the server forgets the session while the game plays; the host still hears of it
        server.stop();
        AppHarness.startServer();
        final List<String> messages = new ArrayList<>();
        GaldanoApiClient.getInstance().registerUserLogListener(new OnUserStatusChangeListener() {
            public void loggedIn(GaldanoUser user) {
            }

            public void loggedOut() {
            }

            public void unauthorized(String message) {
                messages.add(message);
            }
        });
        GaldanoApiClient.getInstance().getGaldanoUser(new GaldanoUserListener() {
            public void onSuccess(GaldanoUser user) {
            }

            public void onError(String error) {
            }
        });
        AppHarness.waitUntil(() -> messages.contains("Your session has expired"));

        kingjoy.pause().stop().destroy();
    }
}
