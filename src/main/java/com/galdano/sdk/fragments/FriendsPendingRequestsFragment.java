package com.galdano.sdk.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galdano.sdk.R;
import com.galdano.sdk.adapters.FriendsPendingAdapter;
import com.galdano.sdk.dialogs.AddFriendDialog;
import com.galdano.sdk.helpers.Helpers;
import com.galdano.sdk.interfaces.ListLoaderListener;
import com.galdano.sdk.managers.AnalyticsManager;
import com.galdano.sdk.managers.ErrorManager;
import com.galdano.sdk.managers.FrameManager;
import com.galdano.sdk.managers.RequestManager;
import com.galdano.sdk.models.FriendsList;
import com.galdano.sdk.models.responses.BaseResponse;
import com.galdano.sdk.models.responses.PendingFriendRequestsResponse;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;

import de.greenrobot.event.EventBus;

/**
 * Fragment to display the pending friend requests view.
 */
public class FriendsPendingRequestsFragment extends BaseFragment {

    // Views
    private RecyclerView pendingFriendsListView;
    private TextView emptyListMessage;
    // Pending friends in the list
    private int totalPending;
    // Root view
    private FrameLayout rootView;
    // Pending friends relative adapter
    private FriendsPendingAdapter adapter;

    /**
     * Creates a new instance of this fragment.
     *
     * @param args Bundle to be used by this fragment.
     * @return A new instance of this fragment.
     */
    public static FriendsPendingRequestsFragment newInstance(Bundle args) {
        FriendsPendingRequestsFragment myFragment = new FriendsPendingRequestsFragment();
        if (args != null) {
            myFragment.setArguments(args);
        }
        return myFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);

        rootView = (FrameLayout) inflater.inflate(R.layout.friends_pending_requests, container, false);

        // Get views
        pendingFriendsListView = (RecyclerView) rootView.findViewById(R.id.pendingFriendsListView);
        emptyListMessage = (TextView) rootView.findViewById(R.id.emptyListMessage);

