/*
 * Shows games as thumbnail tiles in a RecyclerView. Each tile is inflated from the games item
 * layout and wrapped by GameItemViewHolder with the activity. Binding passes the game's thumbnail,
 * and then hands the game itself to the holder's setClickListener.
 */
package com.galdano.sdk.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdano.sdk.R;
import com.galdano.sdk.models.GameModel;
import com.galdano.sdk.ui.GameItemViewHolder;

import java.util.List;

/**
 * RecyclerView form of the games list (thumbnails). Binding is handed to GameItemViewHolder.
 */
public class GamesRecyclerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<GameModel> mItemList;
    private Activity activity;

    public GamesRecyclerListAdapter(Activity activity, List<GameModel> itemList) {
        this.activity = activity;
        mItemList = itemList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View mView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.games_horizontal_list_item, parent, false);
        return GameItemViewHolder.newInstance(activity, mView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GameModel item = mItemList.get(position);
        // Only one view type is created, so the cast always holds.
        final GameItemViewHolder gameItemViewHolder = (GameItemViewHolder) holder;

        gameItemViewHolder.setGameThumb(item.getThumb());
        gameItemViewHolder.setClickListener(item);
    }

    @Override
    public int getItemCount() {
        // A null list shows no tiles. The list is kept by reference, so if the caller changes it,
        // the caller must notify the adapter before the change appears.
        return (mItemList == null) ? 0 : mItemList.size();
    }
}
