/*
 * Tests AddFriendDialog, opened from the friends tabs' menu. Closing the dialog while its answer
 * is still outstanding must not make an EventBus handler throw. A too-short name is refused before
 * any request, while an unknown account and a sent request are reported in extraMessage. After
 * signing out and back in as carla, ana's request appears in carla's pending list.
 */
package com.galdano.sdk.dialogs;

import static com.galdano.sdk.fragments.FriendsTabsFragmentTest.count;
import static com.galdano.sdk.fragments.FriendsTabsFragmentTest.list;
import static com.galdano.sdk.fragments.Screens.openMenuItem;
import static com.galdano.sdk.fragments.FriendsTabsFragmentTest.row;
import static com.galdano.sdk.fragments.FriendsTabsFragmentTest.tabs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvevia.gametest.AppHarness;
import com.alvevia.gametest.MainActivity;
import com.galdano.sdk.R;
import com.galdano.sdk.fragments.FriendsTabsFragment;
import com.galdano.stubs.server.PlatformServer;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AddFriendDialogTest {
    @Test
    public void theInvitedUserSeesTheRequestAsPending() throws Exception {
        PlatformServer server = AppHarness.startServer();
        MainActivity main = AppHarness.startApp();
        AppHarness.signIn(main, "ana", "ana-secret");
        openMenuItem(main, -12);
        FriendsTabsFragment tabs = tabs(main);

        // the back key closes an invite whose answer the server holds; that answer then throws
        // nothing (EventBus logs what a handler throws)
        shadowOf(main).clickMenuItem(R.id.add_friend);
        AppHarness.waitUntil(() -> tabs.getChildFragmentManager().findFragmentByTag("addFriendDialog") != null);
        AddFriendDialog closed = (AddFriendDialog) tabs.getChildFragmentManager().findFragmentByTag("addFriendDialog");
        // The dialog must be gone before this block ends, so the answer to the invite is handled
        // only after the dialog has closed.
        synchronized (server) {
            invite(closed.getView(), "nobody");
            closed.getDialog().onBackPressed();
            AppHarness.waitUntil(() -> tabs.getChildFragmentManager().findFragmentByTag("addFriendDialog") == null);
        }
        // The log entry under tag Axeso5 shows the "does not exist" answer was delivered after the
        // close; assertNoHandlerThrew then checks that handling it threw nothing.
        AppHarness.waitUntil(() -> ShadowLog.getLogsForTag("Axeso5").stream().anyMatch(log -> "The account does not exist".equals(log.msg)));
        AppHarness.assertNoHandlerThrew();

        shadowOf(main).clickMenuItem(R.id.add_friend);
        AppHarness.waitUntil(() -> tabs.getChildFragmentManager().findFragmentByTag("addFriendDialog") != null);
        final View dialog = ((AddFriendDialog) tabs.getChildFragmentManager().findFragmentByTag("addFriendDialog")).getView();
        final TextView extraMessage = dialog.findViewById(R.id.extraMessage);

        // "abc" is refused locally, with the error set on the friendId field that invite returns.
        assertEquals("Enter a valid username.", invite(dialog, "abc").getError().toString());
        invite(dialog, "nobody");
        AppHarness.waitUntil(() -> extraMessage.getVisibility() == View.VISIBLE);
        assertEquals("The account does not exist", extraMessage.getText().toString());
        invite(dialog, "carla");
        AppHarness.waitUntil(() -> "Friend request sent.".equals(extraMessage.getText().toString()));
        dialog.findViewById(R.id.acceptAction).performClick();

        // carla signs in and finds ana among the pending requests
        openMenuItem(main, -16);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.waitUntil(() -> main.findViewById(R.id.galdano) != null);
        AppHarness.signIn(main, "carla", "carla-secret");
        openMenuItem(main, -12);
        final RecyclerView pending = list(tabs(main), 1, R.id.pendingFriendsListView);
        // The pending list must hold exactly one row, and it must be ana's.
        AppHarness.waitUntil(() -> count(pending) == 1 && row(pending, "ana") != null);
    }

    /**
     * Types a name into friendId and presses accept, returning the field so callers can read its
     * error.
     */
    private static EditText invite(View dialog, String name) {
        EditText friendId = dialog.findViewById(R.id.friendId);
        friendId.setText(name);
        dialog.findViewById(R.id.acceptAction).performClick();
        return friendId;
    }
}
