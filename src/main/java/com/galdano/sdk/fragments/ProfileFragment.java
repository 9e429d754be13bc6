package com.galdano.sdk.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galdano.sdk.R;
import com.galdano.sdk.adapters.ActivitiesAdapter;
import com.galdano.sdk.adapters.FriendsAdapter;
import com.galdano.sdk.adapters.PlayingGamesAdapter;
import com.galdano.sdk.dialogs.AddFriendDialog;
import com.galdano.sdk.dialogs.SearchUserDialog;
import com.galdano.sdk.helpers.DialogHelper;
import com.galdano.sdk.helpers.Helpers;
import com.galdano.sdk.interfaces.ConfirmationDialogListener;
import com.galdano.sdk.interfaces.FriendListener;
import com.galdano.sdk.interfaces.FriendsListPrivateListener;
import com.galdano.sdk.interfaces.GaldanoProfileListener;
import com.galdano.sdk.managers.AnalyticsManager;
import com.galdano.sdk.managers.CommunityManager;
import com.galdano.sdk.managers.ErrorManager;
import com.galdano.sdk.managers.FrameManager;
import com.galdano.sdk.managers.ScreenManager;
import com.galdano.sdk.managers.SessionManager;
import com.galdano.sdk.models.FriendsList;
import com.galdano.sdk.models.UserPrivate;
import com.galdano.sdk.utils.Constants;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

/**
 * Screen that displays information about a user.
 */
public class ProfileFragment extends BaseFragment {

    /* UI Elements */
    private FrameLayout rootView;
    private ImageView backgroundAvatar;
    private ImageView avatar;
    private TextView headerUsername;
    private TextView headerCountry;
    private RatingBar headerRatingBar;
    private TextView friendsTitle;
    private RecyclerView friendRecyclerView;
    private TextView seeAllFriends;
    private TextView noFriends;
    private ProgressBar friendsLoader;
    private TextView playingGamesTitle;
    private RecyclerView playingGamesRecyclerView;
    private TextView noPlayingGames;
    private GridViewWithHeaderAndFooter gridView;
    private TextView noActivities;

    /* Recycler Views Adapters */
    private FriendsAdapter friendsAdapter;
    private PlayingGamesAdapter playingGamesAdapter;
    private ActivitiesAdapter activitiesAdapter;

    private UserPrivate user;
    private boolean isOwnProfile;

    // Title of the page
    private String pageTitle;

