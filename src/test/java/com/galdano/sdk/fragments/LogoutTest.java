/*
 * Drives a signed-in session through the side menu item with id -16 and its confirmation dialog.
 * It then checks three things: the registered status listener heard loggedOut, the session is no
 * longer valid, and the container shows LandingFragment. A second app start takes the guest button
 * and checks guest state, PLAYING status, the hidden container, the visible guest layout and that
 * the activity finishes. AppHarness supplies the stub server, app start, sign-in and the polling
 * each step waits on.
 */
package com.galdano.sdk.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.alvevia.gametest.AppHarness;
import com.alvevia.gametest.MainActivity;
import com.galdano.sdk.R;
import com.galdano.sdk.interfaces.OnUserStatusChangeListener;
import com.galdano.sdk.managers.GaldanoApiClient;
import com.galdano.sdk.managers.GameManager;
import com.galdano.sdk.managers.SessionManager;
import com.galdano.sdk.models.GaldanoUser;
import com.galdano.sdk.models.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    @Test
    public void logoutFromTheSideMenuThenEnterAsGuest() throws Exception {
        AppHarness.startServer();
        final MainActivity main = AppHarness.startApp();
        AppHarness.signIn(main, "ana", "ana-secret");
        // Only loggedOut adds to this list, so comparing its toString with "[loggedOut]" proves
        // that callback ran exactly once.
        final List<String> events = new ArrayList<>();
        // Registered only after signIn has returned, so the list gathers just what the menu steps
        // below cause.
        GaldanoApiClient.getInstance().registerUserLogListener(new OnUserStatusChangeListener() {
            public void loggedIn(GaldanoUser user) {
            }

            public void loggedOut() {
                events.add("loggedOut");
            }

            public void unauthorized(String message) {
            }
        });

        GaldanoApiClient.getInstance().openGaldanoMenu();
        ListView menu = main.findViewById(R.id.menuList);
        int logout = 0;
        // Walks adapter positions from 0 until an item's id is -16; the found index is then both
        // the position and the id passed to the click.
        while (((MenuItem) menu.getAdapter().getItem(logout)).getId() != -16) {
            logout++;
        }
        menu.performItemClick(null, logout, logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls until LandingFragment fills the container, so the assertions below run only after
        // the sign-out has finished.
        AppHarness.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.galdanoContainer) instanceof LandingFragment);
        assertEquals("[loggedOut]", events.toString());
        assertFalse(SessionManager.getInstance().isSessionValid());

        // signed out, the player starts the game again and enters as a guest (allowGuestUsers is on
        // in the manifest): the game goes on without an account, back in KingjoyActivity
        MainActivity again = AppHarness.startApp();
        // A fresh activity from a second startApp; the guest entry must be visible before it can
        // be clicked.
        View guest = again.findViewById(R.id.guest);
        assertEquals(View.VISIBLE, guest.getVisibility());
        guest.performClick();
        assertTrue(SessionManager.getInstance().isGuest());
        assertEquals(GameManager.GameStatus.PLAYING, GameManager.gameStatus);
        assertEquals(View.GONE, again.findViewById(R.id.galdanoContainer).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.guestLayout).getVisibility());
        // The SDK activity closes itself once the guest has entered the game.
        assertTrue(again.isFinishing());
    }
}
