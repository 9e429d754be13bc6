/*
 * Starts the app as Android would: KingjoyActivity launches MainActivity, which opens on
 * LandingFragment. A real touch on the "Sign in with Galdano" button is then routed through the
 * window, and SignInAxesoFragment must replace the landing screen.
 */
package com.alvevia.gametest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galdano.ghollywood.zeusage.R;
import com.galdano.sdk.fragments.LandingFragment;
import com.galdano.sdk.fragments.SignInAxesoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void kingjoyOpensMainActivityWhichShowsTheLandingScreen() {
        KingjoyActivity kingjoy = Robolectric.buildActivity(KingjoyActivity.class).setup().get();
        Intent login = shadowOf(kingjoy).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, login).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.galdanoContainer) instanceof LandingFragment);

        // a finger on the centre of "Sign in with Galdano" reaches it through the window
        View galdano = main.findViewById(R.id.galdano);
        // getLocationInWindow gives the view's top-left corner in window coordinates, and adding
        // half its size gives its centre; a 200x60 view at (40, 300) is touched at (140, 330).
        int[] at = new int[2];
        galdano.getLocationInWindow(at);
        float x = at[0] + galdano.getWidth() / 2f;
        float y = at[1] + galdano.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Dispatching through the decor view, rather than calling performClick, checks that the
        // touch actually reaches the button through the view hierarchy.
        View window = main.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // An UP at the same point 50 ms after the DOWN completes the tap.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper runs the posted click and the fragment change it causes before
        // the container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.galdanoContainer) instanceof SignInAxesoFragment);
    }
}
