/*
 * Binds a list of games to rows that show a thumbnail and a title, reusing inflated rows through a
 * ViewHolder stored as the row's tag. Tapping the thumbnail of a game whose id is positive records
 * an analytics event and opens the game detail screen with that id and title, adding it to the
 * back stack.
 */
package com.galdano.sdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galdano.sdk.R;
import com.galdano.sdk.managers.AnalyticsManager;
import com.galdano.sdk.managers.ScreenManager;
import com.galdano.sdk.models.GameModel;
import com.galdano.sdk.ui.GaldanoImageView;
import com.galdano.sdk.utils.Constants;

import java.util.ArrayList;

public class GamesListAdapter extends BaseAdapter {
  private ArrayList<GameModel> games;
  private Activity mActivity;

  private LayoutInflater inflater;

  public GamesListAdapter(Activity activity, ArrayList<GameModel> games) {
    this.mActivity = activity;
    this.games = games;
    // The activity supplies the inflater, and the click listener later casts it to
    // FragmentActivity, so it must be one.
    this.inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final GameModel item = games.get(position);

    ViewHolder holder;
    // A new row is inflated and its child views are looked up once; a recycled row brings its
    // holder back through getTag.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.games_vertical_list_item, parent,
          false);

      holder = new ViewHolder();
      holder.gameThumb = (GaldanoImageView) convertView.findViewById(R.id.gameThumb);
      holder.gameTitle = (TextView) convertView.findViewById(R.id.gameTitle);

      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // The image loader fetches the thumbnail asynchronously into the view.
    ImageLoader.getInstance().displayImage(item.getThumb(), holder.gameThumb);
    holder.gameTitle.setText(item.getTitle());

    // Only games with an id open the detail screen
    if (item.getId() > 0) {
      holder.gameThumb.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          AnalyticsManager.trackEvent(mActivity.getApplicationContext(), "SDK - Games",
              "Click", item.getTitle(), 0L);

          Bundle args = new Bundle();
          args.putBoolean(Constants.ARG_CAN_GO_BACK, true);
          args.putBoolean(Constants.ARG_SHOW_BACK_NAVIGATION, true);
          args.putInt(Constants.ARG_GAME_ID, item.getId());
          args.putString(Constants.ARG_GAME_TITLE, item.getTitle());
          ScreenManager.loadFragment((FragmentActivity) mActivity, ScreenManager.ScreenItem.SCREEN_GAME_DETAIL, args, true);
        }
      });
    } else {
      // Clears the listener a recycled row may still carry from an earlier game, so a game with id
      // 0 or less opens nothing.
      holder.gameThumb.setOnClickListener(null);
    }


    return convertView;
  }

  @Override
  public int getCount() {
    // Counts zero for a null list, while getView and getItem still read the list directly.
    return (games == null) ? 0 : games.size();
  }

  @Override
  public Object getItem(int position) {
    return games.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Ids are row positions, not game ids.
    return position;
  }

  private static class ViewHolder {
    private GaldanoImageView gameThumb;
    private TextView gameTitle;
  }
}
