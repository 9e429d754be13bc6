/*
 * Lists community actions in a RecyclerView whose rows alternate between two layouts.
 * getItemViewType gives each position a type of 0 or 1, and onCreateViewHolder inflates the left
 * or right layout for that type. onBindViewHolder then fills the CommunityViewHolder with the
 * action's user avatar, description, action controls and game image. Each holder gets the
 * activity.
 */
package com.galdano.sdk.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdano.sdk.R;
import com.galdano.sdk.models.CommunityAction;
import com.galdano.sdk.ui.CommunityViewHolder;

import java.util.List;

public class CommunityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private FragmentActivity mActivity;
    private List<CommunityAction> mItemList;

    public CommunityAdapter(FragmentActivity activity, List<CommunityAction> itemList) {
        this.mActivity = activity;
        this.mItemList = itemList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root;

        // Even positions show the avatar on the left, odd ones on the right
        if (viewType == 0) {
            root = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_list_item_left, parent, false);
        } else {
            root = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_list_item_right, parent, false);
        }

        return CommunityViewHolder.newInstance(mActivity, root);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, position 4 gives type 0 (left layout) and position 5 gives type 1 (right
        // layout).
        return position % 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommunityAction action = mItemList.get(position);

        // The cast holds because onCreateViewHolder creates only CommunityViewHolder instances.
        CommunityViewHolder h = (CommunityViewHolder) holder;
        h.setAvatar(action.getUserName(), action.getAvatarUrl());
        h.setDescription(action.getDescription());
        h.setActions();
        h.setGameThumb(action);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return mItemList == null ? 0 : mItemList.size();
    }
}
