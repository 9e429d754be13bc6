/*
 * Exercises KingjoyActivity as the bridge Unity calls. User info is null before sign-in and a
 * query string after it, and cgInitDelegate names the object and method that receive loginSuccess.
 * Key events are routed to the UnityPlayer in KingjoyActivity.unityPlayer, and back closes the SDK
 * menu. doLogout clears the in-memory session and the saved one, after which doLogin opens
 * MainActivity again.
 */
package com.alvevia.gametest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.galdano.sdk.R;
import com.galdano.sdk.managers.FrameManager;
import com.galdano.sdk.managers.GaldanoApiClient;
import com.galdano.sdk.managers.SessionManager;
import com.galdano.sdk.utils.PrefsUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    @Test
    public void unityCallsReachTheSdkAndItsAnswersGoWhereUnityAsked() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.startApp();
        KingjoyActivity kingjoy = KingjoyActivity.kingjoyActivity;
        assertNull(kingjoy.cgGetUserInfo());
        assertEquals(AndroidDevicesInfo.instance().getDevicesInfo(), kingjoy.getDevicesInfo());
        assertTrue(kingjoy.getDevicesInfo().startsWith("deviceId=0123456789abcdef&"));

        kingjoy.cgInitDelegate("GameRoot", "OnGaldano");
        AppHarness.signIn(main, "ana", "ana-secret");
        AppHarness.waitUntil(() -> !UnityPlayer.messages.isEmpty());
        assertArrayEquals(new String[]{"GameRoot", "OnGaldano", "loginSuccess"}, UnityPlayer.messages.get(0));
        // The empty type and channelId values still appear as keys with nothing after the equals
        // sign.
        assertEquals("type=&id=1&userName=ana&token=1&channelId=", kingjoy.cgGetUserInfo());

        final List<KeyEvent> toUnity = new ArrayList<>();
        // a player that keeps the key events handed to it
        KingjoyActivity.unityPlayer = new UnityPlayer(kingjoy) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                return toUnity.add(event);
            }
        };
        KeyEvent multiple = new KeyEvent(0, "ab", 0, 0);
        // A KeyEvent built from a string has action ACTION_MULTIPLE; only that event reaches the
        // player, and the ACTION_DOWN for A below is not forwarded.
        assertTrue(kingjoy.dispatchKeyEvent(multiple));
        kingjoy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertEquals(Collections.singletonList(multiple), toUnity);

        // back reaches the SDK, which closes its open menu
        GaldanoApiClient.getInstance().openGaldanoMenu();
        AppHarness.settleDrawer(main);
        // The drawer state is read only after AppHarness.settleDrawer, both after opening and
        // after closing.
        assertTrue(FrameManager.getInstance().isDrawerOpen());
        kingjoy.onBackPressed();
        AppHarness.settleDrawer(main);
        assertFalse(FrameManager.getInstance().isDrawerOpen());

        // the game's logout ends the session here; the next login opens the sign-in screen
        shadowOf(kingjoy).clearNextStartedActivities();
        kingjoy.doLogout();
        assertFalse(SessionManager.getInstance().isSessionValid());
        // An empty saved USER_SESSION shows logout also cleared the stored session, not just the
        // one in memory.
        assertEquals("", PrefsUtil.readString(kingjoy, "PREFS_GALDANO", "USER_SESSION", ""));
        assertNull(kingjoy.cgGetUserInfo());
        kingjoy.doLogin();
        assertEquals(MainActivity.class.getName(), shadowOf(kingjoy).getNextStartedActivity().getComponent().getClassName());
    }
}
