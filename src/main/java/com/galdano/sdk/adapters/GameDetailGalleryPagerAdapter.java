package com.galdano.sdk.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galdano.sdk.R;
import com.galdano.sdk.activities.YoutubePlayerActivity;
import com.galdano.sdk.managers.AnalyticsManager;
import com.galdano.sdk.utils.Constants;

import java.util.ArrayList;

public class GameDetailGalleryPagerAdapter extends PagerAdapter {

    private ArrayList<String> mImages;
    private final FragmentActivity mActivity;
    private String videoUrl;

    public GameDetailGalleryPagerAdapter(FragmentActivity context, ArrayList<String> images, String videoImg, String videoUrl) {
        mActivity = context;
        // The caller's list is not changed. videoImg is inserted even when null, so screenshot i
        // appears on page i + 1; for example, three screenshots give four pages.
        mImages = new ArrayList<String>();
        mImages.add(videoImg);
        mImages.addAll(images);
        this.videoUrl = videoUrl;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        final String screenshotUrl = mImages.get(position);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent and added to the pager further down.
        FrameLayout rootView = (FrameLayout) inflater.inflate(R.layout.game_data_screenshot, null, false);

        ImageView screenshot = (ImageView) rootView.findViewById(R.id.screenshot);
        ImageView playVideo = (ImageView) rootView.findViewById(R.id.playVideo);

        ImageLoader.getInstance().displayImage(screenshotUrl, screenshot);

        // playVideo is made visible only here; on other pages, or when there is no video, it keeps
        // the visibility set in the layout.
        if (position == 0 && videoUrl != null && !videoUrl.isEmpty()) {
            playVideo.setVisibility(View.VISIBLE);

            playVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AnalyticsManager.trackEvent(mActivity.getApplicationContext(), "SDK - Games", "Click",
                            "Open Youtube video", 0L);

                    Intent youtubeIntent = new Intent(mActivity.getApplicationContext(), YoutubePlayerActivity.class);
                    youtubeIntent.putExtra(Constants.ARG_VIDEO_ID, videoUrl);
                    mActivity.startActivity(youtubeIntent);
                }
            });
        }

        collection.addView(rootView);
        return rootView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page key is the FrameLayout returned from instantiateItem.
        container.removeView((FrameLayout) object);
    }

    @Override
    public int getCount() {
        // mImages is always created in the constructor, so the count is the number of screenshots
        // plus one.
        return mImages == null ? 0 : mImages.size();
    }
}
