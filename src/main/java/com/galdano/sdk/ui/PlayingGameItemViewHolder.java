/*
 * Binds one entry of a game list, shown as the game's initials on a coloured tile, and opens the
 * game's detail screen on tap. newInstance finds the text view and gives it one of seven
 * background colours at random. The colour is chosen when the holder is created, not when it is
 * bound, so a recycled holder keeps its colour for whichever game it shows next.
 */
package com.galdano.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galdano.sdk.R;
import com.galdano.sdk.helpers.Helpers;
import com.galdano.sdk.interfaces.OnSingleClickListener;
import com.galdano.sdk.managers.AnalyticsManager;
import com.galdano.sdk.managers.ScreenManager;
import com.galdano.sdk.models.GameModel;
import com.galdano.sdk.utils.Constants;

import java.util.Random;

public class PlayingGameItemViewHolder extends RecyclerView.ViewHolder {
	private final TextView mGame;
	private Activity mActivity;

	public PlayingGameItemViewHolder(Activity activity, View v, TextView game) {
		super(v);

		this.mActivity = activity;
		this.mGame = game;
	}

	public static PlayingGameItemViewHolder newInstance(Activity activity, View view) {
		TextView game = (TextView) view.findViewById(R.id.game);
		applyRandomColor(game);
		return new PlayingGameItemViewHolder(activity, view, game);
	}

	public void setInitials(String name) {
		mGame.setText(Helpers.getInitials(name));
	}

	/**
	 * Navigation is the same as in the other game holders, but the click is logged under the
	 * Profile category. The activity must be a FragmentActivity for the cast.
	 */
	public void setClickListener(final GameModel gameModel) {
		mGame.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				AnalyticsManager.trackEvent(mActivity.getApplicationContext(), "SDK - Profile", "Click", gameModel.getTitle(), 0L);
				Bundle args = new Bundle();
				args.putBoolean(Constants.ARG_CAN_GO_BACK, true);
				args.putBoolean(Constants.ARG_SHOW_BACK_NAVIGATION, true);
				args.putInt(Constants.ARG_GAME_ID, gameModel.getId());
				args.putString(Constants.ARG_GAME_TITLE, gameModel.getTitle());
				ScreenManager.loadFragment((FragmentActivity) mActivity, ScreenManager.ScreenItem.SCREEN_GAME_DETAIL, args, true);
			}
		});
	}

	private static void applyRandomColor(TextView mGame) {
		Random mRandom = new Random();
		// nextInt(7) returns 0 to 6, so num is 1 to 7. For example, 0 gives 1 and the cyan tile,
		// while 6 gives 7, which falls to default and the black tile.
		int num = mRandom.nextInt(7) + 1;

		switch (num) {
			case 1:
				mGame.setBackgroundResource(R.color.axeso_playing_game_cyan);
				break;
			case 2:
				mGame.setBackgroundResource(R.color.axeso_playing_game_dark_blue);
				break;
			case 3:
				mGame.setBackgroundResource(R.color.axeso_playing_game_dark_red);
				break;
			case 4:
				mGame.setBackgroundResource(R.color.axeso_playing_game_gold);
				break;
			case 5:
				mGame.setBackgroundResource(R.color.axeso_playing_game_purple);
				break;
			case 6:
				mGame.setBackgroundResource(R.color.axeso_playing_game_light_blue);
				break;
			// This branch is reached only for 7, since num never falls outside 1 to 7.
			default:
				mGame.setBackgroundResource(R.color.axeso_playing_game_black);
				break;
		}
	}
}
