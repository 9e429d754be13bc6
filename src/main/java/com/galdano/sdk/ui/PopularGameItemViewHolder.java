/*
 * Binds one card of a popular-games list: a large game image, up to two friend avatars and a
 * subtitle naming friends who play the game. The caller sets the thumbnail, hides both avatars,
 * shows the ones it has through setFriendAvatar, sets the subtitle from the friend counts and
 * attaches the click handler. The activity is shared by all of these for resources, the tablet
 * check, the finishing check and navigation. It must be a FragmentActivity for the navigation
 * cast.
 */
package com.galdano.sdk.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galdano.sdk.R;
import com.galdano.sdk.helpers.Helpers;
import com.galdano.sdk.helpers.ScreenHelpers;
import com.galdano.sdk.interfaces.OnSingleClickListener;
import com.galdano.sdk.managers.AnalyticsManager;
import com.galdano.sdk.managers.ScreenManager;
import com.galdano.sdk.models.GameModel;
import com.galdano.sdk.utils.Constants;

public class PopularGameItemViewHolder extends RecyclerView.ViewHolder {
	private FrameLayout rootView;
	private GaldanoImageView popularGameThumb;
	private ImageView friendAvatar0;
	private ImageView friendAvatar1;
	private TextView popularGameSubtitle;
	private Activity activity;

	public PopularGameItemViewHolder(Activity activity, View root) {
		super(root);

		this.activity = activity;

		// The item's root view must be a FrameLayout, or this cast throws.
		this.rootView = (FrameLayout) root;

		// The thumbnail is the SDK's own image view, which is why it accepts the orientation
		// setting used in setGameThumb.
		this.popularGameThumb = (GaldanoImageView) rootView.findViewById(R.id.popularGameThumb);
		this.friendAvatar0 = (ImageView) rootView.findViewById(R.id.friendAvatar0);
		this.friendAvatar1 = (ImageView) rootView.findViewById(R.id.friendAvatar1);
		this.popularGameSubtitle = (TextView) rootView.findViewById(R.id.popularGameSubtitle);
	}

	public static PopularGameItemViewHolder newInstance(Activity activity, View view) {
		return new PopularGameItemViewHolder(activity, view);
	}

	/**
	 * The orientation is set on every bind, before the load, so the displayed image follows the
	 * device type: horizontal adjustment on tablets, vertical on phones.
	 */
	public void setGameThumb(String url) {
		if (ScreenHelpers.isTablet(activity.getApplicationContext())) {
			this.popularGameThumb.setOrientation(GaldanoImageView.ADJUST_HORIZONTAL);
		} else {
			this.popularGameThumb.setOrientation(GaldanoImageView.ADJUST_VERTICAL);
		}
		ImageLoader.getInstance().displayImage(url, this.popularGameThumb);
	}

	/** Hides both friend avatars, so a recycled card shows none of the game it showed before. */
	public void hideFriendAvatars() {
		this.friendAvatar0.setVisibility(View.GONE);
		this.friendAvatar1.setVisibility(View.GONE);
	}

	/**
	 * Position 0 picks the first avatar. Any other value, including negatives or values above 1,
	 * picks the second.
	 */
	public void setFriendAvatar(int position, String url) {
		ImageView avatar;
		if (position == 0) {
			avatar = this.friendAvatar0;
		} else {
			avatar = this.friendAvatar1;
		}
		// Made visible before loading. The adapter calls hideFriendAvatars before it fills a
		// recycled card.
		avatar.setVisibility(View.VISIBLE);
		// This final copy lets the anonymous listener set the bitmap on the avatar that this call
		// chose.
		final ImageView avatarTarget = avatar;
		ImageLoader.getInstance().displayImage(url, avatar, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {

			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {
				// On failure the head placeholder is shown in the same rounded form as a loaded
				// avatar. Like the success case, it is skipped while the activity is finishing.
				if (activity != null && !activity.isFinishing()) {
					Bitmap source = BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_placeholder_head);
					avatarTarget.setImageBitmap(Helpers.getRoundedCornerBitmap(source, 360));
				}
			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				if (activity != null && !activity.isFinishing()) {
					avatarTarget.setImageBitmap(Helpers.getRoundedCornerBitmap(bitmap, 360));
				}
			}

			@Override
			public void onLoadingCancelled(String s, View view) {

			}
		});
	}

	/**
	 * numFriends chooses the string. With 1, only friend0 is used. With 2, both names. Above 2,
	 * both names plus playingCount, which is both the plural quantity and a format argument:
	 * numFriends=3, playingCount=5 picks the plural form for 5. With 0 or less, the subtitle is
	 * cleared.
	 */
	public void setGameTitle(int numFriends, String friend0, String friend1, int playingCount, String gameTitle) {
		if (numFriends == 1) {
			String friendPlaying = activity.getResources().getString(R.string.games_a_friend_is_playing_this_game, friend0, gameTitle);
			// Html.fromHtml lets markup in the string resources render. The names and title are
			// inserted before parsing, so any markup inside them is parsed too.
			popularGameSubtitle.setText(Html.fromHtml(friendPlaying));
		} else if (numFriends == 2) {
			String friendsPlaying = activity.getResources().getString(R.string.games_two_friends_are_playing_this_game, friend0, friend1, gameTitle);
			popularGameSubtitle.setText(Html.fromHtml(friendsPlaying));
		} else if (numFriends > 2) {
			String moreFriendsPlaying = activity.getResources().getQuantityString(R.plurals.games_two_friends_and_others_are_playing_this_game, playingCount, friend0, friend1, playingCount, gameTitle);
			popularGameSubtitle.setText(Html.fromHtml(moreFriendsPlaying));
		} else {
			// Clearing the text keeps a recycled card from showing another game's subtitle.
			popularGameSubtitle.setText("");
		}
	}

	/**
	 * Only the thumbnail is clickable. A tap logs a Games click and opens the detail screen with
	 * the same arguments as the grid holder.
	 */
	public void setClickListener(final GameModel gameModel) {
		popularGameThumb.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				AnalyticsManager.trackEvent(activity.getApplicationContext(), "SDK - Games", "Click", gameModel.getTitle(), 0L);
				Bundle args = new Bundle();
				args.putBoolean(Constants.ARG_CAN_GO_BACK, true);
				args.putBoolean(Constants.ARG_SHOW_BACK_NAVIGATION, true);
				args.putInt(Constants.ARG_GAME_ID, gameModel.getId());
				args.putString(Constants.ARG_GAME_TITLE, gameModel.getTitle());
				ScreenManager.loadFragment((FragmentActivity) activity, ScreenManager.ScreenItem.SCREEN_GAME_DETAIL, args, true);
			}
		});
	}

	/**
	 * Returns the root that the constructor cast to FrameLayout.
	 */
	public View getRootView() {
		return rootView;
	}
}
