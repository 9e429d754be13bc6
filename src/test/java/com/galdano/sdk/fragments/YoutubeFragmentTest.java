/*
 * Opens YoutubeFragment over the own profile with a full watch URL. It checks that the player got
 * only the id after v= and that back returns to ProfileFragment. It then reloads the screen with
 * null or empty arguments and checks that the current video fragment stays, with one back-stack
 * entry.
 */
package com.galdano.sdk.fragments;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.alvevia.gametest.AppHarness;
import com.alvevia.gametest.MainActivity;
import com.galdano.sdk.R;
import com.galdano.sdk.managers.ScreenManager;
import com.google.android.youtube.player.LocalYouTubePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YoutubeFragmentTest {
    @Test
    public void theVideoPlaysAndBackLeavesIt() throws Exception {
        AppHarness.startServer();
        final MainActivity main = AppHarness.startApp();
        AppHarness.signIn(main, "ana", "ana-secret");
        main.findViewById(R.id.profileLayout).performClick();
        // The profile is shown first so that back has a screen to return to.
        AppHarness.waitUntil(() -> current(main) instanceof ProfileFragment);

        Bundle args = new Bundle();
        args.putString("com.galdano.sdk.ARG_YOUTUBE_ID", "https://www.youtube.com/watch?v=dQw4w9WgXcQ");
        ScreenManager.loadFragment(main, ScreenManager.ScreenItem.SCREEN_YOUTUBE, args, true);
        AppHarness.waitUntil(() -> current(main) instanceof YoutubeFragment);
        // lastVideoId records the id the local player was last given, here the part after v= in
        // the URL.
        assertEquals("dQw4w9WgXcQ", LocalYouTubePlayer.lastVideoId);

        main.onBackPressed();
        AppHarness.waitUntil(() -> current(main) instanceof ProfileFragment);

        // opened without arguments, then without a video id, the screen goes back to the video once
        ScreenManager.loadFragment(main, ScreenManager.ScreenItem.SCREEN_YOUTUBE, args, true);
        AppHarness.waitUntil(() -> current(main) instanceof YoutubeFragment);
        // Kept so the loop can check by identity that the same fragment instance remains.
        final Object video = current(main);
        // Neither a null nor an empty Bundle carries ARG_YOUTUBE_ID.
        for (Bundle missing : new Bundle[] {null, new Bundle()}) {
            ScreenManager.loadFragment(main, ScreenManager.ScreenItem.SCREEN_YOUTUBE, missing, true);
            AppHarness.waitUntil(() -> current(main) == video);
            // The count stays 1, so these loads leave no extra entries behind.
            assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        }
    }

    private static Object current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.galdanoContainer);
    }
}
