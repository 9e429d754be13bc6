/*
 * Binds one friend row in a RecyclerView: the constructor finds the avatar and username views
 * inside the row, and the setters load a rounded avatar, set the name and make the whole row open
 * that friend's profile. Image loading goes through the shared ImageLoader, whose callbacks draw
 * into the avatar only while the held activity is present and not finishing; a failed load falls
 * back to a bundled placeholder head image. Clicks go through OnSingleClickListener and hand a
 * Bundle to ScreenManager to load the profile screen.
 */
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
import com.galdano.sdk.managers.ScreenManager;
import com.galdano.sdk.models.UserPrivate;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;

/**
 * ViewHolder for a friend item with avatar and username.
 * 
 */
public class FriendDetailViewHolder extends RecyclerView.ViewHolder {

  // Attributes
  private FragmentActivity mActivity;
  private LinearLayout rootView;
  private ImageView avatar;
  private TextView username;

  public FriendDetailViewHolder(FragmentActivity activity, View rootView) {
    super(rootView);
    this.mActivity = activity;
    // The row's root view must be a LinearLayout, or this cast throws ClassCastException.
    this.rootView = (LinearLayout) rootView;
    this.avatar = (ImageView) this.rootView.findViewById(R.id.avatar);
    this.username = (TextView) this.rootView.findViewById(R.id.username);
  }

  public static FriendDetailViewHolder newInstance(FragmentActivity activity, View rootView) {
    return new FriendDetailViewHolder(activity, rootView);
  }

  /**
   * Loads the avatar image, rounded.
   * 
   * @param imageUrl the avatar url
   */
  public void setAvatar(String imageUrl) {
    // Logs the avatar URL at warning level under the SDK tag on every bind.
    CLog.w(Constants.TAG, imageUrl);
    // Load avatar
    ImageLoader.getInstance().displayImage(imageUrl, this.avatar, new ImageLoadingListener() {

      @Override
      public void onLoadingStarted(String imageUri, View view) {

      }

      @Override
      public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Load callbacks can arrive after the activity starts finishing; this check skips resource
        // access and drawing then.
        if (mActivity != null && !mActivity.isFinishing()) {
          Bitmap bitmap =
              BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.img_placeholder_head);
          // The placeholder gets the same rounding as a loaded image, so failed and successful
          // loads look alike.
          avatar.setImageBitmap(Helpers.getRoundedCornerBitmap(bitmap, 360f));
        }
      }

      @Override
      public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        if (mActivity != null && !mActivity.isFinishing()) {
          avatar.setImageBitmap(Helpers.getRoundedCornerBitmap(bitmap, 360f));
        }
      }

      @Override
      public void onLoadingCancelled(String imageUri, View view) {
      }
    });
  }

  /**
   * Sets the username text.
   * 
   * @param nickname the nickname
   */
  public void setUsername(String nickname) {
    this.username.setText(nickname);
  }

  /**
   * Opens the user's profile when the item is clicked.
   * 
   * @param userPrivate the user
   */
  public void setLink(final UserPrivate userPrivate) {
    this.rootView.setOnClickListener(new OnSingleClickListener() {

      @Override
      public void onSingleClick(View v) {
        // Bundle
        Bundle args = new Bundle();
        args.putBoolean(Constants.ARG_SHOW_TOOLBAR, true);
        args.putBoolean(Constants.ARG_CAN_GO_BACK, true);
        args.putBoolean(Constants.ARG_SHOW_BACK_NAVIGATION, true);
        // The profile screen receives this same UserPrivate as a Parcelable, along with flags to
        // show the toolbar and allow back navigation.
        args.putParcelable(Constants.ARG_USER, userPrivate);

        // Fragment manager
        ScreenManager.loadFragment(mActivity, ScreenManager.ScreenItem.SCREEN_PROFILE, args, true);
      }
    });
  }

  /**
   * Gets the rootView View.
   * 
   * @return the rootView View
   */
  public View getRootView() {
    return this.rootView;
  }
}
