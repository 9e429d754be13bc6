/*
 * Provides ViewPager pages for featured games, one full-page image per game. instantiateItem
 * builds the ImageView in code and loads the game's image into it. It adds a click that logs an
 * analytics event and opens the game detail screen through ScreenManager. It then adds the view to
 * the pager and returns that same view as the page key. isViewFromObject and destroyItem rely on
 * this identity.
 */
package com.galdano.sdk.adapters;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galdano.sdk.managers.AnalyticsManager;
import com.galdano.sdk.managers.ScreenManager;
import com.galdano.sdk.models.GameModel;
import com.galdano.sdk.utils.Constants;

import java.util.ArrayList;

public class FeaturedGamesGalleryPagerAdapter extends PagerAdapter {

    private ArrayList<GameModel> mFeaturedGames;
    private final FragmentActivity mActivity;

    public FeaturedGamesGalleryPagerAdapter(FragmentActivity context, ArrayList<GameModel> featuredGames) {
        mActivity = context;
        mFeaturedGames = featuredGames;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        final GameModel game = mFeaturedGames.get(position);

        // The view is built with the application context, not the activity.
        ImageView mImageView = new ImageView(mActivity.getApplicationContext());
        ImageLoader.getInstance().displayImage(game.getThumb(), mImageView);

        mImageView.setAdjustViewBounds(true);
        // With CENTER_CROP the image fills the page and its edges are cropped when the aspect
        // ratios differ.
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Track event
                AnalyticsManager.trackEvent(mActivity.getApplicationContext(), "SDK - Games", "Click",
                        game.getTitle(), 0L);

                // The detail screen receives the game id and title and is told it can navigate
                // back.
                Bundle data = new Bundle();
                data.putBoolean(Constants.ARG_CAN_GO_BACK, true);
                data.putBoolean(Constants.ARG_SHOW_BACK_NAVIGATION, true);
                data.putInt(Constants.ARG_GAME_ID, game.getId());
                data.putString(Constants.ARG_GAME_TITLE, game.getTitle());

                ScreenManager.loadFragment(mActivity, ScreenManager.ScreenItem.SCREEN_GAME_DETAIL, data, true);
            }
        });

        collection.addView(mImageView);
        return mImageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the ImageView added in instantiateItem, so it can be removed directly.
        container.removeView((ImageView) object);
    }

    @Override
    public int getCount() {
        // A null game list yields no pages.
        return mFeaturedGames == null ? 0 : mFeaturedGames.size();
    }
}
