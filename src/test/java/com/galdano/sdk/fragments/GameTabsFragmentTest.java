/*
 * Opens the game detail screen for game 1 with the arguments a game tile passes. It checks the
 * info tab's texts and rating, the see more toggle, and the gallery's video, which starts
 * YoutubePlayerActivity. It also checks friends playing, paged ten at a time, and the store link.
 * The news and events tabs must load their web pages. Finally, loading the screen with null
 * arguments must return to the same fragment.
 */
package com.galdano.sdk.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvevia.gametest.AppHarness;
import com.alvevia.gametest.MainActivity;
import com.galdano.sdk.R;
import com.galdano.sdk.activities.YoutubePlayerActivity;
import com.galdano.sdk.adapters.GameDetailTabAdapter;
import com.galdano.sdk.managers.FrameManager;
import com.galdano.sdk.managers.GameManager;
import com.galdano.sdk.managers.ScreenManager;
import com.galdano.stubs.server.PlatformServer;
import com.google.android.youtube.player.LocalYouTubePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameTabsFragmentTest {
    @Test
    public void infoTabShowsTheGameItsVideoAndFriendsPagesNewsAndEventsTabsTheirPages() throws Exception {
        PlatformServer server = AppHarness.startServer();
        // twelve of ana's friends play Zeus Age (bruno and eleven more): two pages of ten
        server.addUsers("ana", "fan", 11, false);
        // Each fan is made a player of game "1", so with bruno, 12 of ana's friends play it.
        for (int i = 1; i <= 11; i++) {
            server.addPlayer("fan" + i, "1");
        }
        final MainActivity main = AppHarness.startApp();
        AppHarness.signIn(main, "ana", "ana-secret");
        // as a game tile opens it
        Bundle args = new Bundle();
        args.putBoolean("com.galdano.sdk.ARG_CAN_GO_BACK", true);
        args.putBoolean("com.galdano.sdk.ARG_SHOW_BACK_NAVIGATION", true);
        args.putInt("com.galdano.sdk.ARG_GAME_ID", 1);
        args.putString("com.galdano.sdk.ARG_GAME_TITLE", "Zeus Age");
        ScreenManager.loadFragment(main, ScreenManager.ScreenItem.SCREEN_GAME_DETAIL, args, true);
        GameManager.stopGamePlay(FrameManager.ActiveFrame.GALDANO, DrawerMenuFragment.DrawerAction.CLOSED);

        // The friends list is the last part made visible, so once it is, the whole info tab can be
        // read.
        AppHarness.waitUntil(() -> {
            Screens.frame(main);
            View page = Screens.current(main).getView();
            return page != null && page.findViewById(R.id.friendRecyclerView) != null
                    && page.findViewById(R.id.friendRecyclerView).getVisibility() == View.VISIBLE;
        });
        View info = Screens.current(main).getView();
        // The title shows the server's total of 12, while the list holds only the first page.
        assertEquals(Arrays.asList("INFO", "NEWS", "EVENTS", "ZA", "Action, Strategy", "13", "Google Play",
                "Lead the gods of Olympus into battle, raise temples and win the favour...", "See more", "Friends playing (12)", "More friends"),
                Screens.texts(info));
        // A delta of 0 requires the rating to be exactly 4.5.
        assertEquals(4.5f, ((RatingBar) info.findViewById(R.id.ratingBar)).getRating(), 0f);
        TextView seeMore = (TextView) info.findViewById(R.id.seeMoreButton);
        seeMore.performClick();
        assertEquals("See less", seeMore.getText().toString());
        assertEquals(View.INVISIBLE, info.findViewById(R.id.shortDescription).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.fullDescription).getVisibility());
        // The second click restores the short text and the "See more" label.
        seeMore.performClick();
        assertEquals("See more", seeMore.getText().toString());
        assertEquals(View.VISIBLE, info.findViewById(R.id.shortDescription).getVisibility());

        // the first page of the gallery plays the game's video
        ViewPager gallery = (ViewPager) info.findViewById(R.id.imagesGallery);
        assertEquals(3, gallery.getAdapter().getCount());
        // Child 0 is the gallery's first page, the one with the play button.
        gallery.getChildAt(0).findViewById(R.id.playVideo).performClick();
        // getNextStartedActivity returns the recorded intent without starting anything.
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(YoutubePlayerActivity.class.getName(), video.getComponent().getClassName());
        // Building the player from that intent lets it read the video id the detail screen put
        // there.
        Robolectric.buildActivity(YoutubePlayerActivity.class, video).setup();
        assertEquals("dQw4w9WgXcQ", LocalYouTubePlayer.lastVideoId);

        final RecyclerView friends = (RecyclerView) info.findViewById(R.id.friendRecyclerView);
        // The first page shows 10 of the 12; "More friends" loads the other 2 and then hides.
        assertEquals(10, friends.getAdapter().getItemCount());
        info.findViewById(R.id.moreFriends).performClick();
        AppHarness.waitUntil(() -> friends.getAdapter().getItemCount() == 12);
        assertEquals(View.GONE, info.findViewById(R.id.moreFriends).getVisibility());

        info.findViewById(R.id.googlePlayLink).performClick();
        // The store link starts an intent with a market: URI for the game's package.
        assertEquals("market://details?id=com.galdano.ghollywood.zeusage", shadowOf(main).getNextStartedActivity().getDataString());

        TabLayout tabs = (TabLayout) info.findViewById(R.id.tabLayout);
        // The adapter is cast so each tab's page fragment can be fetched by index.
        final GameDetailTabAdapter pages = (GameDetailTabAdapter) ((ViewPager) info.findViewById(R.id.viewPager)).getAdapter();
        tabs.getTabAt(1).select();
        AppHarness.waitUntil(() -> Screens.webUrl(pages.getItem(1)).endsWith("/galdano/pages/news"));
        tabs.getTabAt(2).select();
        // Unlike the news tab, the events page is polled with a frame on each pass.
        AppHarness.waitUntil(() -> {
            Screens.frame(main);
            return Screens.webUrl(pages.getItem(2)).endsWith("/galdano/pages/events");
        });

        // opened without arguments, the screen goes back to the game shown before
        final Object detail = Screens.current(main);
        ScreenManager.loadFragment(main, ScreenManager.ScreenItem.SCREEN_GAME_DETAIL, null, true);
        AppHarness.waitUntil(() -> Screens.current(main) == detail);
        // The back stack count stays at 1, so the null-argument load added no entry.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
    }
}
