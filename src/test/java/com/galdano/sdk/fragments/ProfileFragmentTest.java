/*
 * Exercises the profile screen against the stub PlatformServer. It opens the own profile from the
 * side menu header, then a friend's profile via a friend avatar, unfriends through the toolbar
 * item and its dialog, and leaves with back_to_game. The profile, texts and find helpers read
 * whatever ProfileFragment sits in galdanoContainer. waitUntil polls texts because the profile,
 * friends, games and activities arrive in separate answers. A final loop checks that answers
 * arriving after the screen is left are still handled without any handler throwing, first with the
 * server up and then stopped.
 */
package com.galdano.sdk.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvevia.gametest.AppHarness;
import com.alvevia.gametest.MainActivity;
import com.galdano.sdk.R;
import com.galdano.sdk.models.responses.FriendListPrivateResponse;
import com.galdano.sdk.models.responses.UserProfileResponse;
import com.galdano.stubs.server.PlatformServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    /** Counts the profile and friends answers once the app has handled them. */
    public static class Answers {
        /**
         * Running total of both answer types seen; never reset between rounds.
         */
        int handled;

        /**
         * EventBus finds these handlers by the onEventMainThread name and calls them on the main
         * thread.
         */
        public void onEventMainThread(UserProfileResponse response) {
            handled++;
        }

        public void onEventMainThread(FriendListPrivateResponse response) {
            handled++;
        }
    }

    @Test
    public void ownProfileThenAFriendsProfileAndUnfriend() throws Exception {
        PlatformServer server = AppHarness.startServer();
        final MainActivity main = AppHarness.startApp();
        AppHarness.signIn(main, "ana", "ana-secret");

        // the side menu header opens the own profile
        main.findViewById(R.id.profileLayout).performClick();
        // the profile, its friends, games and activities come back in separate answers
        AppHarness.waitUntil(() -> texts(main).containsAll(Arrays.asList("ana", "Friends (1)", "Playing (2)", "ZA", "GR", "reached level 10")));
        // Fetched once and read again later; its items' visibility changes with whichever profile
        // is shown.
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.search_user).isVisible());
        // On the own profile, neither the add nor the remove friend item shows.
        assertFalse(menu.findItem(R.id.add_friend).isVisible() || menu.findItem(R.id.remove_friend).isVisible());

        // a friend's avatar opens that friend's profile
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((RecyclerView) main.findViewById(R.id.friendRecyclerView)).getChildAt(0).findViewById(R.id.avatar).performClick();
        AppHarness.waitUntil(() -> texts(main).containsAll(Arrays.asList("won the jackpot", "bruno", "Friends (1)", "Playing (2)", "ZA", "LR")));
        // A friend's profile offers removal only.
        assertTrue(menu.findItem(R.id.remove_friend).isVisible() && !menu.findItem(R.id.add_friend).isVisible());
        // bruno's activities show bruno's face, not the viewer's
        View row = (View) find(profile(main).getView(), "won the jackpot").getParent();
        // getLoadingUriForView gives the URI ImageLoader was last asked to load into that
        // ImageView.
        String avatar = ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.avatar));
        assertTrue(avatar, avatar.contains("/img/bruno.png"));

        // unfriending closes the profile; the own profile then has no friends
        shadowOf(main).clickMenuItem(R.id.remove_friend);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.waitUntil(() -> texts(main).containsAll(Arrays.asList("Friends (0)", "No friends yet.", "reached level 10")));

        shadowOf(main).clickMenuItem(R.id.back_to_game);
        AppHarness.waitUntil(() -> profile(main) == null);
        assertEquals(View.GONE, main.findViewById(R.id.galdanoContainer).getVisibility());

        // a friend's profile left at once: its answer, and the friends of the own profile that the
        // way out shows again, come after; then the same when they fail
        server.addUsers("ana", "pal", 1, false);
        final Answers answers = new Answers();
        // Priority -1 places this subscriber after default-priority ones, so counting happens once
        // the app's own handlers have run.
        EventBus.getDefault().register(answers, -1);
        for (int round = 1; round <= 2; round++) {
            main.findViewById(R.id.profileLayout).performClick();
            AppHarness.waitUntil(() -> texts(main).contains("Friends (1)"));
            if (round == 2) {
                // In round 2 the server is gone before the friend's profile is requested, so the
                // answers counted are failures.
                server.stop();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ((RecyclerView) main.findViewById(R.id.friendRecyclerView)).getChildAt(0).findViewById(R.id.avatar).performClick();
            // Runs the friend profile's transaction at once, so the exit below happens before any
            // of its answers come back.
            main.getSupportFragmentManager().executePendingTransactions();
            shadowOf(main).clickMenuItem(R.id.back_to_game);
            main.getSupportFragmentManager().executePendingTransactions();
            // Each round adds three answers to the cumulative count, giving targets 3 and then 6;
            // round 2 passes only once its own three arrive.
            final int handled = 3 * round;
            AppHarness.waitUntil(() -> answers.handled == handled);
        }
        AppHarness.assertNoHandlerThrew();
    }

    private static Fragment profile(MainActivity main) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.galdanoContainer);
        // Returns null for any other fragment, so callers see no profile while another screen is
        // shown.
        return fragment instanceof ProfileFragment ? fragment : null;
    }

    private static List<String> texts(MainActivity main) {
        List<String> texts = new ArrayList<>();
        // The view is null before the fragment has created it or after it is destroyed; the list
        // then stays empty.
        if (profile(main) != null && profile(main).getView() != null) {
            AppHarness.visibleTexts(profile(main).getView(), texts);
        }
        return texts;
    }

    /**
     * Depth-first search in child order for the first TextView whose text equals the given string
     * exactly; returns null when none matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
