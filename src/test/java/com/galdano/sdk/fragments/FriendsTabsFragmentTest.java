/*
 * Tests the friends screen's two tabs against the stub server. The friends list loads in pages of
 * 20, and the tab titles carry the totals. Pending requests are rejected or accepted through a
 * confirmation dialog. Screens opened without a user fall back to the current tabs. A final race
 * opens kid2's reject confirmation while kid1's accept is held by the server. The static helpers
 * find the tabs, their lists and rows, and answer a pending row.
 */
package com.galdano.sdk.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alvevia.gametest.AppHarness;
import com.alvevia.gametest.MainActivity;
import com.galdano.sdk.R;
import com.galdano.sdk.managers.ScreenManager;
import com.galdano.stubs.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FriendsTabsFragmentTest {
    @Test
    public void friendsPageThroughAndPendingRequestsAreAnswered() throws Exception {
        PlatformServer server = AppHarness.startServer();
        // 21 pals plus bruno's existing friend make the 22 in the title, and fan1 plus carla's
        // request make the 2 pending.
        server.addUsers("bruno", "pal", 21, false);
        server.addUsers("bruno", "fan", 1, true);
        MainActivity main = AppHarness.startApp();
        AppHarness.signIn(main, "bruno", "bruno-secret");

        Screens.openMenuItem(main, -12);
        final FriendsTabsFragment tabs = tabs(main);
        final RecyclerView friends = list(tabs, 0, R.id.friendsListView);
        final RecyclerView pending = list(tabs, 1, R.id.pendingFriendsListView);
        // The first page holds 20 of the 22 friends.
        AppHarness.waitUntil(() -> count(friends) == 20 && count(pending) == 2);
        assertEquals("Friends (22)", tabTitle(tabs, 0));
        assertEquals("Pending (2)", tabTitle(tabs, 1));

        // the bottom row asks for the next page
        friends.scrollToPosition(19);
        // Scrolling to row 19, the last one loaded, brings in the remaining 2.
        AppHarness.waitUntil(() -> count(friends) == 22);

        // Added users are named with their index, so the single fan is fan1.
        answer(pending, "fan1", R.id.reject);
        AppHarness.waitUntil(() -> count(pending) == 1);
        assertEquals("Pending (1)", tabTitle(tabs, 1));

        answer(pending, "carla", R.id.accept);
        // Accepting carla moves her over: friends go 22 to 23 and pending goes 1 to 0.
        AppHarness.waitUntil(() -> count(pending) == 0 && "Friends (23)".equals(tabTitle(tabs, 0)));
        assertEquals("Pending (0)", tabTitle(tabs, 1));
        // the list is reloaded from the first page; the new friend is last
        friends.scrollToPosition(19);
        // After the reload, the list shows 20 again until the scroll loads page two.
        AppHarness.waitUntil(() -> count(friends) == 23);
        // Row 22 must be laid out, because row only searches attached children.
        friends.scrollToPosition(22);
        AppHarness.waitUntil(() -> row(friends, "carla") != null);

        // a friends screen opened without its user goes back to this one
        for (ScreenManager.ScreenItem screen : new ScreenManager.ScreenItem[] {ScreenManager.ScreenItem.SCREEN_FRIENDS_EXTENDED, ScreenManager.ScreenItem.SCREEN_FRIENDS}) {
            ScreenManager.loadFragment(main, screen, null, true);
            // Loading either screen with null arguments must bring back the same tabs instance and
            // leave the back stack empty.
            AppHarness.waitUntil(() -> Screens.current(main) == tabs);
            assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        }

        // kid1 is accepted, and kid2's reject is asked before that answer comes (the server holds it)
        server.addUsers("bruno", "kid", 3, true);
        Screens.openMenuItem(main, -12);
        final RecyclerView kids = list(tabs(main), 1, R.id.pendingFriendsListView);
        // Waiting for kid2's row as well as the count ensures it can be clicked.
        AppHarness.waitUntil(() -> count(kids) == 3 && row(kids, "kid2") != null);
        AlertDialog rejectKid2;
        synchronized (server) {
            answer(kids, "kid1", R.id.accept);
            // One second passes the row buttons' 700 ms guard left by the accept click, so kid2's
            // click counts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            row(kids, "kid2").findViewById(R.id.reject).performClick();
            // The dialog is captured inside the block, before kid1's answer removes a row.
            rejectKid2 = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        }
        // Once the monitor is released, kid1's accept lands: 3 rows become 2.
        AppHarness.waitUntil(() -> count(kids) == 2);
        rejectKid2.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The child count is checked too, so the single laid-out row read below is kid3.
        AppHarness.waitUntil(() -> count(kids) == 1 && kids.getChildCount() == 1);
        assertEquals("kid3", ((TextView) kids.getChildAt(0).findViewById(R.id.username)).getText().toString());
    }

    /** the friends screen once its tabs are shown */
    public static FriendsTabsFragment tabs(final MainActivity main) throws Exception {
        // Both the fragment type in the container and its view are required, so the returned
        // fragment can be searched at once.
        AppHarness.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.galdanoContainer) instanceof FriendsTabsFragment
                && main.getSupportFragmentManager().findFragmentById(R.id.galdanoContainer).getView() != null);
        return (FriendsTabsFragment) main.getSupportFragmentManager().findFragmentById(R.id.galdanoContainer);
    }

    public static RecyclerView list(FriendsTabsFragment tabs, int tab, int id) {
        // The tab's fragment must already have a view, or this throws a NullPointerException.
        return (RecyclerView) tabs.getTabAdapter().getItem(tab).getView().findViewById(id);
    }

    public static int count(RecyclerView list) {
        // A missing adapter gives -1, so "not loaded" never matches a wait for 0 rows.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static String tabTitle(FriendsTabsFragment tabs, int tab) {
        // String.valueOf turns a null tab text into "null" instead of throwing.
        return String.valueOf(((TabLayout) tabs.getView().findViewById(R.id.tabLayout)).getTabAt(tab).getText());
    }

    public static View row(RecyclerView list, String name) {
        // Only rows currently attached to the list are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.username)).getText().toString())) {
                return row;
            }
        }
        // A null result means no attached row shows that name.
        return null;
    }

    /** clicks accept or reject on a pending row, then yes in the confirmation */
    private static void answer(final RecyclerView pending, final String name, int button) throws Exception {
        AppHarness.waitUntil(() -> row(pending, name) != null);
        // the row buttons ignore a click within 700 ms of the last one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The confirmation is the latest dialog, and its positive button is the yes.
        row(pending, name).findViewById(button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
