/*
 * Walks the platform sign-in on SignInAxesoFragment. An empty password is refused before any
 * request, and a wrong one shows the server's message while the screen stays. The right password
 * stores the session, sends loginSuccess to Unity and finishes MainActivity. A new SessionManager
 * built from the same preferences then acts as a restart: starting the app again must finish at
 * once, report the saved user and leave the game status at PLAYING.
 */
package com.alvevia.gametest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.galdano.ghollywood.zeusage.R;
import com.galdano.sdk.fragments.SignInAxesoFragment;
import com.galdano.sdk.managers.GameManager;
import com.galdano.sdk.managers.SessionManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Test
    public void platformAccountSignsInAndASavedSessionIsReportedAtOnce() throws Exception {
        AppHarness.startServer();
        final MainActivity main = AppHarness.startApp();
        main.findViewById(R.id.galdano).performClick();
        AppHarness.waitUntil(() -> main.findViewById(R.id.login) != null);
        EditText username = main.findViewById(R.id.username);
        EditText password = main.findViewById(R.id.password);

        // an empty field is refused before any request
        username.setText("ana");
        main.findViewById(R.id.login).performClick();
        // Only the username is filled, so validation sets an error on the password field and shows
        // the no-empty-fields dialog, which is dismissed before the next attempt.
        assertNotNull(password.getError());
        assertTrue(AppHarness.dialogShows(main.getString(R.string.validation_sign_in_no_empty_fields)));
        ShadowDialog.getLatestDialog().dismiss();

        // a wrong password shows the server's message and the screen stays
        password.setText("wrong");
        main.findViewById(R.id.login).performClick();
        AppHarness.waitUntil(() -> AppHarness.dialogShows("Wrong username or password"));
        assertFalse(SessionManager.getInstance().isSessionValid());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.galdanoContainer) instanceof SignInAxesoFragment);

        password.setText("ana-secret");
        main.findViewById(R.id.login).performClick();
        // A non-empty bundles map is used as the signal that sign-in has completed.
        AppHarness.waitUntil(() -> !KingjoyActivity.purchaseBundles.isEmpty());
        assertEquals("ana", SessionManager.getInstance().getSessionUserNickname());
        // The third element of a UnityPlayer message is the message text; the last one sent must
        // be loginSuccess.
        assertEquals("loginSuccess", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[2]);
        assertTrue(main.isFinishing());

        // a saved session: after a restart (a new SessionManager reads the preferences) the next
        // launch reports the user at once and the game goes on
        SessionManager.instance = new SessionManager(RuntimeEnvironment.getApplication());
        // Clearing the messages makes index 0 below the report from this launch only.
        UnityPlayer.messages.clear();
        assertTrue(AppHarness.startApp().isFinishing());
        assertEquals("ana", SessionManager.getInstance().getSessionUserNickname());
        assertEquals("loginSuccess", UnityPlayer.messages.get(0)[2]);
        assertEquals(GameManager.GameStatus.PLAYING, GameManager.gameStatus);
    }
}
