/*
 * Walks the sign-up form against the stub server, from the start screen through the galdano and
 * signUpAxeso buttons. It checks the server-side email and username checks that run when a field
 * loses focus, then submits and signs in with the new account. Each check moves focus from the
 * edited field to password to set it off. waitUntil then waits for the server's reply to appear as
 * a field error or a dialog.
 */
package com.galdano.sdk.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.alvevia.gametest.AppHarness;
import com.alvevia.gametest.MainActivity;
import com.galdano.sdk.R;
import com.galdano.sdk.managers.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    @Test
    public void fieldChecksThenSignUpThenTheNewAccountSignsIn() throws Exception {
        AppHarness.startServer();
        final MainActivity main = AppHarness.startApp();
        main.findViewById(R.id.galdano).performClick();
        // The sign-up entry exists only once the screen holding it is in place, so the view itself
        // is polled.
        AppHarness.waitUntil(() -> main.findViewById(R.id.signUpAxeso) != null);
        main.findViewById(R.id.signUpAxeso).performClick();
        AppHarness.waitUntil(() -> main.findViewById(R.id.signUp) != null);
        EditText username = main.findViewById(R.id.username);
        final EditText email = main.findViewById(R.id.email);
        EditText password = main.findViewById(R.id.password);

        // a taken email is reported when the field loses focus
        email.setText("ana@mail.example");
        email.requestFocus();
        // Moving focus away from email is what starts its check; setting the text alone does not.
        password.requestFocus();
        AppHarness.waitUntil(() -> email.getError() != null);
        assertEquals("This email is already in use", email.getError().toString());

        // a taken username offers the server's suggestions, the free email's name first
        email.setText("dora@mail.example");
        username.setText("bruno");
        username.requestFocus();
        password.requestFocus();
        // Waits for the support-library AlertDialog to be both the latest dialog and showing,
        // since the suggestions come back asynchronously.
        AppHarness.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog suggestions = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("dora", suggestions.getListView().getAdapter().getItem(0));
        // Picking a suggestion writes it into the username field.
        suggestions.getListView().performItemClick(null, 0, 0);
        assertEquals("dora", username.getText().toString());

        password.setText("dora-secret");
        ((EditText) main.findViewById(R.id.repeatPassword)).setText("dora-secret");
        main.findViewById(R.id.signUp).performClick();
        // A successful sign-up returns to LandingFragment and shows the validate-email message.
        AppHarness.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.galdanoContainer) instanceof LandingFragment);
        assertTrue(AppHarness.dialogShows(main.getString(R.string.sign_up_successful_validate_email)));

        // Signing in with the new credentials shows the account exists on the server.
        AppHarness.signIn(main, "dora", "dora-secret");
        assertEquals("dora", SessionManager.getInstance().getSessionUserNickname());
    }
}
