/*
 * Signs in through Facebook with an account the server does not know. The name chooser dialog
 * opens, and a taken name brings up suggestions. The first suggestion is picked and confirmed. The
 * test then checks that the session holds that name, that a loginSuccess message reaches
 * UnityPlayer, and that the activity finishes.
 */
package com.galdano.sdk.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alvevia.gametest.AppHarness;
import com.alvevia.gametest.MainActivity;
import com.galdano.sdk.R;
import com.galdano.sdk.managers.SessionManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FacebookSignInTest {
    @Test
    public void unknownFacebookAccountPicksASuggestedNameAndSignsIn() throws Exception {
        AppHarness.startServer();
        final MainActivity main = AppHarness.startApp();
        main.findViewById(R.id.facebook).performClick();

        // the server doesn't know this Facebook account (-101): the name chooser opens
        AppHarness.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.validator) != null);
        final AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) chooser.findViewById(R.id.username)).setText("bruno");
        chooser.findViewById(R.id.validator).performClick();
        // The main looper's clock is moved 333 ms before the wait for the suggestions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(333));
        AppHarness.waitUntil(() -> chooser.findViewById(R.id.suggestions).getVisibility() == View.VISIBLE);
        RadioButton suggestion = chooser.findViewById(R.id.suggestion1);
        // "bruno" is taken, so the first suggestion offered is "bruno1".
        assertEquals("bruno1", suggestion.getText().toString());
        suggestion.performClick();
        // The positive button confirms the selected suggestion instead of the typed text.
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        AppHarness.waitUntil(() -> SessionManager.getInstance().isSessionValid());
        assertEquals("bruno1", SessionManager.getInstance().getSessionUserNickname());
        AppHarness.waitUntil(() -> !UnityPlayer.messages.isEmpty());
        // The first message sent to UnityPlayer must carry loginSuccess at index 2.
        assertEquals("loginSuccess", UnityPlayer.messages.get(0)[2]);
        // After the sign-in, the activity finishes.
        assertTrue(main.isFinishing());
    }
}
