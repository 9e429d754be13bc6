package com.alvevia.gametest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galdano.ghollywood.zeusage.R;
import com.galdano.sdk.fragments.LandingFragment;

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
    }
}
