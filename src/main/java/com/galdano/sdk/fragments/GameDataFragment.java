/*
 * Shows the detail screen for one game passed in as a parcelable argument: initials, store button,
 * rating, genres, player count, an expandable description, a 16:9 screenshot gallery and a
 * horizontal list of friends who play it. onCreate reads the game, and onCreateView binds every
 * view field before handing the game to loadViews, which fills the views. Only when the session is
 * valid does loadViews send the first friends page request. Friend pages arrive as
 * FriendListPrivateResponse events on the main thread and feed loadFriendViews. Each "more" click
 * requests the next page under the same endpoint tag that onDestroyView cancels.
 */
package com.galdano.sdk.fragments;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.viewpagerindicator.LinePageIndicator;
import com.galdano.sdk.R;
import com.galdano.sdk.adapters.FriendsAdapter;
import com.galdano.sdk.adapters.GameDetailGalleryPagerAdapter;
import com.galdano.sdk.helpers.DialogHelper;
import com.galdano.sdk.helpers.Helpers;
import com.galdano.sdk.helpers.ScreenHelpers;
import com.galdano.sdk.managers.AnalyticsManager;
import com.galdano.sdk.managers.FrameManager;
import com.galdano.sdk.managers.RequestManager;
import com.galdano.sdk.managers.SessionManager;
import com.galdano.sdk.models.FriendsList;
import com.galdano.sdk.models.GameDetail;
import com.galdano.sdk.models.GameGenre;
import com.galdano.sdk.models.responses.BaseResponse;
import com.galdano.sdk.models.responses.FriendListPrivateResponse;
import com.galdano.sdk.ui.SmartViewPager;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;

import de.greenrobot.event.EventBus;

public class    GameDataFragment extends BaseFragment
{
    // Fallback height of the full description when it can't be measured - Units: Pixels
    private final int DEFAULT_DESCRIPTION_HEIGHT = 150;

    private TextView nameAbbreviation;
    private Button googlePlayLink;
    private RatingBar ratingBar;
    private TextView gameGenres;
    private TextView numberOfPlayers;
    private TextView fullDescription;
    private TextView shortDescription;
    private TextView seeMoreButton;
    private SmartViewPager imagesGallery;
    private GameDetailGalleryPagerAdapter imagesAdapter;
    private LinePageIndicator imagesIndicator;
    private TextView friendsTitle;
    private RecyclerView friendRecyclerView;
    private FriendsAdapter friendsAdapter;
    private TextView moreFriends;
    private ProgressBar moreFriendsLoader;
    private TextView noFriends;
    private ProgressBar friendsLoader;

    private GameDetail gameDetail;
    /**
     * Pixel height of the full description, measured once after layout in loadViews and passed to
     * Helpers.expand. It starts at the fallback, so a tap before the measurement runs still has a
     * target height.
     */
    private int height = DEFAULT_DESCRIPTION_HEIGHT;

    /**
     * Null args leave the arguments unset, which onCreate treats as an error and answers by
     * leaving the screen.
     */
    public static GameDataFragment newInstance(Bundle args)
    {
        GameDataFragment myFragment = new GameDataFragment();
        if (args != null)
            myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments gameDetail stays null, so loadViews later fills nothing. The immediate
        // pop removes this screen from the back stack right away.
        if (getArguments() != null)
            gameDetail = getArguments().getParcelable(Constants.ARG_GAME_DATA);
        else
        {
            Toast.makeText(getActivity(), getString(R.string.error_game_detail_id_not_found), Toast.LENGTH_SHORT).show();
            getFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // Needed so onCreateOptionsMenu is called and the back-to-game item appears in the
        // toolbar.
        setHasOptionsMenu(true);
        AnalyticsManager.trackPageView(getActivity().getApplicationContext(), "SDK - Games");

        View rootView = inflater.inflate(R.layout.game_data, container, false);

        this.nameAbbreviation = (TextView) rootView.findViewById(R.id.nameAbbreviation);
        this.googlePlayLink = (Button) rootView.findViewById(R.id.googlePlayLink);
        this.ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar);
        this.gameGenres = (TextView) rootView.findViewById(R.id.gameGenres);
        this.numberOfPlayers = (TextView) rootView.findViewById(R.id.numberOfPlayers);
        this.fullDescription = (TextView) rootView.findViewById(R.id.fullDescription);
        this.shortDescription = (TextView) rootView.findViewById(R.id.shortDescription);
        this.seeMoreButton = (TextView) rootView.findViewById(R.id.seeMoreButton);
        this.imagesGallery = (SmartViewPager) rootView.findViewById(R.id.imagesGallery);
        this.imagesIndicator = (LinePageIndicator) rootView.findViewById(R.id.imagesIndicator);

        // The gallery height can only be derived once the pager has a measured width, so it is set
        // from the first global layout pass that reports one.
        this.imagesGallery.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // RATIO: This describes a 16:9 ratio - Units: Pixels
                final int screenHeightRatio = 9;
                final int screenWidthRatio = 16;
                // Integer arithmetic, for example a width of 1080 gives 1080 * 9 / 16 = 607 (607.5
                // truncated).
                int newHeight = imagesGallery.getWidth() * screenHeightRatio / screenWidthRatio;

                // Before the first measured pass the width, and so newHeight, is 0. The listener
                // then stays registered and tries again on the next pass.
                if(newHeight != 0) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, newHeight);
                    imagesGallery.setLayoutParams(lp);

