/*
 * Signs in through Google with an account the server does not know, using the name chooser dialog.
 * The first check of "player" is held by the server while the field is edited to a taken name. The
 * late answer must not mark the edited name as accepted, so the button keeps its validation label.
 * A second check of "player" turns the button to yes, and confirming signs in. nameCheck finds the
 * checking thread by its stack so the test can wait for it.
 */
package com.galdano.sdk.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.alvevia.gametest.AppHarness;
import com.alvevia.gametest.MainActivity;
import com.galdano.sdk.R;
import com.galdano.sdk.managers.SessionManager;
import com.galdano.stubs.server.PlatformServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {
    @Test
    public void unknownGoogleAccountChecksAFreeNameAndSignsIn() throws Exception {
        PlatformServer server = AppHarness.startServer();
        final MainActivity main = AppHarness.startApp();
        main.findViewById(R.id.google).performClick();

        // the server doesn't know this Google account (-101): the name chooser opens
        AppHarness.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.validator) != null);
        final AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();

        // "player" is checked, and edited to a taken name before the server's answer comes (it holds it)
        EditText username = chooser.findViewById(R.id.username);
        username.setText("player");
        Thread check;
        // Holding the server's monitor keeps the check of "player" from getting its answer.
        synchronized (server) {
            chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(333));
            // The wait ends once a thread is inside validateUsernameSync, which has already read
            // "player".
            AppHarness.waitUntil(() -> nameCheck() != null);
            check = nameCheck();
            // The field is changed while that answer is pending.
            username.setText("bruno");
        }
        // Leaving the block releases the server; join waits until the held check finishes.
        check.join();
        // Running the main looper lets whatever the check posted take effect.
        shadowOf(Looper.getMainLooper()).idle();
        // The answer was for "player", but the field now says "bruno", so the button must not turn
        // to yes.
        assertEquals(main.getString(R.string.sign_up_username_picker_validation), chooser.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        ((EditText) chooser.findViewById(R.id.username)).setText("player");
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(333));
        // A free name turns the positive button's label to yes, and the next click confirms it.
        AppHarness.waitUntil(() -> main.getString(R.string.generic_yes).equals(chooser.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString()));
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        AppHarness.waitUntil(() -> SessionManager.getInstance().isSessionValid());
        // The confirmed name, not "bruno", becomes the session nickname.
        assertEquals("player", SessionManager.getInstance().getSessionUserNickname());
        AppHarness.waitUntil(() -> !UnityPlayer.messages.isEmpty());
        assertEquals("loginSuccess", UnityPlayer.messages.get(0)[2]);
        assertTrue(main.isFinishing());
    }

    /** the thread that asks the server about the chooser's name, once it has read the name */
    private static Thread nameCheck() {
        // Every live thread's stack is scanned, and the first thread with a validateUsernameSync
        // frame is returned.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getMethodName().equals("validateUsernameSync")) {
                    return thread.getKey();
                }
            }
        }
        // Null while no check is running keeps the caller's wait polling.
        return null;
    }
}
