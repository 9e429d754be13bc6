/*
 * Exercises the drawer menu from both a guest and a signed-in user. A game status listener records
 * pause and resume callbacks into gameEvents, and the list is cleared before each checked step so
 * it holds only that step's events. As a guest, the menu shows a sign-in block. Signed in as
 * bruno, opening the menu pauses the game and shows the header plus the server's items with unread
 * counts. Back to game resumes the game and closes the drawer, and menu items open web screens.
 */
package com.galdano.sdk.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.alvevia.gametest.AppHarness;
import com.alvevia.gametest.MainActivity;
import com.galdano.sdk.R;
import com.galdano.sdk.interfaces.OnGameStatusChangeListener;
import com.galdano.sdk.managers.FrameManager;
import com.galdano.sdk.managers.GaldanoApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// tall enough for the whole menu to be laid out
@Config(qualifiers = "h720dp")
public class DrawerMenuFragmentTest {
    /**
     * Callback names in the order they arrive, shared by the listener and the assertions.
     */
    private final List<String> gameEvents = new ArrayList<>();

    @Test
    public void menuPausesTheGameShowsTheUserAndServerItemsAndOpensThem() throws Exception {
        // bruno has chosen no avatar
        AppHarness.startServer().removeAvatar("bruno");
        final MainActivity main = AppHarness.startApp();
        GaldanoApiClient.getInstance().registerGameStatusChangeListener(new OnGameStatusChangeListener() {
            @Override
            public void gameResumed() {
                gameEvents.add("resumed");
            }

            @Override
            public void gamePaused() {
                gameEvents.add("paused");
            }

            @Override
            public void gameStopped() {
                gameEvents.add("stopped");
            }
        });

        // a guest gets the sign-in block where the header would be
        main.findViewById(R.id.guest).performClick();
        GaldanoApiClient.getInstance().openGaldanoMenu();
        Screens.frame(main);
        // The drawer fragment is found by a tag equal to its class name.
        final View menu = main.getSupportFragmentManager().findFragmentByTag(DrawerMenuFragment.class.getName()).getView();
        // Only the first two texts are compared, which shows that the sign-in block precedes the
        // first item.
        assertEquals(Arrays.asList("Sign in", "Games"), Screens.texts(menu).subList(0, 2));
        menu.findViewById(R.id.signIn).performClick();
        Screens.frame(main);
        AppHarness.signIn(main, "bruno", "bruno-secret");

        // Clearing drops any callbacks from the guest round, so the next assert sees only this
        // open's pause.
        gameEvents.clear();
        GaldanoApiClient.getInstance().openGaldanoMenu();
        Screens.frame(main);
        assertEquals(Arrays.asList("paused"), gameEvents);
        assertTrue(FrameManager.getInstance().isDrawerOpen());
        // the header, the server's items from index 3, unread news (2), events (1) and carla's request (1)
        List<String> shown = Arrays.asList("bruno", "Argentina", "Games", "Community", "Friends", "1", "News", "2", "Events", "1",
                "Gem Rows", "Messenger", "About", "Log out", "Back to game");
        // The server's rows fill in later, so the wait is for at least as many texts as expected,
        // and the exact list is compared afterwards.
        AppHarness.waitUntil(() -> {
            Screens.frame(main);
            return Screens.texts(menu).size() >= shown.size();
        });
        // Badge counts sit right after their item's name, e.g. "News" then "2".
        assertEquals(shown, Screens.texts(menu));

        gameEvents.clear();
        menu.findViewById(R.id.backToGame).performClick();
        Screens.frame(main);
        // Back to game must produce exactly one resumed event, and the drawer must be closed.
        assertEquals(Arrays.asList("resumed"), gameEvents);
        assertFalse(FrameManager.getInstance().isDrawerOpen());

        Screens.openMenuItem(main, -15);
        // The wait polls until the current screen's web URL ends with the about page path.
        AppHarness.waitUntil(() -> Screens.webUrl(Screens.current(main)).endsWith("/galdano/pages/about"));
        // a server item of type 1 opens its link; its unread count is gone
        Screens.openMenuItem(main, 1);
        AppHarness.waitUntil(() -> Screens.webUrl(Screens.current(main)).endsWith("/galdano/pages/news"));
        // Before the click, indexes 6 and 7 held "News" and "2"; with the count gone, "Events"
        // moves up to index 7.
        assertEquals(Arrays.asList("News", "Events"), Screens.texts(menu).subList(6, 8));
    }
}
