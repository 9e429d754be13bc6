/*
 * Binds one game thumbnail in a grid and opens that game's detail screen on tap. newInstance finds
 * the thumbnail view in the item layout. setGameThumb loads the image by url, and setClickListener
 * attaches the game whose id and title are passed on.
 */
package com.galdano.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galdano.sdk.R;
import com.galdano.sdk.interfaces.OnSingleClickListener;
import com.galdano.sdk.managers.AnalyticsManager;
import com.galdano.sdk.managers.ScreenManager;
import com.galdano.sdk.models.GameModel;
import com.galdano.sdk.utils.Constants;

public class GameItemViewHolder extends RecyclerView.ViewHolder {
	private final ImageView mGameThumb;
	private Activity mActivity;

	public GameItemViewHolder(Activity activity, View v, ImageView gameThumb) {
		super(v);
		this.mActivity = activity;
		this.mGameThumb = gameThumb;
	}

	public static GameItemViewHolder newInstance(Activity activity, View view) {
		ImageView gameThumb = (ImageView) view.findViewById(R.id.gameThumb);
		return new GameItemViewHolder(activity, view, gameThumb);
	}

	public void setGameThumb(String url) {
		ImageLoader.getInstance().displayImage(url, this.mGameThumb);
	}

	/**
	 * On tap it logs a click under the game's title, then loads the detail fragment with back
	 * navigation enabled and the id and title as arguments. The activity must be a
	 * FragmentActivity, or the cast throws ClassCastException.
	 */
	public void setClickListener(final GameModel gameModel) {
		mGameThumb.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				AnalyticsManager.trackEvent(mActivity.getApplicationContext(), "SDK - Games", "Click", gameModel.getTitle(), 0L);
				Bundle args = new Bundle();
				args.putBoolean(Constants.ARG_CAN_GO_BACK, true);
				args.putBoolean(Constants.ARG_SHOW_BACK_NAVIGATION, true);
				args.putInt(Constants.ARG_GAME_ID, gameModel.getId());
				args.putString(Constants.ARG_GAME_TITLE, gameModel.getTitle());
				ScreenManager.loadFragment((FragmentActivity) mActivity, ScreenManager.ScreenItem.SCREEN_GAME_DETAIL, args, true);
			}
		});
	}
}
