/*
 * Shows pending friend requests in a paged RecyclerView. Each bind gives the
 * FriendPendingViewHolder the user's avatar, the nickname and the row position. It also gives the
 * holder a new OnActionDone callback for the accept and reject controls. An answered request
 * removes that user from the list, refreshes the list and tells the fragment's OnPendingChanged
 * listener, so that pending counts and, after an accept, the friends list can update. Binding the
 * last row asks the ListLoaderListener for the next page; addItems appends that page and replaces
 * the listener.
 */
package com.galdano.sdk.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdano.sdk.R;
import com.galdano.sdk.fragments.FriendsPendingRequestsFragment;
import com.galdano.sdk.interfaces.ListLoaderListener;
import com.galdano.sdk.models.UserPrivate;
import com.galdano.sdk.ui.FriendPendingViewHolder;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class FriendsPendingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private FragmentActivity mActivity;
    private List<UserPrivate> mItemList;
    private ListLoaderListener mListLoaderListener;
    private FriendsPendingRequestsFragment.OnPendingChanged mPendingChangedListener;

    /**
     * Called by the view holder once the user has accepted or rejected the request on its row.
     */
    public interface OnActionDone {
        void acceptedRequest(int position);

        void rejectedRequest(int position);
    }

    public FriendsPendingAdapter(FragmentActivity activity, List<UserPrivate> itemList,
                                 ListLoaderListener listener, FriendsPendingRequestsFragment.OnPendingChanged onPendingChangedListener) {
        this.mActivity = activity;
        this.mItemList = itemList;
        this.mListLoaderListener = listener;
        this.mPendingChangedListener = onPendingChangedListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.friends_pending_list_item, parent, false);
        return FriendPendingViewHolder.newInstance(mActivity, root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final UserPrivate item = mItemList.get(position);

        // Built anew on each bind, so it captures this row's user.
        final OnActionDone onActionDone = new OnActionDone() {
            @Override
            public void acceptedRequest(int position) {
                // Accepting reuses the reject path, which removes the row and calls updatePending,
                // and then also calls updateFriends.
                rejectedRequest(position);

                if (mPendingChangedListener != null) {
                    mPendingChangedListener.updateFriends();
                }
            }

            @Override
            public void rejectedRequest(int position) {
                // The position was captured when the row was bound, and an earlier answer may have
                // removed a row since, so the row's own user is removed. notifyDataSetChanged
                // rebinds the visible rows with their new positions.
                mItemList.remove(item);
                notifyDataSetChanged();

                if (mPendingChangedListener != null) {
                    mPendingChangedListener.updatePending();
                }
            }
        };

        final FriendPendingViewHolder h = (FriendPendingViewHolder) holder;
        h.setAvatar(item.getAvatarUrl());
        h.setUsername(item.getGaldanoNickname());
        h.acceptRequest(item.getGaldanoNickname(), position, onActionDone);
        h.rejectRequest(item.getGaldanoNickname(), position, onActionDone);

        // The last row's bind starts the next page load, as in the friends list, and repeats on
        // every rebind of that row.
        if (position == mItemList.size() - 1) {
            CLog.i(Constants.TAG, "Friends list bottom reached. Loading new page...");
            if (mListLoaderListener != null) {
                mListLoaderListener.loadNextPage();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    public void addItems(ArrayList<UserPrivate> moreItems, ListLoaderListener listLoaderListener) {
        // Appends to the same list the rows are removed from, which is the caller's own list.
        mItemList.addAll(moreItems);
        mListLoaderListener = listLoaderListener;
        notifyDataSetChanged();
    }
}
