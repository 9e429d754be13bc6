/*
 * Shows a paged friends list in a RecyclerView. Each bind fills a FriendDetailViewHolder with the
 * user's avatar, nickname and profile link. When the last row is bound, the adapter asks its
 * ListLoaderListener for another page. The caller hands that page back through addItems, which
 * appends the rows, replaces the listener and refreshes the list.
 */
package com.galdano.sdk.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdano.sdk.R;
import com.galdano.sdk.interfaces.ListLoaderListener;
import com.galdano.sdk.models.UserPrivate;
import com.galdano.sdk.ui.FriendDetailViewHolder;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class FriendsDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private FragmentActivity mActivity;
    private List<UserPrivate> mItemList;
    private ListLoaderListener mListener;

    public FriendsDetailAdapter(FragmentActivity activity, List<UserPrivate> itemList,
                                ListLoaderListener listener) {
        this.mActivity = activity;
        this.mItemList = itemList;
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.friends_list_item, parent, false);
        return FriendDetailViewHolder.newInstance(mActivity, root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final UserPrivate item = mItemList.get(position);

        final FriendDetailViewHolder h = (FriendDetailViewHolder) holder;
        h.setAvatar(item.getAvatarUrl());
        h.setUsername(item.getGaldanoNickname());
        h.setLink(item);

        // This runs whenever the last row is bound, including rebinds after notifyDataSetChanged,
        // so the listener sees repeated requests for the same page.
        if (position == mItemList.size() - 1) {
            CLog.i(Constants.TAG, "Friends list bottom reached. Loading new page...");
            // With a null listener, no further pages are requested; passing null to addItems stops
            // paging.
            if (mListener != null) {
                mListener.loadNextPage();
            }
        }

    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    public void addItems(ArrayList<UserPrivate> moreItems, ListLoaderListener listLoaderListener) {
        // The constructor's list is grown in place, so the caller's list changes too; it must be
        // non-null and support addAll.
        mItemList.addAll(moreItems);
        mListener = listLoaderListener;
        notifyDataSetChanged();
    }
}
