/*
 * Tests the user search dialog opened from the profile screen. Closing it while the server still
 * holds its answer must not make a handler throw. An unknown name shows "No user found.", and a
 * known name shows a result whose link opens that user's profile. Add friend opened from there is
 * prefilled with her name. The helpers poll for tagged dialogs and read the profile header, so
 * waitUntil can wait on them.
 */
package com.galdano.sdk.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvevia.gametest.AppHarness;
import com.alvevia.gametest.MainActivity;
import com.galdano.sdk.R;
import com.galdano.sdk.fragments.ProfileFragment;
import com.galdano.stubs.server.PlatformServer;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SearchUserDialogTest {
    @Test
    public void searchFindsAUserAndOpensTheProfile() throws Exception {
        PlatformServer server = AppHarness.startServer();
        final MainActivity main = AppHarness.startApp();
        AppHarness.signIn(main, "ana", "ana-secret");
        main.findViewById(R.id.profileLayout).performClick();
        AppHarness.waitUntil(() -> header(main).equals("ana"));

        // the back key closes a search whose answer the server holds; that answer then throws
        // nothing (EventBus logs what a handler throws)
        shadowOf(main).clickMenuItem(R.id.search_user);
        // The helper polls for the tag because the dialog fragment may not be added yet when the
        // menu click returns.
        DialogFragment closed = dialog(main, "searchUserDialog");
        // The dialog must be gone before this block ends, so the answer to the search is handled
        // only after the dialog has closed.
        synchronized (server) {
            search(closed.getView(), "nobody");
            closed.getDialog().onBackPressed();
            AppHarness.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("searchUserDialog") == null);
        }
        // The "No user found." entry under tag PlayHub shows the late answer was delivered; the
        // next line checks that handling it threw nothing.
        AppHarness.waitUntil(() -> ShadowLog.getLogsForTag("PlayHub").stream().anyMatch(log -> "No user found.".equals(log.msg)));
        AppHarness.assertNoHandlerThrew();

        shadowOf(main).clickMenuItem(R.id.search_user);
        final View dialog = dialog(main, "searchUserDialog").getView();
        final TextView message = dialog.findViewById(R.id.extraMessage);
        search(dialog, "nobody");
        AppHarness.waitUntil(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("No user found.", message.getText().toString());
        search(dialog, "carla");
        AppHarness.waitUntil(() -> dialog.findViewById(R.id.result).getVisibility() == View.VISIBLE);
        // Moves Robolectric's main-looper clock forward one second, running whatever falls due,
        // before the profile link is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.findViewById(R.id.linkToProfile).performClick();
        AppHarness.waitUntil(() -> header(main).equals("carla"));

        // carla is no friend: add friend offers her name
        shadowOf(main).clickMenuItem(R.id.add_friend);
        EditText friendId = dialog(main, "addFriendDialog").getView().findViewById(R.id.friendId);
        assertEquals("carla", friendId.getText().toString());
        // Once add friend is open, the search dialog is no longer present.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("searchUserDialog") == null);
    }

    private static void search(View dialog, String name) {
        ((EditText) dialog.findViewById(R.id.searchBox)).setText(name);
        dialog.findViewById(R.id.acceptAction).performClick();
    }

    /**
     * Polls until a fragment with the tag exists, then casts it; a non-DialogFragment under that
     * tag would throw ClassCastException.
     */
    private static DialogFragment dialog(final MainActivity main, final String tag) throws Exception {
        AppHarness.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Returns the header username only when the container holds a ProfileFragment whose view
     * exists; otherwise it returns "", so the equals checks keep polling.
     */
    private static String header(MainActivity main) {
        Fragment profile = main.getSupportFragmentManager().findFragmentById(R.id.galdanoContainer);
        return profile instanceof ProfileFragment && profile.getView() != null
                ? ((TextView) profile.getView().findViewById(R.id.headerUsername)).getText().toString() : "";
    }
}
