/*
 * Binds popular games to rows with a thumbnail, up to two friend avatars and a subtitle naming
 * friends who play the game. The subtitle picks its string by the game's friend count and fills it
 * with the first two nicknames and the number of further friends. Avatars load asynchronously and
 * are cropped round, and a placeholder head is used when loading fails. Tapping a row records an
 * analytics event and opens the game detail screen for that game. Rows are recycled through a
 * ViewHolder, so every bind sets the subtitle, avatars and click listener again.
 */
package com.galdano.sdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galdano.sdk.R;
import com.galdano.sdk.helpers.Helpers;
import com.galdano.sdk.managers.AnalyticsManager;
import com.galdano.sdk.managers.ScreenManager;
import com.galdano.sdk.models.GamePopular;
import com.galdano.sdk.models.UserPrivate;
import com.galdano.sdk.ui.GaldanoImageView;
import com.galdano.sdk.utils.Constants;

import java.util.ArrayList;

public class PopularGamesAdapter extends BaseAdapter {
  private ArrayList<GamePopular> popularGames;
  private Activity activity;

  private LayoutInflater inflater;

  public PopularGamesAdapter(Activity activity, ArrayList<GamePopular> popularGames) {
    this.activity = activity;
    this.popularGames = popularGames;

    // The activity supplies the inflater, resources and analytics context, and the click handler
    // casts it to FragmentActivity, so it must be one.
    this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final GamePopular item = popularGames.get(position);

    ViewHolder holder;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.games_popular_list_item, parent, false);

      holder = new ViewHolder();
      holder.popularGame = (FrameLayout) convertView.findViewById(R.id.popularGame);
      holder.popularGameThumb = (GaldanoImageView) convertView.findViewById(R.id.popularGameThumb);
      holder.friendAvatar0 = (ImageView) convertView.findViewById(R.id.friendAvatar0);
      holder.friendAvatar1 = (ImageView) convertView.findViewById(R.id.friendAvatar1);
      holder.popularGameSubtitle = (TextView) convertView.findViewById(R.id.popularGameSubtitle);

      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    ImageLoader.getInstance().displayImage(item.getThumb(), holder.popularGameThumb);

    String friend0 = "";
    String friend1 = "";
    // friend0 is read only from a list that holds at least one friend. friend1 stays empty when
    // there is only one.
    if (item.getFriendsPlaying() != null && !item.getFriendsPlaying().isEmpty()) {
      friend0 = item.getFriendsPlaying().get(0).getGaldanoNickname();

      if (item.getFriendsPlaying().size() > 1) {
        friend1 = item.getFriendsPlaying().get(1).getGaldanoNickname();
      }
    }

    // Counts friends who are not in the list: with friendsCount 5 and two friends listed this is
    // 3. With a null list, every friend counts as rest.
    int restOfFriendsPlaying = 0;
    if (item.getFriendsPlaying() != null) {
      restOfFriendsPlaying = item.getFriendsCount() - item.getFriendsPlaying().size();
    } else {
      restOfFriendsPlaying = item.getFriendsCount();
    }

    // The text is chosen by friendsCount, not by the size of the list. At 0 or below the subtitle
    // is cleared, so a recycled row drops the text of the game it showed before. Html.fromHtml
    // renders markup in the strings.
    if (item.getFriendsCount() == 1) {
      holder.popularGameSubtitle
          .setText(Html.fromHtml(activity.getResources()
              .getString(R.string.games_a_friend_is_playing_this_game, friend0, item.getTitle())));
    } else if (item.getFriendsCount() == 2) {
      holder.popularGameSubtitle
          .setText(Html.fromHtml(activity.getResources()
              .getString(R.string.games_two_friends_are_playing_this_game, friend0, friend1,
                  item.getTitle())));
    } else if (item.getFriendsCount() > 2) {
      holder.popularGameSubtitle
          .setText(Html.fromHtml(activity.getResources()
              .getQuantityString(R.plurals.games_two_friends_and_others_are_playing_this_game,
                  restOfFriendsPlaying, friend0, friend1, restOfFriendsPlaying, item.getTitle())));
    } else {
      holder.popularGameSubtitle.setText("");
    }

    // A recycled row may still show the avatars of the game it showed before.
    holder.friendAvatar0.setVisibility(View.GONE);
    holder.friendAvatar1.setVisibility(View.GONE);
    if (item.getFriendsPlaying() != null) {
      // Each listed friend takes an avatar: index 0 the first view, and every later index the
      // second.
      for (int i = 0; i < item.getFriendsPlaying().size(); i++) {
        UserPrivate friend = item.getFriendsPlaying().get(i);
        ImageView friendAvatar;
        if (i == 0) {
          friendAvatar = holder.friendAvatar0;
        } else {
          friendAvatar = holder.friendAvatar1;
        }
        friendAvatar.setVisibility(View.VISIBLE);

        final ImageView avatarView = friendAvatar;

        // Both outcomes go through Helpers.getRoundedCornerBitmap with 360f, so the loaded image
        // and the placeholder get the same rounding.
        ImageLoader.getInstance().displayImage(friend.getAvatarUrl(), friendAvatar, new ImageLoadingListener() {

          @Override
          public void onLoadingStarted(String s, View view) {

          }

          @Override
          public void onLoadingFailed(String s, View view, FailReason failReason) {
            // Skips setting the bitmap once the activity is gone or finishing, since the load may
            // end after the screen has closed.
            if (activity != null && !activity.isFinishing()) {
              Bitmap b = BitmapFactory
                  .decodeResource(activity.getResources(), R.drawable.img_placeholder_head);
              avatarView.setImageBitmap(Helpers.getRoundedCornerBitmap(b, 360f));
            }
          }

          @Override
          public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            if (activity != null && !activity.isFinishing()) {
              avatarView.setImageBitmap(Helpers.getRoundedCornerBitmap(bitmap, 360f));
            }
          }

          @Override
          public void onLoadingCancelled(String s, View view) {

          }
        });
      }
    }


    // Set on every bind, replacing the listener left by the game the row showed before; unlike
    // GamesListAdapter, it does not check the game id.
    holder.popularGame.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AnalyticsManager.trackEvent(activity.getApplicationContext(), "SDK - Games",
            "Click", item.getTitle(), 0L);

        Bundle args = new Bundle();
        args.putBoolean(Constants.ARG_CAN_GO_BACK, true);
        args.putBoolean(Constants.ARG_SHOW_BACK_NAVIGATION, true);
        args.putInt(Constants.ARG_GAME_ID, item.getId());
        args.putString(Constants.ARG_GAME_TITLE, item.getTitle());
        ScreenManager.loadFragment((FragmentActivity) activity,
            ScreenManager.ScreenItem.SCREEN_GAME_DETAIL, args, true);
      }
    });

    return convertView;
  }

  @Override
  public int getCount() {
    // Zero for a null list, while getView and getItem still read the list directly.
    return (popularGames == null) ? 0 : popularGames.size();
  }

  @Override
  public Object getItem(int position) {
    return popularGames.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Ids are positions, not game ids.
    return position;
  }

  private static class ViewHolder {
    private FrameLayout popularGame;
    private GaldanoImageView popularGameThumb;
    private ImageView friendAvatar0;
    private ImageView friendAvatar1;
    private TextView popularGameSubtitle;
  }
}
