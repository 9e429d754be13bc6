package com.galdano.sdk.fragments;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alvevia.gametest.AppHarness;
import com.alvevia.gametest.MainActivity;
import com.galdano.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge")
public class GamesFragmentTabletTest {
    @Test
    public void tabletOverviewShowsTheSectionsInRowsWhoseTileOpensTheDetail() throws Exception {
        AppHarness.startServer();
        final MainActivity main = AppHarness.startApp();
        AppHarness.signIn(main, "ana", "ana-secret");
        Screens.openMenuItem(main, -10);

        AppHarness.waitUntil(() -> {
            Screens.frame(main);
            RecyclerView popular = (RecyclerView) Screens.current(main).getView().findViewById(R.id.popularSectionRecyclerView);
            return popular != null && popular.getChildCount() > 0;
        });
        View overview = Screens.current(main).getView();
        assertEquals(Arrays.asList("FEATURED", "NEW RELEASES", "Popular", "bruno is playing Zeus Age", "bruno is playing Lucky Reels"),
                Screens.texts(overview));
        RecyclerView featured = (RecyclerView) overview.findViewById(R.id.featuredSectionRecyclerView);
        assertEquals(2, featured.getChildCount());
        assertEquals(2, ((RecyclerView) overview.findViewById(R.id.middleSectionRecyclerView)).getChildCount());

        featured.getChildAt(1).findViewById(R.id.gameThumb).performClick();
        Screens.frame(main);
        assertEquals(2, ((GameTabsFragment) Screens.current(main)).getArguments().getInt("com.galdano.sdk.ARG_GAME_ID"));
    }
}
