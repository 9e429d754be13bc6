/*
 * Drives the community feed screen against the stub platform server. It signs in as ana, waits for
 * the two feed rows, and checks that a row's avatar opens that user's profile and its game
 * thumbnail opens the game tabs. The last step recreates the activity while holding the server's
 * monitor. It then requires the fragment attached to the new activity to load the feed itself.
 */
package com.galdano.sdk.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.alvevia.gametest.AppHarness;
import com.alvevia.gametest.MainActivity;
import com.galdano.sdk.R;
import com.galdano.sdk.managers.FrameManager;
import com.galdano.sdk.models.UserPrivate;
import com.galdano.stubs.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentTest {
    @Test
    public void feedRowsOpenTheUsersProfileAndTheGame() throws Exception {
        PlatformServer server = AppHarness.startServer();
        final MainActivity main = AppHarness.startApp();
        AppHarness.signIn(main, "ana", "ana-secret");
        Screens.openMenuItem(main, -11);

        // ana's and her friend bruno's activities, newest first
        AppHarness.waitUntil(() -> {
            Screens.frame(main);
            // The wait ends only when exactly two texts are shown, and Screens.frame runs on every
            // poll before they are counted.
            return Screens.texts(Screens.current(main).getView()).size() == 2;
        });
        RecyclerView rows = (RecyclerView) main.findViewById(R.id.communityList);
        assertEquals(Arrays.asList("won the jackpot", "reached level 10"), Screens.texts(rows));

        // Row 0, the jackpot, is bruno's activity, so his nickname must reach the profile's
        // arguments.
        rows.getChildAt(0).findViewById(R.id.avatar).performClick();
        Screens.frame(main);
        // The user is read before the class is checked, so a screen without that argument fails on
        // the nickname with a null rather than on the class assert.
        UserPrivate user = Screens.current(main).getArguments().getParcelable("com.galdano.sdk.ARG_USER");
        assertEquals(ProfileFragment.class, Screens.current(main).getClass());
        assertEquals("bruno", user.getGaldanoNickname());

        main.onBackPressed();
        // The community view is rebuilt after going back, so both the fragment type and the two
        // rows are waited for again.
        AppHarness.waitUntil(() -> {
            Screens.frame(main);
            return Screens.current(main) instanceof CommunityFragment && Screens.texts(Screens.current(main).getView()).size() == 2;
        });
        ((RecyclerView) main.findViewById(R.id.communityList)).getChildAt(1).findViewById(R.id.gameThumb).performClick();
        Screens.frame(main);
        // Row 1, ana's level 10 activity, carries game id 1.
        assertEquals(1, Screens.current(main).getArguments().getInt("com.galdano.sdk.ARG_GAME_ID"));
        assertEquals(GameTabsFragment.class, Screens.current(main).getClass());

        // the screen turns while the server holds the feed: the turned screen asks for it again
        synchronized (server) {
            Screens.openMenuItem(main, -11);
            main.recreate();
            // Running the main looper inside the block creates the recreated activity and its
            // fragment while the first feed request is still unanswered.
            shadowOf(Looper.getMainLooper()).idle();
        }
        AppHarness.waitUntil(() -> {
            Fragment community = FrameManager.getInstance().getCurrentFragment();
            // A fragment still attached to the old activity, or one without a view yet, does not
            // count, so only the recreated screen can end the wait.
            if (!(community instanceof CommunityFragment) || community.getActivity() == main || community.getView() == null) {
                return false;
            }
            // The frame is run on the fragment's new activity, not on main.
            Screens.frame((MainActivity) community.getActivity());
            return Screens.texts(community.getView()).size() == 2;
        });
    }
}
