/*
 * Builds the three pages of a game detail pager: an info page and two web pages that show the
 * game's news and events URLs. getItem gives each new page a Bundle with the game and an
 * inner-fragment flag. It keeps each created fragment through a weak reference per position, so a
 * request for a position whose fragment is still alive returns that same fragment. getPageTitle
 * and getCount answer for the same three positions.
 */
package com.galdano.sdk.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galdano.sdk.R;
import com.galdano.sdk.fragments.GameDataFragment;
import com.galdano.sdk.fragments.WebFragment;
import com.galdano.sdk.models.GameDetail;
import com.galdano.sdk.utils.Constants;

import java.lang.ref.WeakReference;

public class GameDetailTabAdapter extends FragmentPagerAdapter {
  private Context context;
  /**
   * One slot per position; a slot is refilled whenever it is empty or its fragment has been
   * collected.
   */
  private WeakReference<Fragment>[] tabItems;

  /**
   * Sizes both tabItems and getCount, so the switches in getItem and getPageTitle must cover
   * positions 0 to TOTAL_ITEMS - 1.
   */
  private int TOTAL_ITEMS = 3;

  private GameDetail gameDetail;

  public GameDetailTabAdapter(Context pContext, FragmentManager fm,
                              GameDetail pGameDetail) {
    super(fm);
    context = pContext;
    gameDetail = pGameDetail;
    // Java cannot create a generic array directly, so a raw array is cast.
    tabItems = (WeakReference<Fragment>[]) new WeakReference[TOTAL_ITEMS];
  }

  @Override
  public Fragment getItem(int position) {

    Fragment fragment = null;
    // A fresh Bundle is built on every call but is used only when a new fragment is created; a
    // reused fragment keeps the arguments it was built with.
    Bundle args = new Bundle();
    args.putParcelable(Constants.ARG_GAME_DATA, gameDetail);
    args.putBoolean(Constants.ARG_IS_INNER_FRAGMENT, true);

    switch (position) {
      case 0:
        if (tabItems[0] == null || tabItems[0].get() == null) {
          Fragment dataFragment = GameDataFragment.newInstance(args);
          tabItems[0] = new WeakReference<>(dataFragment);
        }

        fragment = tabItems[0].get();
        break;
      case 1:
        if (tabItems[1] == null || tabItems[1].get() == null) {
          // Both web pages use the game title as page title and differ only in the URL: news here,
          // events at position 2.
          args.putString(Constants.ARG_PAGE_TITLE, gameDetail.getTitle());
          args.putString(Constants.ARG_URL, gameDetail.getNewsUrl());
          Fragment newsFragment = WebFragment.newInstance(args);
          tabItems[1] = new WeakReference<>(newsFragment);
        }

        fragment = tabItems[1].get();
        break;
      case 2:
        if (tabItems[2] == null || tabItems[2].get() == null) {
          args.putString(Constants.ARG_PAGE_TITLE, gameDetail.getTitle());
          args.putString(Constants.ARG_URL, gameDetail.getEventsUrl());
          Fragment eventsFragment = WebFragment.newInstance(args);
          tabItems[2] = new WeakReference<>(eventsFragment);
        }

        fragment = tabItems[2].get();
        break;
    }

    // Null for any position outside 0..2.
    return fragment;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    // Returned for positions outside 0..2.
    String title = "Not found";
    switch (position) {
      case 0:
        title = context.getString(R.string.games_detail_tab_info)
            .toUpperCase();
        break;
      case 1:
        title = context.getString(R.string.games_detail_tab_news)
            .toUpperCase();
        break;
      case 2:
        title = context.getString(R.string.games_detail_tab_events)
            .toUpperCase();
        break;
    }
    return title;
  }

  @Override
  public int getCount() {
    return TOTAL_ITEMS;
  }
}
