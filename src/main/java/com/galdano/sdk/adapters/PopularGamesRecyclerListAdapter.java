/*
 * Binds popular games to RecyclerView cards, doing the same data work as PopularGamesAdapter but
 * handing every view change to PopularGameItemViewHolder. onCreateViewHolder inflates the
 * popular-game row layout and wraps it. onBindViewHolder works out the first two nicknames and the
 * number of friends beyond the list, then passes them to the holder with the friend count and
 * title. It also shows one avatar per listed friend and sets click handling for the game.
 */
package com.galdano.sdk.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdano.sdk.R;
import com.galdano.sdk.models.GamePopular;
import com.galdano.sdk.models.UserPrivate;
import com.galdano.sdk.ui.PopularGameItemViewHolder;

import java.util.List;

public class PopularGamesRecyclerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private List<GamePopular> mItemList;
  private Activity activity;

  public PopularGamesRecyclerListAdapter(Activity activity, List<GamePopular> itemList) {
    this.activity = activity;
    mItemList = itemList;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    final View mView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.games_popular_list_item, parent, false);

    return PopularGameItemViewHolder.newInstance(activity, mView);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    final GamePopular item = mItemList.get(position);
    // Every holder comes from onCreateViewHolder, so this cast holds for every position.
    final PopularGameItemViewHolder popularGameItemViewHolder = (PopularGameItemViewHolder) holder;

    popularGameItemViewHolder.setGameThumb(item.getThumb());

    String friend0 = "";
    String friend1 = "";
    // Same rules as PopularGamesAdapter: a list is read from index 0 only when it holds a friend,
    // and friend1 stays empty with one friend.
    if (item.getFriendsPlaying() != null && !item.getFriendsPlaying().isEmpty()) {
      friend0 = item.getFriendsPlaying().get(0).getGaldanoNickname();

      if (item.getFriendsPlaying().size() > 1) {
        friend1 = item.getFriendsPlaying().get(1).getGaldanoNickname();
      }
    }

    // Counts friends who are not listed: friendsCount 4 with one listed friend gives 3, and a null
    // list counts all of them.
    int restOfFriendsPlaying = 0;
    if (item.getFriendsPlaying() != null) {
      restOfFriendsPlaying = item.getFriendsCount() - item.getFriendsPlaying().size();
    } else {
      restOfFriendsPlaying = item.getFriendsCount();
    }

    popularGameItemViewHolder.setGameTitle(item.getFriendsCount(), friend0, friend1, restOfFriendsPlaying, item.getTitle());

    // A recycled card may still show the avatars of the game it showed before.
    popularGameItemViewHolder.hideFriendAvatars();
    if (item.getFriendsPlaying() != null) {
      for (int i = 0; i < item.getFriendsPlaying().size(); i++) {
        UserPrivate friend = item.getFriendsPlaying().get(i);

        popularGameItemViewHolder.setFriendAvatar(i, friend.getAvatarUrl());
      }
    }

    popularGameItemViewHolder.setClickListener(item);
  }

  @Override
  public int getItemCount() {
    // Zero for a null list; onBindViewHolder is only asked for positions below this count.
    return (mItemList == null) ? 0 : mItemList.size();
  }
}
