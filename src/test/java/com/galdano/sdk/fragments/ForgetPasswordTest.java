/*
 * Opens the password recovery form from the galdano sign-in screen and checks which recovery page
 * each kind of input loads. An email address loads the page with a mail parameter, and a plain
 * username loads it with a user parameter. The toolbar's back arrow returns to the form between
 * the two.
 */
package com.galdano.sdk.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alvevia.gametest.AppHarness;
import com.alvevia.gametest.MainActivity;
import com.galdano.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    @Test
    public void emailOrUsernameOpensTheRecoveryPage() throws Exception {
        AppHarness.startServer();
        final MainActivity main = AppHarness.startApp();
        main.findViewById(R.id.galdano).performClick();
        AppHarness.waitUntil(() -> main.findViewById(R.id.recoverPassword) != null);
        main.findViewById(R.id.recoverPassword).performClick();
        AppHarness.waitUntil(() -> main.findViewById(R.id.send) != null);

        ((EditText) main.findViewById(R.id.emailOrUsername)).setText("ana@mail.example");
        main.findViewById(R.id.send).performClick();
        AppHarness.waitUntil(() -> main.findViewById(R.id.webView) != null);
        // Robolectric's WebView shadow reports the URL that was asked for, so no page is actually
        // fetched.
        String url = shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl();
        // The URL is the assert message, so a failure prints what was loaded.
        assertTrue(url, url.endsWith("/pages/recover?mail=ana@mail.example"));

        // the toolbar's back arrow returns to the form
        ViewGroup toolbar = main.findViewById(R.id.toolbar);
        // Every ImageButton child of the toolbar is clicked; the back arrow is one of them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        AppHarness.waitUntil(() -> main.findViewById(R.id.send) != null);
        ((EditText) main.findViewById(R.id.emailOrUsername)).setText("bruno");
        main.findViewById(R.id.send).performClick();
        AppHarness.waitUntil(() -> main.findViewById(R.id.webView) != null);
        url = shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/pages/recover?user=bruno"));
    }
}
