package com.alvevia.gametest;

import com.galdano.ghollywood.zeusage.R;
import com.galdano.sdk.fragments.LandingFragment;
import com.galdano.stubs.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric with the platform server stand-in and prints what the landing
 * screen shows. Not a test: the README's start command runs it; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        PlatformServer server = AppHarness.startServer();
        final MainActivity main = AppHarness.startApp();
        AppHarness.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.galdanoContainer) instanceof LandingFragment);
        List<String> texts = new ArrayList<>();
        AppHarness.visibleTexts(main.findViewById(R.id.galdanoContainer), texts);
        System.out.println("Landing screen shows:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        server.stop();
    }
}
