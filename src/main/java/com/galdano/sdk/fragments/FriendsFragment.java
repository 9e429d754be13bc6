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
import com.galdano.sdk.adapters.FriendsDetailAdapter;
import com.galdano.sdk.dialogs.AddFriendDialog;
import com.galdano.sdk.helpers.Helpers;
import com.galdano.sdk.interfaces.ListLoaderListener;
import com.galdano.sdk.managers.AnalyticsManager;
import com.galdano.sdk.managers.ErrorManager;
import com.galdano.sdk.managers.FrameManager;
import com.galdano.sdk.managers.RequestManager;
import com.galdano.sdk.models.FriendsList;
import com.galdano.sdk.models.UserPrivate;
import com.galdano.sdk.models.responses.BaseResponse;
import com.galdano.sdk.models.responses.FriendListPrivateResponse;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;

import de.greenrobot.event.EventBus;

/**
 * Fragment to display the friend view.
 */
public class FriendsFragment extends BaseFragment {

    // Views
    private RecyclerView friendsListView;
    private TextView emptyListMessage;
    // Friends in the list
    private int totalFriends;
    // Friends adapter
    private FriendsDetailAdapter adapter;
    // Friends list request user
    private UserPrivate user;
    // Root view
    private FrameLayout rootView;


    /**
     * Creates a new instance of this fragment.
     *
     * @param args Bundle to be used by this fragment.
     * @return A new instance of this fragment.
     */
    public static FriendsFragment newInstance(Bundle args) {
        FriendsFragment myFragment = new FriendsFragment();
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
        AnalyticsManager.trackPageView(getActivity().getApplicationContext(), "SDK - Friends list");

        // Without a user argument the fragment pops itself off the back stack once the running
        // transaction is done, and builds no view.
        if (getArguments() != null && getArguments().containsKey(Constants.ARG_USER)) {
            user = getArguments().getParcelable(Constants.ARG_USER);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
            return null;
        }

        rootView = (FrameLayout) inflater.inflate(R.layout.friends, container, false);

        // Get views
        friendsListView = (RecyclerView) rootView.findViewById(R.id.friendsListView);
        emptyListMessage = (TextView) rootView.findViewById(R.id.emptyListMessage);

        // Loading starts from page 0, the first page.
        performFriendListRequest(0);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the request is cancelled and the fragment unregistered, no response will hide the
        // loader, so it is hidden here.
        showLoader(false);
        EventBus.getDefault().unregister(this);
        // Same tag as the one given in performFriendListRequest.
        RequestManager.getInstance(getActivity().getApplicationContext()).cancelRequest(RequestManager.TAG_FRIENDS_PRIVATE);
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
     * Method to perform friend list request.
     *
     * @param pageNumber The page of the list we need to load.
     */
    public void performFriendListRequest(int pageNumber) {
        showLoader(true);
        // Pages hold 20 friends each and pageNumber counts from 0, so page 2 asks for friends 40
        // to 59.
        RequestManager.getInstance(getActivity().getApplicationContext()).getFriendsList(user.getGaldanoNickname(),
        Constants.FRIENDS_BY_PAGE_FULL_LIST, pageNumber, RequestManager.TAG_FRIENDS_PRIVATE, this);
    }

    /**
     * Adds the friend to the view dynamically.
     */
    private void loadFriendViews(final FriendsList friendsList) {
        // An empty result only shows the message; the list keeps what it already shows. A previous
        // value of -1 marks the first page, which builds a new adapter. Later pages are appended,
        // unless no adapter exists yet, in which case one is built.
        if (friendsList == null || friendsList.getFriendsNumber() == 0) {
            // If there isn't friends, set empty list message
            emptyListMessage.setVisibility(View.VISIBLE);
        } else if (friendsList.getPrevious() != -1 && adapter != null) {
            // Otherwise, add next friends
            adapter.addItems(friendsList.getFriends(), new ListLoaderListener() {
                @Override
                public void loadNextPage() {
                    requestNextPage(friendsList);
                }
            });
        } else {
            // If it's the first time, initialize the adapter
            friendsListView.setLayoutManager(new LinearLayoutManager(
                    getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            // Each listener captures its own page, so loadNextPage asks for the next value of the
            // last page that was loaded.
            adapter = new FriendsDetailAdapter(getActivity(), friendsList.getFriends(), new ListLoaderListener() {
                @Override
                public void loadNextPage() {
                    requestNextPage(friendsList);
                }
            });
            friendsListView.setAdapter(adapter);
            friendsListView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Make a next page request if we haven't reached the last page.
     *
     * @param friendList The friend list response received from the server.
     */
    private void requestNextPage(FriendsList friendList) {
        // A next value of -1 means the last page is loaded, so no request is made.
        if (friendList.getNext() != -1) {
            performFriendListRequest(friendList.getNext());
        }
    }

    /**
     * Update the friends tab count.
     */
    private void updateFriendsTabCounter() {
        Fragment currentFragment = FrameManager.getInstance().getCurrentFragment();
        // The title only changes when the tabs fragment is the current frame fragment; otherwise
        // the count is kept with no title change.
        if (currentFragment != null && currentFragment instanceof FriendsTabsFragment) {
            ((FriendsTabsFragment)currentFragment).setTabTitle(FriendsTabsFragment.TAB_POSITION_FRIENDS,
                    getString(R.string.friends_tab_friends, totalFriends));
        }
    }

    /**
     * Event Bus callback when receiving the friends list from the server.
     *
     * @param response The friends list response received from the server.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(FriendListPrivateResponse response) {
        CLog.i(Constants.TAG, "onEvent callback received: FriendListPrivateResponse");

        showLoader(false);

        // Any response that is not ok and well formed, including null, shows the error screen.
        if (BaseResponse.isOkAndWellFormed(response)) {
            // Parse the message depending upon the result
            FriendsList friendsList = new Gson().fromJson(response.getMessage(), FriendsList.class);
            // Load the friends list view
            loadFriendViews(friendsList);

            // Update the friends counter if we are at the first page
            if (friendsList.getPrevious() == -1) {
                // Only the first page sets the total, so later pages never overwrite the count
                // shown in the tab.
                totalFriends = friendsList.getFriendsNumber();
                updateFriendsTabCounter();
            }
        } else {
            // Show the error screen
            ErrorManager.getInstance(getActivity().getApplicationContext()).displayErrorScreen(
                    (RelativeLayout)rootView.findViewById(R.id.errorScreen), new ErrorManager.ErrorListener() {
                        @Override
                        public void proceed() {
                            // Retry restarts from the first page.
                            performFriendListRequest(0);
                        }
                    });
        }
    }
}
