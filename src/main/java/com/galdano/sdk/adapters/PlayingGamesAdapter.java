/*
 * Shows the games a user plays as a horizontal RecyclerView row. Each tile is inflated from the
 * playing games item layout and wrapped by PlayingGameItemViewHolder with the activity. Binding
 * passes the game title to setInitials and hands the game to setClickListener.
 */
package com.galdano.sdk.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdano.sdk.R;
import com.galdano.sdk.models.GameModel;
import com.galdano.sdk.ui.PlayingGameItemViewHolder;

import java.util.ArrayList;

/**
 * Horizontal row of the games a user plays, shown as initials tiles. Binding is handed to
 * PlayingGameItemViewHolder.
 */
public class PlayingGamesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<GameModel> mItemList;
    private FragmentActivity mActivity;

    public PlayingGamesAdapter(FragmentActivity activity, ArrayList<GameModel> itemList) {
        this.mActivity = activity;
        // Kept by reference, not copied, so changes the caller makes show only after the adapter
        // is notified.
        this.mItemList = itemList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.playing_games_list_item, parent, false);
        return PlayingGameItemViewHolder.newInstance(mActivity, root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GameModel item = mItemList.get(position);

        // onCreateViewHolder creates only this holder type, so the cast always holds.
        final PlayingGameItemViewHolder h = (PlayingGameItemViewHolder) holder;
        h.setInitials(item.getTitle());
        h.setClickListener(item);
    }

    @Override
    public int getItemCount() {
        // A null list counts as an empty row instead of throwing.
        return mItemList == null ? 0 : mItemList.size();
    }
}