        // Loading starts from page 0, the first page.
        performPendingFriendRequestsListRequest(0);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the request is cancelled and the fragment unregistered, no response will hide the
        // loader, so it is hidden here.
        showLoader(false);
        EventBus.getDefault().unregister(this);
        // Same tag as the one given in performPendingFriendRequestsListRequest.
        RequestManager.getInstance(getActivity().getApplicationContext()).cancelRequest(RequestManager.ENDPOINT_GET_PENDING_FRIEND_REQUESTS);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_friends, menu);
        // Both menus go into the same menu, friends items first.
        inflater.inflate(R.menu.menu_back_to_game, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add_friend) {
            // Create dialog to add new friend
            AddFriendDialog addFriendDialog = AddFriendDialog.newInstance(null);
            addFriendDialog.show(getFragmentManager(), "addFriendDialog");
            // The field to enter the username will be selected, so a keyboard
            // needs to be shown to allow the user to enter the username directly.
            Helpers.showKeyboard(getActivity().getApplicationContext());
            return true;
        } else if (item.getItemId() == R.id.messenger) {
            Helpers.openExternalApp(getActivity(), Constants.AXESO5_MESSENGER_PACKAGE_NAME);
            return true;
        } else if (item.getItemId() == R.id.back_to_game) {
            // Close all the views and go back to the game
            AnalyticsManager.trackEvent(getActivity().getApplicationContext(), "SDK - Menu", "Click", "Back to game", 0L);
            FrameManager.getInstance().loadGame(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Method to perform the pending friend requests list request.
     *
     * @param pageNumber The page of the list we need to load.
     */
    private void performPendingFriendRequestsListRequest(int pageNumber) {
        showLoader(true);
        // Pages hold 20 requests each and pageNumber counts from 0. The endpoint constant doubles
        // as the tag cancelled in onDestroyView.
        RequestManager.getInstance(getActivity().getApplicationContext()).getPendingFriendRequests(Constants.FRIENDS_BY_PAGE_FULL_LIST,
        pageNumber, RequestManager.ENDPOINT_GET_PENDING_FRIEND_REQUESTS, this);
    }

    /**
     * Adds the friends to the view dynamically.
     */
    private void loadPendingFriendViews(final FriendsList pendingFriendsList) {
        // An empty result only shows the message. A previous value of -1 marks the first page,
        // which builds a new adapter with its callbacks. Later pages are appended and reuse the
        // callbacks from that first adapter.
        if (pendingFriendsList == null || pendingFriendsList.getFriendsNumber() == 0) {
            // If there isn't friends, set empty list message
            emptyListMessage.setVisibility(View.VISIBLE);
        } else if (pendingFriendsList.getPrevious() != -1 && adapter != null) {
            // Otherwise, add next friends
            adapter.addItems(pendingFriendsList.getFriends(), new ListLoaderListener() {
                @Override
                public void loadNextPage() {
                    requestNextPage(pendingFriendsList);
                }
            });
        } else {
            // If it's the first time, initialize the adapter
            pendingFriendsListView.setLayoutManager(new LinearLayoutManager(
                    getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false));

            // This callback will receive events when a pending friend request is responded and the
            // pending counter needs to be updated. Same for the friends list.
            OnPendingChanged onPendingChanged = new OnPendingChanged() {
                @Override
                public void updatePending() {
                    // Counts down from the first page's total, e.g. 5 pending becomes 4 after one
                    // is answered. Nothing else raises it until page 0 is loaded again.
                    totalPending--;
                    updatePendingRequestTabCounter();
                }

                @Override
                public void updateFriends() {
                    // An answered request may add a friend, so the friends tab is reloaded.
                    updateFriendsList();
                }
            };

            // Each listener captures its own page, so loadNextPage asks for the next value of the
            // last page that was loaded.
            adapter = new FriendsPendingAdapter(getActivity(), pendingFriendsList.getFriends(), new ListLoaderListener() {
                @Override
                public void loadNextPage() {
                    requestNextPage(pendingFriendsList);
                }
            }, onPendingChanged);
            pendingFriendsListView.setAdapter(adapter);
            pendingFriendsListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Make a next page request if we haven't reached the last page.
     *
     * @param pendingFriendsList The friend list response received from the server.
     */
    private void requestNextPage(FriendsList pendingFriendsList) {
        // A next value of -1 means the last page is loaded, so no request is made.
        if (pendingFriendsList.getNext() != -1) {
            performPendingFriendRequestsListRequest(pendingFriendsList.getNext());
        }
    }

    /**
     * Update the pending requests tab count.
     */
    private void updatePendingRequestTabCounter() {
        Fragment currentFragment = FrameManager.getInstance().getCurrentFragment();
        // The title only changes when the tabs fragment is the current frame fragment; otherwise
        // the count is kept with no title change.
        if (currentFragment != null && currentFragment instanceof FriendsTabsFragment) {
            ((FriendsTabsFragment)currentFragment).setTabTitle(FriendsTabsFragment.TAB_POSITION_PENDING_REQUESTS,
                    getString(R.string.friends_tab_pending_requests, totalPending));
        }
    }

    /**
     * Update the friends list after a pending has been responded.
     */
    private void updateFriendsList() {
        try {
            Fragment currentFragment = FrameManager.getInstance().getCurrentFragment();
            if (currentFragment != null && currentFragment instanceof FriendsTabsFragment) {
                // The friends tab is reached through the tab adapter and reloaded from page 0.
                Fragment friendsFragment = ((FriendsTabsFragment)currentFragment).getTabAdapter().getItem(FriendsTabsFragment.TAB_POSITION_FRIENDS);
                ((FriendsFragment) friendsFragment).performFriendListRequest(0);
            }
        } catch (Exception e) {
            // Any failure here, such as the item not being a FriendsFragment, is logged instead of
            // thrown, so answering a request still completes.
            CLog.e(Constants.TAG, "Exception updating the friends list: " + e.getMessage());
        }
    }

    /**
     * Event Bus callback when receiving the pending friend requests list from the server.
     *
     * @param response The pending friend list response received from the server.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(PendingFriendRequestsResponse response) {
        CLog.i(Constants.TAG, "onEvent callback received: PendingFriendRequestsResponse");

        showLoader(false);

        // Any response that is not ok and well formed, including null, shows the error screen.
        if (BaseResponse.isOkAndWellFormed(response)) {
            // Parse the message depending upon the result
            FriendsList pendingFriendsList = new Gson().fromJson(response.getMessage(), FriendsList.class);
            // Load the friends list view
            loadPendingFriendViews(pendingFriendsList);

            // Update the pending counter if we are at the first page
            if (pendingFriendsList.getPrevious() == -1) {
                // Only the first page sets the total; updatePending then counts it down locally.
                totalPending = pendingFriendsList.getFriendsNumber();
                updatePendingRequestTabCounter();
            }
        } else {
            // Show the error screen
            ErrorManager.getInstance(getActivity().getApplicationContext()).displayErrorScreen(
                    (RelativeLayout)rootView.findViewById(R.id.errorScreen), new ErrorManager.ErrorListener() {
                        @Override
                        public void proceed() {
                            // Retry restarts from the first page.
                            performPendingFriendRequestsListRequest(0);
                        }
                    });
        }
    }

    /**
     * Callback to receive pending request responded events.
     */
    public interface OnPendingChanged {
        /**
         * Method to update the pending requests counter.
         */
        void updatePending();

        /**
         * Method to update the friends list.
         */
        void updateFriends();
    }
}
