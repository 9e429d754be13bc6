/*
 * Signs in as ana, then makes each GaldanoApiClient call a host game can make against the test
 * platform server and checks the text its listener produced. Every call gets a new Answer whose
 * get() waits for a listener callback, so the calls run one after another. This order matters,
 * because the invite must land before the second invite list is requested. The test ends by
 * opening and closing the drawer menu, then logging out; the logout must notify the registered
 * listener, end the session and bring back the landing fragment.
 */
package com.galdano.sdk.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvevia.gametest.AppHarness;
import com.alvevia.gametest.MainActivity;
import com.galdano.sdk.R;
import com.galdano.sdk.fragments.LandingFragment;
import com.galdano.sdk.interfaces.FriendsListListener;
import com.galdano.sdk.interfaces.GaldanoUserListener;
import com.galdano.sdk.interfaces.InviteXplayerListener;
import com.galdano.sdk.interfaces.OnUserStatusChangeListener;
import com.galdano.sdk.interfaces.SendMessageListener;
import com.galdano.sdk.interfaces.XplayersToInviteListener;
import com.galdano.sdk.models.GaldanoFriendsList;
import com.galdano.sdk.models.GaldanoUser;
import com.galdano.sdk.models.XplayerToInvite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HostSdkCallsTest {
    @Test
    public void theCallsAHostMakesReachTheServerAndAnswerTheirListeners() throws Exception {
        AppHarness.startServer();
        final MainActivity main = AppHarness.startApp();
        AppHarness.signIn(main, "ana", "ana-secret");
        GaldanoApiClient client = GaldanoApiClient.getInstance();

        // One Answer per call: get() returns the first text written, so a reused Answer would
        // return the old answer at once.
        Answer friends = new Answer();
        client.getGaldanoFriends("bruno", 10, 0, friends);
        assertEquals("[ana]", friends.get());
        Answer toInvite = new Answer();
        client.getXplayersToInvite(toInvite);
        // The server lists every account that is not ana, not her friend and not already holding a
        // request from her; in the seed data carla is the only such account.
        assertEquals("[carla]", toInvite.get());
        Answer invite = new Answer();
        client.inviteXplayer("carla", invite);
        assertEquals("ok", invite.get());
        // carla now has ana's request, so she is no longer one to invite
        Answer toInviteNow = new Answer();
        client.getXplayersToInvite(toInviteNow);
        assertEquals("[]", toInviteNow.get());
        Answer message = new Answer();
        client.sendMessage("bruno", "Rematch", "Tonight?", 2, message);
        assertEquals("ok", message.get());
        Answer toNobody = new Answer();
        client.sendMessage("nobody", "Rematch", "Tonight?", 2, toNobody);
        // An unknown recipient comes back through onError, which prefixes the server's message
        // with "error: ".
        assertEquals("error: The account does not exist", toNobody.get());
        Answer me = new Answer();
        client.getGaldanoUser(me);
        // Nickname and balance joined by a space, as the GaldanoUser overload of onSuccess builds
        // them.
        assertEquals("ana 3000", me.get());

        client.openGaldanoMenu();
        AppHarness.settleDrawer(main);
        assertTrue(FrameManager.getInstance().isDrawerOpen());
        client.closeGaldanoMenu();
        AppHarness.settleDrawer(main);
        assertFalse(FrameManager.getInstance().isDrawerOpen());

        Answer logout = new Answer();
        // Registered before logout so the loggedOut callback reaches this Answer.
        client.registerUserLogListener(logout);
        client.logout(main);
        // Read straight from the field without waiting, so loggedOut must already have been called
        // when logout returns.
        assertEquals("logged out", logout.text);
        assertFalse(SessionManager.getInstance().isSessionValid());
        AppHarness.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.galdanoContainer) instanceof LandingFragment);
    }

    /** A host's listener for every call: keeps the answer as text. */
    private static class Answer implements FriendsListListener, XplayersToInviteListener, InviteXplayerListener,
            SendMessageListener, GaldanoUserListener, OnUserStatusChangeListener {
        /**
         * Written by whichever thread runs the listener and polled by the test thread, hence
         * volatile; null means no answer yet.
         */
        volatile String text;

        /**
         * Blocks through AppHarness.waitUntil until any callback has set text.
         */
        String get() throws Exception {
            AppHarness.waitUntil(() -> text != null);
            return text;
        }

        public void onSuccess(GaldanoFriendsList list) {
            List<String> names = new ArrayList<>();
            for (GaldanoUser user : list.getFriends()) {
                names.add(user.getGaldanoNickname());
            }
            text = names.toString();
        }

        public void onSuccess(List<XplayerToInvite> list) {
            List<String> names = new ArrayList<>();
            for (XplayerToInvite xplayer : list) {
                names.add(xplayer.getGaldanoNickname());
            }
            text = names.toString();
        }

        /**
         * Shared by the invite and send-message listeners, which both succeed without data.
         */
        public void onSuccess() {
            text = "ok";
        }

        public void onSuccess(GaldanoUser user) {
            text = user.getGaldanoNickname() + " " + user.getBalance();
        }

        public void onError(String message) {
            text = "error: " + message;
        }

        /**
         * loggedIn and unauthorized leave text null, so get() would keep waiting if only these
         * were called.
         */
        public void loggedIn(GaldanoUser user) {
        }

        public void loggedOut() {
            text = "logged out";
        }

        public void unauthorized(String message) {
        }
    }
}
