package com.galdano.sdk.fragments;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.alvevia.gametest.AppHarness;
import com.alvevia.gametest.MainActivity;
import com.galdano.sdk.R;
import com.galdano.sdk.models.UserPrivate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentTest {
    @Test
    public void feedRowsOpenTheUsersProfileAndTheGame() throws Exception {
        AppHarness.startServer();
        final MainActivity main = AppHarness.startApp();
        AppHarness.signIn(main, "ana", "ana-secret");
        Screens.openMenuItem(main, -11);

        // ana's and her friend bruno's activities, newest first
        AppHarness.waitUntil(() -> {
            Screens.frame(main);
            return Screens.texts(Screens.current(main).getView()).size() == 2;
        });
        RecyclerView rows = (RecyclerView) main.findViewById(R.id.communityList);
        assertEquals(Arrays.asList("won the jackpot", "reached level 10"), Screens.texts(rows));

        rows.getChildAt(0).findViewById(R.id.avatar).performClick();
        Screens.frame(main);
        UserPrivate user = Screens.current(main).getArguments().getParcelable("com.galdano.sdk.ARG_USER");
        assertEquals(ProfileFragment.class, Screens.current(main).getClass());
        assertEquals("bruno", user.getGaldanoNickname());

        main.onBackPressed();
        AppHarness.waitUntil(() -> {
            Screens.frame(main);
            return Screens.current(main) instanceof CommunityFragment && Screens.texts(Screens.current(main).getView()).size() == 2;
        });
        ((RecyclerView) main.findViewById(R.id.communityList)).getChildAt(1).findViewById(R.id.gameThumb).performClick();
        Screens.frame(main);
        assertEquals(1, Screens.current(main).getArguments().getInt("com.galdano.sdk.ARG_GAME_ID"));
        assertEquals(GameTabsFragment.class, Screens.current(main).getClass());
    }
}