    /**
     * Static constructor, creates a new instance for this class and sets the {@link Bundle} containing any parameter or variable.
     *
     * @param args The bundle that needs to be set to the new instance.
     * @return {@link ProfileFragment}.
     */
    public static ProfileFragment newInstance(Bundle args) {

        ProfileFragment myFragment = new ProfileFragment();

        if (args != null) {
            myFragment.setArguments(args);
        }
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        setHasOptionsMenu(true);

        // Get the user
        if (getArguments() != null && getArguments().containsKey(Constants.ARG_USER)) {
            // With ARG_USER present, that user's profile is shown; without it, the logged-in
            // user's own profile is shown.
            user = getArguments().getParcelable(Constants.ARG_USER);
        } else {
            user = SessionManager.getInstance().getSession().getUser();
        }

        // By default this is NOT your own profile
        isOwnProfile = false;

        // Check if this is the profile of the logged user or a friend's profile
        if (SessionManager.getInstance().isSessionValid() && user.getGaldanoNickname().equals(SessionManager.getInstance().getSession().getUser().getGaldanoNickname())) {
            user = SessionManager.getInstance().getSession().getUser();
            isOwnProfile = true;
            AnalyticsManager.trackPageView(getActivity().getApplicationContext(), "SDK - Profile");
            pageTitle = getActivity().getString(R.string.menu_item_profile);
        } else {
            AnalyticsManager.trackPageView(getActivity().getApplicationContext(), "SDK - Friend");
            pageTitle = getActivity().getString(R.string.menu_item_friend);
        }

        // Inflate base ProfileFragment layout
        View headerView = View.inflate(getActivity(), R.layout.profile_header, null);
        // The header is inflated without a parent because the grid attaches it as a header view;
        // every header widget below is looked up in headerView, not rootView.
        rootView = (FrameLayout) inflater.inflate(R.layout.profile_grid, container, false);

        // Get GridView from layout and add header
        gridView = (GridViewWithHeaderAndFooter) rootView.findViewById(R.id.activitiesGridView);
        // The header is added before any adapter is set; loadRecentActivities sets the adapter
        // later, and this grid accepts header views only before that.
        gridView.addHeaderView(headerView);

        // Initialize views from layout
        backgroundAvatar = (ImageView) headerView.findViewById(R.id.backgroundAvatar);
        avatar = (ImageView) headerView.findViewById(R.id.avatar);
        headerUsername = (TextView) headerView.findViewById(R.id.headerUsername);
        headerCountry = (TextView) headerView.findViewById(R.id.headerCountry);
        headerRatingBar = (RatingBar) headerView.findViewById(R.id.headerRatingBar);
        friendsTitle = (TextView) headerView.findViewById(R.id.friendsTitle);
        friendRecyclerView = (RecyclerView) headerView.findViewById(R.id.friendRecyclerView);
        seeAllFriends = (TextView) headerView.findViewById(R.id.seeAllFriends);
        noFriends = (TextView) headerView.findViewById(R.id.noFriends);
        friendsLoader = (ProgressBar) headerView.findViewById(R.id.friendsLoader);
        playingGamesTitle = (TextView) headerView.findViewById(R.id.playingGamesTitle);
        playingGamesRecyclerView = (RecyclerView) headerView.findViewById(R.id.playingGamesRecyclerView);
        noPlayingGames = (TextView) headerView.findViewById(R.id.noPlayingGames);
        noActivities = (TextView) headerView.findViewById(R.id.noActivities);

        // Load data
        if (isOwnProfile) {
            // The own profile already holds session data. Other profiles fetch fresh data first,
            // and their views fill only after the request succeeds.
            loadAllViews();
        } else {
            performUserRequest();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set the title manually to display it each time the pages goes back to this fragment
        FrameManager.getInstance().setToolbarTitle(pageTitle);
    }

    /**
     * Adds menu and defines the view for each item.
     *
     * @param menu     The defined menu with all the items.
     * @param inflater Inflates the menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Inflate the common menu items
        inflater.inflate(R.menu.menu_friends, menu);
        inflater.inflate(R.menu.menu_profile, menu);
        inflater.inflate(R.menu.menu_back_to_game, menu);

        // Add Friend button - Only in another profile
        MenuItem mAddFriendButton = menu.getItem(0);
        mAddFriendButton.setVisible(false);
        // Until the profile request returns, isFriend comes from the user passed in; the request
        // then rebuilds the menu with the fetched user.
        if (!isOwnProfile && !user.isFriend()) {
            mAddFriendButton.setVisible(true);
        }

        // Open messenger button - Only in another profile
        MenuItem mMessengerButton = menu.getItem(1);
        mMessengerButton.setVisible(false);
        if (!isOwnProfile) {
            mMessengerButton.setVisible(true);
        }

        // Search user button - Only in own profile
        MenuItem mSearchUserButton = menu.getItem(2);
        mSearchUserButton.setVisible(false);
        if (isOwnProfile) {
            mSearchUserButton.setVisible(true);
        }

        // Un friend button - Only when user is friend
        MenuItem mUnFriendButton = menu.getItem(3);
        mUnFriendButton.setVisible(false);
        // Visibility depends only on the friend flag, not on isOwnProfile.
        if (user.isFriend()) {
            mUnFriendButton.setVisible(true);
        }
    }

    /**
     * Handle option buttons of the menu.
     *
     * @param item The item selected to be performed an action.
     * @return {@link Boolean}.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every branch except the last counts as handled; unknown items go to the superclass.
        boolean handled = true;

        if (item.getItemId() == R.id.messenger) {
            Helpers.openExternalApp(getActivity(), Constants.AXESO5_MESSENGER_PACKAGE_NAME);
        } else if (item.getItemId() == R.id.remove_friend) {
            DialogHelper.showConfirmationDialog(getActivity(), getString(R.string.friends_unfriend_confirmation, user.getGaldanoNickname()), true, DialogHelper.DIALOG_STYLE_WARNING, new ConfirmationDialogListener() {
                @Override
                public void proceed() {

                    showLoader(true);

                    // On success the back stack is popped, which closes this profile of the former
                    // friend.
                    CommunityManager.getInstance().unfriend(user.getGaldanoNickname(), new FriendListener() {
                        @Override
                        public void onSuccess() {

                            showLoader(false);
                            // Close current fragment
                            getActivity().getSupportFragmentManager().popBackStackImmediate();
                        }

                        @Override
                        public void onError(String message) {
                            showLoader(false);
                            DialogHelper.showErrorMessage(getActivity(), null, message);
                        }
                    });
                }

                @Override
                public void cancel() {
                    // No operation
                }
            });
        } else if (item.getItemId() == R.id.add_friend) {
            // Pass the requested user name to the Add friend dialog. It is used when NOT on your own profile
            Bundle args = new Bundle();
            // The nickname is passed only for a non-friend's profile; otherwise the dialog
            // receives an empty bundle.
            if (!isOwnProfile && !user.isFriend()) {
                args.putString(Constants.ARG_USER, user.getGaldanoNickname());
            }

            AddFriendDialog addFriendDialog = AddFriendDialog.newInstance(args);
            addFriendDialog.show(getFragmentManager(), "addFriendDialog");
            // Needed to show the keyboard and focus on it
            Helpers.showKeyboard(getActivity().getApplicationContext());
        } else if (item.getItemId() == R.id.search_user) {
            SearchUserDialog searchUserDialog = SearchUserDialog.newInstance();
            searchUserDialog.show(getFragmentManager(), "searchUserDialog");
            // Needed to show the keyboard and focus on it
            Helpers.showKeyboard(getActivity().getApplicationContext());
        } else if (item.getItemId() == R.id.back_to_game) {
            AnalyticsManager.trackEvent(getActivity().getApplicationContext(), "SDK - Menu", "Click", "Back to game", 0L);
            // Load the Fragment that was hidden when the sdk was open.
            FrameManager.getInstance().loadGame(false);
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Profile request.
     */
    private void performUserRequest() {

        // Both callbacks hide the loader, whatever the outcome.
        showLoader(true);

        // Get user profile by screen name.
        CommunityManager.getInstance().getGaldanoUser(user.getGaldanoNickname(), new GaldanoProfileListener() {
            @Override
            public void onSuccess(UserPrivate userPrivate) {
                showLoader(false);
                // The answer can come after the user has left this profile.
                if (getActivity() == null) {
                    return;
                }
                // The fetched user replaces the passed-in one before the menu is rebuilt and the
                // views are filled, so friend-dependent items reflect the server data.
                user = userPrivate;

                // Invalidate the options menu, this will call onCreateOptionsMenu
                getActivity().supportInvalidateOptionsMenu();

                loadAllViews();
            }

            @Override
            public void onError(String message) {
                showLoader(false);
                if (getActivity() == null) {
                    return;
                }

                // Display no connection message
                ErrorManager.getInstance(getActivity().getApplicationContext()).displayErrorScreen((RelativeLayout) rootView.findViewById(R.id.errorScreen), new ErrorManager.ErrorListener() {
                    @Override
                    public void proceed() {
                        performUserRequest();
                    }
                });
            }
        });
    }

    /**
     * Loads all the views that display some Community data, hidden views will be shown depending on the data existence.
     */
    private void loadAllViews() {
        // Display the images and basic user info in the header
        displayHeader();

        // Load the first 10 friends for the current user
        requestFriends();

        // Load the playing games section
        loadPlayingGames();

        // Load user's activity
        loadRecentActivities();
    }

    /**
     * Sets the proper information in the header view.
     */
    private void displayHeader() {

        ImageLoader.getInstance().displayImage(user.getAvatarUrl(), backgroundAvatar);
        ImageLoader.getInstance().displayImage(user.getAvatarUrl(), avatar, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                // Image callbacks can arrive after the fragment has left its activity; this check
                // avoids reading resources from a null or finishing activity.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // Put the placeholder when the avatar could not be loaded
                Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.img_placeholder_head);
                // The placeholder uses the same 360 corner radius as a loaded avatar, so both look
                // alike.
                avatar.setImageBitmap(Helpers.getRoundedCornerBitmap(bitmap, 360.0F));
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                avatar.setImageBitmap(Helpers.getRoundedCornerBitmap(loadedImage, 360.0F));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        headerUsername.setText(user.getGaldanoNickname());
        headerCountry.setText(user.getCountry(getActivity().getApplicationContext()));
        // The step size is set before the rating so that the rating rounds to half stars; for
        // example, 3.7 shows as 3.5 and 3.8 shows as 4.0.
        headerRatingBar.setStepSize(Constants.RATING_BAR_GRANULARITY);
        headerRatingBar.setRating(user.getReview());
    }

    /**
     * Call the method to get the list of friends for the current user.
     */
    private void requestFriends() {

        // The number of friends is unknown in this moment
        friendsTitle.setText(getString(R.string.profile_friends_title, "0"));

        // Show the loader
        friendsLoader.setVisibility(View.VISIBLE);

        // At most 10 friends are requested, starting at offset 0; the full list is reached through
        // "see all".
        CommunityManager.getInstance().getFriendsPrivate(user.getGaldanoNickname(), Constants.FRIENDS_BY_PAGE_SMALL_LIST, 0, new FriendsListPrivateListener() {
            @Override
            public void onSuccess(FriendsList friendList) {
                // The answer can come after the user has left this profile.
                if (getActivity() == null) {
                    return;
                }
                loadFriendViews(friendList);
            }

            @Override
            public void onError(String message) {
                if (getActivity() == null) {
                    return;
                }
                DialogHelper.showErrorMessage(getActivity(), null, message);
                // On error the null list leads to a count of 0 and the no-friends state.
                loadFriendViews(null);
            }
        });
    }

    /**
     * Shows the UI components which their visiblity depends on the size of the friend list.
     *
     * @param friendList {@link FriendsList} The list of friends for the current user.
     */
    private void loadFriendViews(FriendsList friendList) {

        // Display the number of friends the current user has or 0
        friendsTitle.setText(getString(R.string.profile_friends_title, friendList != null ? friendList.getFriendsNumber() : "0"));

        // Hide the loader when the request finished
        friendsLoader.setVisibility(View.GONE);

        // A non-null list whose friends count is 0 takes the empty path, the same as a null list.
        if (friendList != null && friendList.getFriendsNumber() != 0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
            friendRecyclerView.setLayoutManager(layoutManager);
            friendsAdapter = new FriendsAdapter(getActivity(), friendList.getFriends());
            friendRecyclerView.setAdapter(friendsAdapter);
            friendRecyclerView.setVisibility(View.VISIBLE);

            // If there are friends, the see All Friends is also available
            seeAllFriends.setVisibility(View.VISIBLE);
            seeAllFriends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Bundle bundle = new Bundle();
                    bundle.putBoolean(Constants.ARG_SHOW_TOOLBAR, true);
                    bundle.putBoolean(Constants.ARG_CAN_GO_BACK, true);
                    bundle.putBoolean(Constants.ARG_SHOW_BACK_NAVIGATION, true);
                    // Both screens receive the same user. The own profile opens the extended
                    // friends screen, while other profiles open the plain one.
                    bundle.putParcelable(Constants.ARG_USER, user);

                    if (isOwnProfile) {
                        ScreenManager.loadFragment(getActivity(), ScreenManager.ScreenItem.SCREEN_FRIENDS_EXTENDED, bundle, true);
                    } else {
                        ScreenManager.loadFragment(getActivity(), ScreenManager.ScreenItem.SCREEN_FRIENDS, bundle, true);
                    }
                }
            });
        } else {
            // Display No Friends text when there are no friends
            noFriends.setVisibility(View.VISIBLE);

            // See All Friends should be hidden
            seeAllFriends.setVisibility(View.GONE);
        }
    }

    /**
     * Load the list of "Playing Game" games.
     */
    private void loadPlayingGames() {

        // Display the number of games the current user is playing or 0
        playingGamesTitle.setText(getString(R.string.profile_playing_games_title, user.getGamesPlaying() != null ? user.getGamesPlaying().size() : "0"));

        if (user.getGamesPlaying() != null && user.getGamesPlaying().size() != 0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
            playingGamesRecyclerView.setLayoutManager(layoutManager);
            playingGamesAdapter = new PlayingGamesAdapter(getActivity(), user.getGamesPlaying());
            playingGamesRecyclerView.setAdapter(playingGamesAdapter);
            playingGamesRecyclerView.setVisibility(View.VISIBLE);
        } else {
            noPlayingGames.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Load the list of user´s recent activity.
     */
    private void loadRecentActivities() {
        // The adapter is set even when the activities are null or empty, because the grid shows
        // the header, and with it the whole profile, through its adapter.
        activitiesAdapter = new ActivitiesAdapter(getActivity(), user.getActivities(), user);
        gridView.setAdapter(activitiesAdapter);

        // A null list and an empty list both show the no-activities text.
        if (user.getActivities() == null || user.getActivities().size() == 0) {
            noActivities.setVisibility(View.VISIBLE);
        }
    }
}