                    // Remove the listener so that we don't get called again
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        // removeGlobalOnLayoutListener is the older name of the call;
                        // removeOnGlobalLayoutListener only exists from Jelly Bean on.
                        imagesGallery.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        imagesGallery.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
        this.friendsTitle = (TextView) rootView.findViewById(R.id.friendsTitle);
        this.friendRecyclerView = (RecyclerView) rootView.findViewById(R.id.friendRecyclerView);
        this.moreFriends = (TextView) rootView.findViewById(R.id.moreFriends);
        this.moreFriendsLoader = (ProgressBar) rootView.findViewById(R.id.moreFriendsLoader);
        this.noFriends = (TextView) rootView.findViewById(R.id.noFriends);
        this.friendsLoader = (ProgressBar) rootView.findViewById(R.id.friendsLoader);

        // Must run after every view field above is assigned, because loadViews writes to all of
        // them.
        loadViews(gameDetail);

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // After this the fragment no longer receives friend list events, so none can touch views
        // of a destroyed layout through this handler.
        EventBus.getDefault().unregister(this);
        // The first page and every "more" page use this same tag, so one cancel covers whichever
        // request is still in flight.
        RequestManager.getInstance(getActivity().getApplicationContext()).cancelRequest(RequestManager.ENDPOINT_GET_FRIENDS_BY_GAME);
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_back_to_game, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;

        // Only the back-to-game item is handled here. Other items go to the base class, whose
        // result is returned unchanged.
        if (item.getItemId() == R.id.back_to_game)
        {
            AnalyticsManager.trackEvent(getActivity().getApplicationContext(), "SDK - Menu", "Click", "Back to game", 0L);
            FrameManager.getInstance().loadGame(false);
            result = true;
        }
        else
            result = super.onOptionsItemSelected(item);

