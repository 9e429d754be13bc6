/*
 * Opens a friend's profile while the device reports no network and checks that ProfileFragment's
 * error screen shows the offline message. It then restores the network, taps retry, and expects
 * the friend's header name with the error screen hidden. setNetwork changes the shadow
 * ConnectivityManager, broadcasts CONNECTIVITY_ACTION and waits until ConnectionManager.isOnline
 * matches. Each step therefore starts with the app's online flag already updated.
 */
package com.galdano.sdk.managers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alvevia.gametest.AppHarness;
import com.alvevia.gametest.MainActivity;
import com.galdano.sdk.R;
import com.galdano.sdk.fragments.ProfileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ErrorManagerTest {
    @Test
    public void aFailedScreenShowsTheErrorScreenAndRetryLoadsIt() throws Exception {
        AppHarness.startServer();
        final MainActivity main = AppHarness.startApp();
        AppHarness.signIn(main, "ana", "ana-secret");
        main.findViewById(R.id.profileLayout).performClick();
        // Waits until the friend list holds exactly one row, the avatar clicked below.
        AppHarness.waitUntil(() -> main.findViewById(R.id.friendRecyclerView) != null
                && ((RecyclerView) main.findViewById(R.id.friendRecyclerView)).getChildCount() == 1);
        // Kept so the original network can be put back before retrying.
        NetworkInfo network = ((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        // offline, a friend's profile cannot be fetched
        setNetwork(main, null);
        // Runs the main looper a second ahead before the friend row is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((RecyclerView) main.findViewById(R.id.friendRecyclerView)).getChildAt(0).findViewById(R.id.avatar).performClick();
        AppHarness.waitUntil(() -> errorScreen(main) != null && errorScreen(main).getVisibility() == View.VISIBLE);
        assertEquals("No internet connection. Check it and try again.",
                ((TextView) errorScreen(main).findViewById(R.id.errorMessage)).getText().toString());

        setNetwork(main, network);
        errorScreen(main).findViewById(R.id.retry).performClick();
        AppHarness.waitUntil(() -> main.findViewById(R.id.headerUsername) != null
                && "bruno".equals(((TextView) main.findViewById(R.id.headerUsername)).getText().toString()));
        // A successful retry hides the error screen again.
        assertEquals(View.GONE, errorScreen(main).getVisibility());
    }

    private static View errorScreen(MainActivity main) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.galdanoContainer);
        // Null while another fragment is shown or the profile has no view yet.
        return fragment instanceof ProfileFragment && fragment.getView() != null ? fragment.getView().findViewById(R.id.errorScreen) : null;
    }

    /** the device loses or regains its network, as Android reports it */
    private static void setNetwork(MainActivity main, final NetworkInfo network) throws Exception {
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        main.getApplicationContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A null network means offline, so the flag must end false; any network means true.
        AppHarness.waitUntil(() -> ConnectionManager.isOnline == (network != null));
    }
}
