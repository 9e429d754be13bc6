/*
 * Feeds a RecyclerView with one avatar tile per user. Each new view is inflated from the friends
 * item layout and wrapped by FriendItemViewHolder together with the activity. Each bind passes the
 * user's avatar URL and the user to that holder. addItems grows the same list the caller passed in
 * and then redraws the whole row.
 */
package com.galdano.sdk.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdano.sdk.R;
import com.galdano.sdk.models.UserPrivate;
import com.galdano.sdk.ui.FriendItemViewHolder;

import java.util.ArrayList;

/**
 * Horizontal row of friend avatars. Binding is handed to FriendItemViewHolder.
 */
public class FriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private FragmentActivity mActivity;
    private ArrayList<UserPrivate> mItemList;

    public FriendsAdapter(FragmentActivity activity, ArrayList<UserPrivate> itemList) {
        this.mActivity = activity;
        this.mItemList = itemList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.friends_horizontal_list_item, parent, false);
        return FriendItemViewHolder.newInstance(mActivity, root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final UserPrivate item = mItemList.get(position);

        // Only one view type is ever created, by onCreateViewHolder above, so this cast always
        // holds.
        final FriendItemViewHolder h = (FriendItemViewHolder) holder;
        h.setAvatar(item.getAvatarUrl());
        h.setClickListener(item);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here, but addItems needs a non-null list.
        return mItemList == null ? 0 : mItemList.size();
    }

    /**
     * Appends the next page to the list given to the constructor.
     */
    public void addItems(ArrayList<UserPrivate> moreItems) {
        // The list is the caller's object kept by reference, so the caller sees the appended users
        // too. notifyDataSetChanged rebinds every row, not only the new ones.
        mItemList.addAll(moreItems);
        notifyDataSetChanged();
    }
}