        return result;
    }

    private void loadViews(final GameDetail gameDetail)
    {
        // A null game leaves every view with its layout defaults and sends no friends request.
        if (gameDetail != null)
        {
            this.nameAbbreviation.setText(Helpers.getInitials(gameDetail.getTitle()));

            googlePlayLink.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The listener reads the final parameter, so the store link always uses the
                    // game this fragment was built with.
                    AnalyticsManager.trackEvent(getActivity().getApplicationContext(), "SDK - Games", "Go to store", gameDetail.getTitle(), 0L);
                    Helpers.openInGooglePlay(getActivity(), gameDetail.getIdGooglePlay());
                }
            });

            this.ratingBar.setStepSize(Constants.RATING_BAR_GRANULARITY);
            this.ratingBar.setRating(gameDetail.getAverageReview());

            // Genres are joined with a comma and space, for example Action and Puzzle give
            // "Action, Puzzle". A null or empty list, or names that build an empty string, show
            // the not-available text instead.
            String genres = "";
            if (gameDetail.getGameGenres() != null && gameDetail.getGameGenres().size() > 0)
            {
                for (GameGenre gameGenre : gameDetail.getGameGenres())
                {
                    genres += (genres.isEmpty() ? "" : ", ");
                    genres += gameGenre.getGenreName();
                }
            }

            this.gameGenres.setText(genres.isEmpty()? getString(R.string.game_detail_genres_not_available) : genres);

            // Selecting the TextView is what lets a marquee ellipsize, if the layout sets one,
            // start scrolling a long genre list.
            this.gameGenres.setSelected(true);

            this.numberOfPlayers.setText(String.valueOf(gameDetail.getTotalPlayers()));

            // The raw text stays only when the description is null. Every non-null case below
            // overwrites it with the HTML-rendered version.
            this.shortDescription.setText(gameDetail.getDescription());

            // DESCRIPTION SCREEN LENGTH
            int numberOfVisibleCharacters = 70;
            // Phones show 70 characters before trimming and tablets show 700.
            if (ScreenHelpers.isTablet(getActivity().getApplicationContext()))
                numberOfVisibleCharacters = 700;

            if (gameDetail.getDescription() != null && !gameDetail.getDescription().isEmpty())
            {
                // For example, a 100-character description on a phone shows its first 70
                // characters plus "..." in the short view, while the full text goes to the hidden
                // view behind the see-more button.
                if (gameDetail.getDescription().length() > numberOfVisibleCharacters)
                {
                    // We need to trim the description and add the "see more" button

                    this.shortDescription.setText(Html.fromHtml(gameDetail.getDescription().substring(0, numberOfVisibleCharacters) + "..."));
                    this.fullDescription.setText(Html.fromHtml(gameDetail.getDescription()));

                    // Measure the full description once it has been laid out, then hide it
                    new Handler().postDelayed(new Runnable() {
                        // The full description is still laid out when this runs, so its height can
                        // be read. Once it is GONE that height is no longer available, which is
                        // why the value is saved in height for the expand animation.
                        public void run() {
                            height = fullDescription.getHeight();
                            // A view not yet laid out after the 75 ms delay reports 0, in which
                            // case the 150 px fallback is used.
                            height = height > 0? height : DEFAULT_DESCRIPTION_HEIGHT;
                            fullDescription.setVisibility(View.GONE);
                        }
                    }, 75);

                    this.seeMoreButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Each tap flips between the two states. The expanded state shows the
                            // full text and hides the short one, and the collapsed state does the
                            // reverse.
                            if (fullDescription.getVisibility() == View.VISIBLE)
                            {
                                seeMoreButton.setText(getString(R.string.games_detail_description_see_more));
                                shortDescription.setVisibility(View.VISIBLE);
                                Helpers.collapse(getActivity().getApplicationContext(), fullDescription);
                            }
                            else if (fullDescription.getVisibility() == View.GONE)
                            {
                                seeMoreButton.setText(getString(R.string.games_detail_description_see_less));
                                // INVISIBLE rather than GONE keeps the short text's space in the
                                // layout while the full text expands.
                                shortDescription.setVisibility(View.INVISIBLE);
                                Helpers.expand(getActivity().getApplicationContext(), fullDescription, height);
                            }
                        }
                    });
                }
                else
                {
                    // We do not need to trim the description
                    this.shortDescription.setText(Html.fromHtml(gameDetail.getDescription()));
                    // The text fits, so only the short view is used, and the full view and the
                    // button are removed from the layout.
                    this.fullDescription.setVisibility(View.GONE);
                    this.seeMoreButton.setVisibility(View.GONE);
                }
            }
            else if (gameDetail.getDescription() != null)
            {
                // Reached only for an empty string, which renders as empty text with the full view
                // and button hidden.
                this.shortDescription.setText(Html.fromHtml(gameDetail.getDescription()));
                this.fullDescription.setVisibility(View.GONE);
                this.seeMoreButton.setVisibility(View.GONE);
            }

            // The pager shows the screenshots, thumbnail and video URL through one adapter. The
            // line indicator is bound to that pager and starts on the first page.
            this.imagesAdapter = new GameDetailGalleryPagerAdapter(getActivity(), gameDetail.getScreenshots(), gameDetail.getThumb(), gameDetail.getVideoUrl());
            this.imagesGallery.setAdapter(imagesAdapter);
            this.imagesIndicator.setViewPager(imagesGallery);
            this.imagesIndicator.setCurrentItem(0);

            // Friends are only fetched for a valid session. Otherwise the title shows 0 and the
            // not-logged-in text takes the empty-list slot.
            if (SessionManager.getInstance().isSessionValid())
                requestFriends();
            else
            {
                this.friendsTitle.setText(getString(R.string.games_detail_friends_playing, String.valueOf(0)));
                this.noFriends.setText(getString(R.string.games_detail_not_logged_in));
                this.noFriends.setVisibility(View.VISIBLE);
            }
        }
    }


    private void requestFriends()
    {
        // The title shows 0 until the first page arrives and loadFriendViews sets the real count.
        this.friendsTitle.setText(getString(R.string.games_detail_friends_playing, String.valueOf(0)));

        this.friendsLoader.setVisibility(View.VISIBLE);

        // Requests page offset 0 with the small page size. The reply comes back as a
        // FriendListPrivateResponse event handled below.
        RequestManager.getInstance(getActivity().getApplicationContext()).getFriendsByGame(gameDetail.getId(), Constants.FRIENDS_BY_PAGE_SMALL_LIST, 0, RequestManager.ENDPOINT_GET_FRIENDS_BY_GAME, this);
    }

    private void loadFriendViews(final FriendsList friendList)
    {
        // A null list, from a failed response, also shows 0 in the title.
        this.friendsTitle.setText(getString(R.string.games_detail_friends_playing, (friendList!= null? friendList.getFriendsNumber() : String.valueOf(0))));

        this.friendsLoader.setVisibility(View.GONE);

        if (friendList != null && friendList.getFriendsNumber() != 0)
        {
            // The first page has previous == -1 and builds a new horizontal adapter. Later pages
            // have a previous offset and are appended to the existing adapter, so the list grows
            // instead of being replaced.
            if (friendList.getPrevious() != -1 && friendsAdapter != null)
            {
                this.friendsAdapter.addItems(friendList.getFriends());
            }
            else
            {
                this.friendRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                this.friendsAdapter = new FriendsAdapter(getActivity(), friendList.getFriends());
                this.friendRecyclerView.setAdapter(friendsAdapter);
                this.friendRecyclerView.setVisibility(View.VISIBLE);
            }

            // A next value of -1 marks the last page, so no more button is offered.
            if (friendList.getNext() == -1)
            {
                this.moreFriends.setVisibility(View.GONE);
                this.moreFriendsLoader.setVisibility(View.GONE);
            }
            else
            {
                this.moreFriends.setVisibility(View.VISIBLE);
                this.moreFriendsLoader.setVisibility(View.GONE);
                this.moreFriends.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The spinner replaces the button until the next response reaches
                        // loadFriendViews, which hides the spinner again.
                        moreFriends.setVisibility(View.GONE);
                        moreFriendsLoader.setVisibility(View.VISIBLE);
                        // friendList here is the page that was just shown, so its next value is
                        // the offset of the following page.
                        RequestManager.getInstance(getActivity().getApplicationContext()).getFriendsByGame(gameDetail.getId(), Constants.FRIENDS_BY_PAGE_SMALL_LIST, friendList.getNext(), RequestManager.ENDPOINT_GET_FRIENDS_BY_GAME, GameDataFragment.this);
                    }
                });
            }
        }
        else
        {
            // Shown both when the server reports zero friends and when the request failed.
            this.noFriends.setVisibility(View.VISIBLE);
            this.moreFriends.setVisibility(View.GONE);
            this.moreFriendsLoader.setVisibility(View.GONE);
        }
    }


    /* EVENTS */

    public void onEventMainThread(FriendListPrivateResponse response)
    {
        CLog.i(Constants.TAG, "onEvent callback received: FriendPrivateListResponse");

        if (BaseResponse.isOkAndWellFormed(response))
        {
            // On success the response message holds the friends page as JSON, which Gson maps to
            // FriendsList.
            FriendsList friendsList = new Gson().fromJson(response.getMessage(), FriendsList.class);

            loadFriendViews(friendsList);
        }
        else
        {
            // A null response has no message, so the generic request-failed text is shown instead.
            String errorMessage = response != null ? response.getMessage() : getString(R.string.error_request_failed);

            DialogHelper.showErrorMessage(getActivity(), null, errorMessage);

            // Passing null resets the title to 0, hides the loader and shows the no-friends view.
            loadFriendViews(null);
        }
    }
}
