/*
 * Runs the games overview with the xlarge qualifier, where each section is a RecyclerView. It
 * checks the section texts and that the featured and middle sections each lay out two tiles. It
 * binds a popular card of Zeus Age again for a game no friend plays; the card must keep no friend
 * text or avatar. It then checks that the second featured tile opens game 2.
 */
package com.galdano.sdk.fragments;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alvevia.gametest.AppHarness;
import com.alvevia.gametest.MainActivity;
import com.galdano.sdk.R;
import com.galdano.sdk.adapters.PopularGamesRecyclerListAdapter;
import com.galdano.sdk.models.GamePopular;
import com.google.gson.Gson;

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

        // The popular section fills in last, so its first laid-out child ends the wait.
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

        // the popular card of Zeus Age (bruno), recycled for a game no friend plays, keeps nothing of it
        RecyclerView popular = (RecyclerView) overview.findViewById(R.id.popularSectionRecyclerView);
        RecyclerView.ViewHolder card = popular.getChildViewHolder(popular.getChildAt(0));
        // Before being reused, the card shows bruno's avatar.
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.friendAvatar0).getVisibility());
        GamePopular noFriends = new Gson().fromJson("{\"id\":2,\"title\":\"Gem Rows\",\"friendsCount\":0,\"friendsPlaying\":[]}", GamePopular.class);
        // A fresh adapter binding position 0 into the existing holder imitates recycling.
        new PopularGamesRecyclerListAdapter(main, Arrays.asList(noFriends)).bindViewHolder(card, 0);
        assertEquals(Arrays.asList(), Screens.texts(card.itemView));
        // The avatar must be hidden, not just emptied.
        assertEquals(View.GONE, card.itemView.findViewById(R.id.friendAvatar0).getVisibility());

        featured.getChildAt(1).findViewById(R.id.gameThumb).performClick();
        Screens.frame(main);
        // The second featured tile carries game id 2.
        assertEquals(2, ((GameTabsFragment) Screens.current(main)).getArguments().getInt("com.galdano.sdk.ARG_GAME_ID"));
    }
}
