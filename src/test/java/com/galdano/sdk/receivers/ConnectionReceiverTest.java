/*
 * Switches Robolectric's active network and sends the connectivity broadcast to check that
 * ConnectionManager.isOnline follows it. A login tapped while offline must show the no-signal
 * error, leave no session and send no request to the server. Back online, the periodic requests
 * must run, seen through aXcashEnabled and the game access timestamp.
 */
package com.galdano.sdk.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.alvevia.gametest.AppHarness;
import com.alvevia.gametest.MainActivity;
import com.galdano.sdk.R;
import com.galdano.sdk.managers.ConnectionManager;
import com.galdano.sdk.managers.GaldanoManager;
import com.galdano.sdk.managers.SessionManager;
import com.galdano.sdk.utils.PrefsUtil;
import com.galdano.stubs.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectionReceiverTest {
    /**
     * Robolectric's application, used both for the connectivity shadow and for sending the
     * broadcast.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void offlineRequestsAnswerNoSignalAndSendNothingAndBackOnlineThePeriodicRequestsRun() throws Exception {
        PlatformServer server = AppHarness.startServer();
        // The network is removed before the app starts, so the app starts offline.
        setNetwork(null);
        final MainActivity main = AppHarness.startApp();
        assertFalse(ConnectionManager.isOnline);

        main.findViewById(R.id.galdano).performClick();
        AppHarness.waitUntil(() -> main.findViewById(R.id.login) != null);
        ((EditText) main.findViewById(R.id.username)).setText("ana");
        ((EditText) main.findViewById(R.id.password)).setText("ana-secret");
        // Count taken just before the tap; an equal count afterwards shows the offline login sent
        // nothing.
        int sent = server.getRequestCount();
        main.findViewById(R.id.login).performClick();
        // Runs the main looper's queued work so the error dialog exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        AppHarness.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        assertTrue(texts.contains(app.getString(R.string.error_no_internet_signal)));
        assertFalse(SessionManager.getInstance().isSessionValid());
        assertEquals(sent, server.getRequestCount());

        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Both the AxCash flag and a positive game-access timestamp must appear before the online
        // state is checked.
        AppHarness.waitUntil(() -> GaldanoManager.aXcashEnabled
                && PrefsUtil.readLong(main, "PREFS_GALDANO", "com.galdano.sdk.PREFS_GAME_ACCESS_TIMESTAMP", 0L) > 0);
        assertTrue(ConnectionManager.isOnline);

        // setNetwork idles the main looper after the broadcast, so isOnline is already false when
        // it is read.
        setNetwork(null);
        assertFalse(ConnectionManager.isOnline);
        server.stop();
    }

    /** Switches the active network (null: none) and broadcasts the change, as Android does. */
    private void setNetwork(NetworkInfo network) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Robolectric delivers the broadcast through the main looper, so idling it runs the
        // receiver before this method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
