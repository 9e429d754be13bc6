/*
 * Runs the games screen on a tall phone. The filter spinner starts on the overview, which shows a
 * featured gallery with a line indicator and a popular list. The test reuses a popular row for a
 * game no friend plays and checks that nothing of the old game remains. Selecting the third filter
 * shows a grid, and its tile opens game 2's detail.
 */
package com.galdano.sdk.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvevia.gametest.AppHarness;
import com.alvevia.gametest.MainActivity;
import com.galdano.sdk.R;
import com.galdano.sdk.adapters.PopularGamesAdapter;
import com.galdano.sdk.managers.FrameManager;
import com.galdano.sdk.models.GamePopular;
import com.galdano.sdk.ui.SmartViewPager;
import com.google.gson.Gson;
import com.viewpagerindicator.LinePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
// a tall phone: the overview list lays out its popular rows under the header
@Config(qualifiers = "h1000dp")
public class GamesFragmentTest {
    @Test
    public void overviewIsTheFirstFilterAnotherFilterShowsItsGamesWhoseTileOpensTheDetail() throws Exception {
        AppHarness.startServer();
        final MainActivity main = AppHarness.startApp();
        AppHarness.signIn(main, "ana", "ana-secret");
        Screens.openMenuItem(main, -10);

        // the server's filter list starts with the overview (-1), which the spinner selects first
        AppHarness.waitUntil(() -> {
            Screens.frame(main);
            // The last popular row's text is awaited, so every section has been filled.
            return Screens.texts(Screens.current(main).getView()).contains("bruno is playing Lucky Reels");
        });
        View overview = Screens.current(main).getView();
        // The spinner comes from FrameManager, not from the fragment's view.
        Spinner filters = FrameManager.getInstance().getGamesFilterSpinner();
        assertEquals("Overview", ((TextView) filters.getSelectedView()).getText().toString());
        assertEquals(Arrays.asList("FEATURED", "NEW RELEASES", "Popular", "bruno is playing Zeus Age", "bruno is playing Lucky Reels"),
                Screens.texts(overview));
        SmartViewPager gallery = (SmartViewPager) overview.findViewById(R.id.featuredSectionGallery);
        assertEquals(2, gallery.getAdapter().getCount());
        ((LinePageIndicator) overview.findViewById(R.id.featuredSectionIndicator)).setCurrentItem(1);
        // Setting the indicator's item moves the gallery to page 1.
        assertEquals(1, gallery.getCurrentItem());
        assertEquals(View.VISIBLE, overview.findViewById(R.id.gameThumb1).getVisibility());
        // On this page only the first thumbnail is shown.
        assertEquals(View.GONE, overview.findViewById(R.id.gameThumb2).getVisibility());

        // the popular row of Zeus Age (bruno), recycled for a game no friend plays, keeps nothing of it
        View row = overview.findViewById(R.id.popularGame);
        assertEquals(View.VISIBLE, row.findViewById(R.id.friendAvatar0).getVisibility());
        GamePopular noFriends = new Gson().fromJson("{\"id\":2,\"title\":\"Gem Rows\",\"friendsCount\":0,\"friendsPlaying\":[]}", GamePopular.class);
        // Passing row as the convert view makes the adapter refill the existing view instead of
        // inflating one.
        new PopularGamesAdapter(main, new ArrayList<>(Arrays.asList(noFriends))).getView(0, row, (ViewGroup) row.getParent());
        // An empty list means the old title and "bruno is playing" text are cleared.
        assertEquals(Arrays.asList(), Screens.texts(row));
        assertEquals(View.GONE, row.findViewById(R.id.friendAvatar0).getVisibility());

        // Spinner index 2 is the "Puzzle" filter, which holds only Gem Rows.
        filters.setSelection(2);
        AppHarness.waitUntil(() -> {
            Screens.frame(main);
            GridView grid = (GridView) Screens.current(main).getView().findViewById(R.id.gamesGridView);
            // The grid replaces the overview, so the wait is for its first child.
            return grid != null && grid.getChildCount() > 0;
        });
        GridView grid = (GridView) Screens.current(main).getView().findViewById(R.id.gamesGridView);
        assertEquals("Puzzle", ((TextView) filters.getSelectedView()).getText().toString());
        assertEquals(Arrays.asList("Gem Rows"), Screens.texts(grid));
        grid.getChildAt(0).findViewById(R.id.gameThumb).performClick();
        Screens.frame(main);
        // Gem Rows is game id 2.
        assertEquals(2, ((GameTabsFragment) Screens.current(main)).getArguments().getInt("com.galdano.sdk.ARG_GAME_ID"));
    }
}
