/*
 * Places a GaldanoButton over the host's game view and checks its unread badge. The badge is
 * hidden before anyone signs in and shows 4 once bruno has signed in. Tapping the button opens the
 * drawer menu.
 */
package com.galdano.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.alvevia.gametest.AppHarness;
import com.alvevia.gametest.KingjoyActivity;
import com.alvevia.gametest.MainActivity;
import com.galdano.sdk.R;
import com.galdano.sdk.managers.FrameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GaldanoButtonTest {
    @Test
    public void aButtonOverTheGameShowsTheUnreadCountAndOpensTheMenu() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.startApp();
        // placed by the host over its game view
        GaldanoButton button = new GaldanoButton(KingjoyActivity.kingjoyActivity, GaldanoButton.COLOR_GREEN);
        KingjoyActivity.unityPlayer.addView(button);
        final TextView badge = (TextView) button.findViewById(R.id.notifier);
        assertEquals(View.GONE, badge.getVisibility());

        // bruno: 2 news, 1 event and carla's friend request unread; the guest's earlier answer shows 3
        AppHarness.signIn(main, "bruno", "bruno-secret");
        // Waits for the text 4 as well as visibility, since an earlier answer can show a different
        // count first.
        AppHarness.waitUntil(() -> badge.getVisibility() == View.VISIBLE && "4".equals(badge.getText().toString()));

        button.findViewById(R.id.button).performClick();
        AppHarness.settleDrawer(main);
        assertTrue(FrameManager.getInstance().isDrawerOpen());
    }
}
