package com.galdano.sdk.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galdano.sdk.R;
import com.galdano.sdk.helpers.Helpers;
import com.galdano.sdk.interfaces.OnSingleClickListener;
import com.galdano.sdk.managers.ScreenManager;
import com.galdano.sdk.models.UserPrivate;
import com.galdano.sdk.utils.Constants;

/**
 * ViewHolder for a friend avatar item.
 * 
 */
public class FriendItemViewHolder extends RecyclerView.ViewHolder {

  // References to views that change
  private final ImageView mAvatar;
  /**
   * Held as a plain Activity, yet the click handler casts it to FragmentActivity, so callers must
   * pass one.
   */
  private Activity mActivity;

  /**
   * Constructor.
   * 
   * @param activity the activity
   * @param rootView the item view
   * @param avatar the avatar image view
   */
  public FriendItemViewHolder(Activity activity, View rootView, ImageView avatar) {
    super(rootView);
    this.mActivity = activity;
    this.mAvatar = avatar;
  }

  /**
   * Create a new instance of our ViewHolder.
   * 
   * @param activity the activity
   * @param itemView the item view associated to the view holder
   * @return a newly created ViewHolder
   */
  public static FriendItemViewHolder newInstance(Activity activity, View itemView) {
    // Looks up the avatar once here, so binds do not repeat findViewById.
    ImageView avatar = (ImageView) itemView.findViewById(R.id.avatar);

    return new FriendItemViewHolder(activity, itemView, avatar);
  }

  /**
   * Loads the avatar image, rounded.
   * 
   * @param url the avatar url
   */
  public void setAvatar(String url) {
    ImageLoader.getInstance().displayImage(url, this.mAvatar, new ImageLoadingListener() {

      @Override
      public void onLoadingStarted(String imageUri, View view) {

      }

      @Override
      public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Callbacks can land after the activity is finishing; then the view is not touched.
        if (mActivity != null && !mActivity.isFinishing()) {
          // Failure shows the placeholder head with the same rounding as a loaded avatar.
          Bitmap bitmap =
              BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.img_placeholder_head);
          mAvatar.setImageBitmap(Helpers.getRoundedCornerBitmap(bitmap, 360f));
        }
      }

      @Override
      public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        if (mActivity != null && !mActivity.isFinishing()) {
          mAvatar.setImageBitmap(Helpers.getRoundedCornerBitmap(bitmap, 360f));
        }
      }

      // A cancelled load leaves the current image in place.
      @Override
      public void onLoadingCancelled(String imageUri, View view) {
      }
    });
  }

  /**
   * Function to add a click listener on the user image.
   * 
   * @param userPrivate the user private
   */
  public void setClickListener(final UserPrivate userPrivate) {
    // Only the avatar is clickable, not the whole item; rebinding replaces the listener.
    this.mAvatar.setOnClickListener(new OnSingleClickListener() {

      @Override
      public void onSingleClick(View v) {
        // Bundle
        Bundle args = new Bundle();
        // Same profile arguments as in the other friend and community holders.
        args.putBoolean(Constants.ARG_SHOW_TOOLBAR, true);
        args.putBoolean(Constants.ARG_CAN_GO_BACK, true);
        args.putBoolean(Constants.ARG_SHOW_BACK_NAVIGATION, true);
        args.putParcelable(Constants.ARG_USER, userPrivate);

        // Fragment manager
        ScreenManager.loadFragment((FragmentActivity) mActivity,
            ScreenManager.ScreenItem.SCREEN_PROFILE, args, true);
      }
    });
  }
}
