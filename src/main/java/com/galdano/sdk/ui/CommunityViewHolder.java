package com.galdano.sdk.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galdano.sdk.R;
import com.galdano.sdk.helpers.Helpers;
import com.galdano.sdk.interfaces.OnSingleClickListener;
import com.galdano.sdk.managers.AnalyticsManager;
import com.galdano.sdk.managers.ScreenManager;
import com.galdano.sdk.models.CommunityAction;
import com.galdano.sdk.models.UserPrivate;
import com.galdano.sdk.utils.Constants;

/**
 * ViewHolder for a community action item.
 * 
 */
public class CommunityViewHolder extends RecyclerView.ViewHolder {

  // Attributes
  private FragmentActivity mActivity;
  private LinearLayout rootView;
  private ImageView avatar;
  private GaldanoImageView gameThumb;
  private ImageView platform;
  private TextView description;
  private LinearLayout actions;

  public CommunityViewHolder(FragmentActivity activity, View rootView) {
    super(rootView);
    this.mActivity = activity;
    // The item layout's root must be a LinearLayout and gameThumb an GaldanoImageView, or these
    // casts throw ClassCastException.
    this.rootView = (LinearLayout) rootView;
    this.avatar = (ImageView) this.rootView.findViewById(R.id.avatar);
    this.actions = (LinearLayout) this.rootView.findViewById(R.id.actions);
    this.description = (TextView) this.rootView.findViewById(R.id.description);
    this.gameThumb = (GaldanoImageView) this.rootView.findViewById(R.id.gameThumb);
    this.platform = (ImageView) this.rootView.findViewById(R.id.platform);
  }

  public static CommunityViewHolder newInstance(FragmentActivity activity, View rootView) {
    return new CommunityViewHolder(activity, rootView);
  }

  /**
   * Loads the game and platform images and opens the game detail on click.
   * 
   * @param communityAction the community action
   */
  public void setGameThumb(final CommunityAction communityAction) {
    // Both images load asynchronously from the URLs of the action.
    ImageLoader.getInstance().displayImage(communityAction.getImageUrl(), this.gameThumb);
    ImageLoader.getInstance().displayImage(communityAction.getPlattformImage(), this.platform);

    // setOnClickListener replaces any earlier listener, so a recycled holder always opens the game
    // of the last bound action.
    this.gameThumb.setOnClickListener(new OnSingleClickListener() {

      @Override
      public void onSingleClick(View v) {
        // The game title is the event label; the value is always 0.
        AnalyticsManager.trackEvent(mActivity.getApplicationContext(), "SDK - Community", "Click",
            communityAction.getGameTitle(), 0L);

        Bundle args = new Bundle();
        args.putBoolean(Constants.ARG_CAN_GO_BACK, true);
        args.putBoolean(Constants.ARG_SHOW_BACK_NAVIGATION, true);
        args.putInt(Constants.ARG_GAME_ID, communityAction.getGameId());
        args.putString(Constants.ARG_GAME_TITLE, communityAction.getGameTitle());

        ScreenManager.loadFragment(mActivity, ScreenManager.ScreenItem.SCREEN_GAME_DETAIL, args,
            true);
      }
    });
  }

  /**
   * Loads the avatar and opens the user's profile on click.
   * 
   * @param nickname the user's nickname
   * @param url the avatar url
   */
  public void setAvatar(final String nickname, String url) {
    // Load avatar
    ImageLoader.getInstance().displayImage(url, this.avatar, new ImageLoadingListener() {

      @Override
      public void onLoadingStarted(String imageUri, View view) {

      }

      @Override
      public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Image callbacks can arrive after the activity has started finishing; in that case the
        // avatar is left untouched.
        if (mActivity != null && !mActivity.isFinishing()) {
          // On failure the bundled placeholder head is shown, rounded the same way as a loaded
          // avatar.
          Bitmap bitmap =
              BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.img_placeholder_head);
          avatar.setImageBitmap(Helpers.getRoundedCornerBitmap(bitmap, 360f));
        }
      }

      @Override
      public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        if (mActivity != null && !mActivity.isFinishing()) {
          avatar.setImageBitmap(Helpers.getRoundedCornerBitmap(bitmap, 360f));
        }
      }

      // A cancelled load leaves the view's current image as it is.
      @Override
      public void onLoadingCancelled(String imageUri, View view) {
      }
    });

    // Avatar clicked
    this.avatar.setOnClickListener(new OnSingleClickListener() {

      @Override
      public void onSingleClick(View v) {
        // Fill user model with available data
        UserPrivate userPrivate = new UserPrivate();
        // Only the nickname is filled; the profile screen gets no other user data from here.
        userPrivate.setGaldanoNickname(nickname);

        // Bundle
        Bundle args = new Bundle();
        // Same argument keys and values as the profile links in FriendDetailViewHolder and
        // FriendItemViewHolder.
        args.putBoolean(Constants.ARG_SHOW_TOOLBAR, true);
        args.putBoolean(Constants.ARG_CAN_GO_BACK, true);
        args.putBoolean(Constants.ARG_SHOW_BACK_NAVIGATION, true);
        args.putParcelable(Constants.ARG_USER, userPrivate);

        // Fragment manager
        ScreenManager.loadFragment(mActivity, ScreenManager.ScreenItem.SCREEN_PROFILE, args, true);
      }
    });
  }

  /**
   * Sets the description text.
   * 
   * @param headline the description text
   */
  public void setDescription(String headline) {
    this.description.setText(headline);
  }

  /**
   * Sets a click listener on the actions area; it currently does nothing.
   */
  public void setActions() {
    // The listener is empty, so taps on the actions area are consumed with no effect.
    this.actions.setOnClickListener(new OnSingleClickListener() {

      @Override
      public void onSingleClick(View v) {
      }
    });
  }

  /**
   * Gets the rootView View.
   * 
   * @return the rootView view
   */
  public View getRootView() {
    return this.rootView;
  }
}
