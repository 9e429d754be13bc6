/*
 * Shows the games screen, where a filter spinner in the shared toolbar switches the fragment's
 * root container between an overview and a grid of filtered games. Filters come from local
 * storage, or else from a network request. Choosing one clears the root container, inflates the
 * matching layout and requests its data. Results come back through the onEventMainThread
 * callbacks, which parse each response's JSON message with Gson and fill the views. The overview
 * has a featured section, middle sections and a friends-popular section, each with a phone and a
 * tablet variant chosen by ScreenHelpers.isTablet.
 */
package com.galdano.sdk.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.LinePageIndicator;
import com.galdano.sdk.R;
import com.galdano.sdk.adapters.FeaturedGamesGalleryPagerAdapter;
import com.galdano.sdk.adapters.GamesFiltersAdapter;
import com.galdano.sdk.adapters.GamesListAdapter;
import com.galdano.sdk.adapters.GamesRecyclerListAdapter;
import com.galdano.sdk.adapters.PopularGamesAdapter;
import com.galdano.sdk.adapters.PopularGamesRecyclerListAdapter;
import com.galdano.sdk.helpers.DialogHelper;
import com.galdano.sdk.helpers.ScreenHelpers;
import com.galdano.sdk.interfaces.observers.ObserverDrawerStatus;
import com.galdano.sdk.managers.AnalyticsManager;
import com.galdano.sdk.managers.FrameManager;
import com.galdano.sdk.managers.RequestManager;
import com.galdano.sdk.managers.ScreenManager;
import com.galdano.sdk.managers.SessionManager;
import com.galdano.sdk.managers.GaldanoManager;
import com.galdano.sdk.models.GameFilter;
import com.galdano.sdk.models.GameModel;
import com.galdano.sdk.models.GamePopular;
import com.galdano.sdk.models.GameSection;
import com.galdano.sdk.models.responses.BaseResponse;
import com.galdano.sdk.models.responses.FiltersResponse;
import com.galdano.sdk.models.responses.GamesByFilterResponse;
import com.galdano.sdk.models.responses.GamesPopularAmongFriendsResponse;
import com.galdano.sdk.models.responses.GamesResponse;
import com.galdano.sdk.ui.SmartViewPager;
import com.galdano.sdk.ui.SpacesItemDecoration;
import com.galdano.sdk.ui.GaldanoImageView;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GamesFragment extends BaseFragment implements ObserverDrawerStatus {
    /**
     * Sentinel filter id meaning "overview". The filter adapter must report this item id for its
     * overview entry, since selection is matched by item id, not position.
     */
    private static int GAME_FILTER_OVERVIEW_ID = -1;
    /**
     * Static, so the last chosen filter is shared by every instance of this fragment and outlives
     * any single instance within the process.
     */
    private static long selectedFilter = GAME_FILTER_OVERVIEW_ID;
    /**
     * Container that is emptied and refilled on every filter change; it holds either the overview
     * layout or the games grid.
     */
    private FrameLayout rootView;

    /**
     * Used only by the phone overview: gallery pager, page indicator, middle section container,
     * list view and adapters.
     */
    private FeaturedGamesGalleryPagerAdapter featuredSectionAdapter;
    private TextView featuredSectionTitle;
    private SmartViewPager featuredSectionGallery;
    private LinePageIndicator featuredSectionIndicator;
    private LinearLayout middleSection;
    private LinearLayout popularSection;
    private TextView popularSectionTitle;
    private ListView popularSectionListView;
    private PopularGamesAdapter popularSectionAdapter;
    private TextView notLoggedIn;
    /**
     * Used only by the tablet overview: one horizontal RecyclerView per section, the middle title
     * and their adapters.
     */
    private RecyclerView featuredSectionRecyclerView;
    private RecyclerView middleSectionRecyclerView;
    private RecyclerView popularSectionRecyclerView;
    private TextView middleSectionTitle;
    private GamesRecyclerListAdapter featuredSectionRecyclerListAdapter;
    private GamesRecyclerListAdapter middleSectionRecyclerListAdapter;
    private PopularGamesRecyclerListAdapter popularSectionRecyclerListAdapter;

    /**
     * Set only when a non-overview filter is chosen; filled by the GamesByFilterResponse callback.
     */
    private GridViewWithHeaderAndFooter gamesGridView;

    /**
     * Factory. A null bundle leaves the fragment with no arguments set.
     */
    public static GamesFragment newInstance(Bundle args) {
        GamesFragment myFragment = new GamesFragment();
        if (args != null) {
            myFragment.setArguments(args);
        }
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which adds the back-to-game item.
        setHasOptionsMenu(true);
        AnalyticsManager.trackPageView(getActivity().getApplicationContext(), "SDK - Games");

        rootView = (FrameLayout) inflater.inflate(R.layout.games, container, false);
        // rootView stays empty here; content is inflated only after a filter is selected through
        // the spinner, which lives in the toolbar owned by FrameManager.
        loadGamesFilterData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so drawer events only reach a resumed fragment.
        // Calling drawerIsClosed right after resets the toolbar title and shows the spinner, as
        // the drawer is assumed closed on resume.
        GaldanoManager.drawerStatusSubject.register(this);
        //Force to call method
        drawerIsClosed();
    }

    @Override
    public void onPause() {
        super.onPause();
        GaldanoManager.drawerStatusSubject.unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The spinner belongs to the shared toolbar, so it must be hidden when this screen stops
        // or it would stay visible over other screens.
        showGameFilters(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        showLoader(false);
        EventBus.getDefault().unregister(this);
        // Cancels each of the four requests this fragment can start, using the same endpoint tags
        // that were passed when they were issued.
        RequestManager.getInstance(getActivity().getApplicationContext()).cancelRequest(RequestManager.ENDPOINT_GET_FILTERS);
        RequestManager.getInstance(getActivity().getApplicationContext()).cancelRequest(RequestManager.ENDPOINT_GET_GAMES_OVERVIEW);
        RequestManager.getInstance(getActivity().getApplicationContext()).cancelRequest(RequestManager.ENDPOINT_GET_GAMES_POPULAR_AMONG_FRIENDS);
        RequestManager.getInstance(getActivity().getApplicationContext()).cancelRequest(RequestManager.ENDPOINT_GET_GAMES_BY_FILTER);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_back_to_game, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // Only the back-to-game item is handled here; it logs the click and asks FrameManager to
        // load the game. Every other item falls through to the superclass result.
        if (item.getItemId() == R.id.back_to_game) {
            AnalyticsManager.trackEvent(getActivity().getApplicationContext(), "SDK - Menu", "Click", "Back to game", 0L);
            FrameManager.getInstance().loadGame(false);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void drawerIsOpen(){
        // While the drawer is open, the toolbar shows the section name instead of the filter
        // spinner. drawerIsClosed reverses this, so the two never show at once.
        FrameManager.getInstance().setToolbarTitle(getString(R.string.menu_item_games));
        showGameFilters(false);
    }

    @Override
    public void drawerIsClosed(){
        FrameManager.getInstance().setToolbarTitle("");
        showGameFilters(true);
    }

    // Private methods
    //------------------------------------------

    /**
     * Method to load games filter data
     */
    private void loadGamesFilterData() {
        // Cached filters avoid a network round trip. A null result triggers a request instead,
        // answered by onEventMainThread(FiltersResponse), which ends up calling
        // populateFilterSpinner too.
        ArrayList<GameFilter> gamesFilters = GameFilter.getGamesFilters(getActivity().getApplicationContext());
        if (gamesFilters != null) {
            populateFilterSpinner(gamesFilters);
        } else {
            showLoader(true);
            RequestManager.getInstance(getActivity().getApplicationContext()).getGameFilters(RequestManager.ENDPOINT_GET_FILTERS, this);
        }
    }

    /**
     * Method to populate filters spinner
     *
     * @param gamesFilters
     */
    private void populateFilterSpinner(ArrayList<GameFilter> gamesFilters) {
        // A new adapter and listener are set on the shared spinner each time, replacing whatever a
        // previous instance installed.
        GamesFiltersAdapter gamesFiltersAdapter = new GamesFiltersAdapter(getActivity().getApplicationContext(),
                R.layout.galdano_toolbar_spinner_item, gamesFilters);
        FrameManager.getInstance().getGamesFilterSpinner().setAdapter(gamesFiltersAdapter);
        FrameManager.getInstance().getGamesFilterSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CLog.i(Constants.TAG, "Game filter selected: " + position);
                // Stores the adapter's item id, not the position. For example, an entry whose id
                // is -1 leads to the overview, while an entry with id 7 leads to the grid, which
                // requests games for filter "7".
                selectedFilter = id;
                performFilterSelection();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Nothing to do
            }
        });
        // Moves the spinner to its first entry without animation. The listener set just above then
        // drives performFilterSelection whenever the spinner reports a selection.
        FrameManager.getInstance().getGamesFilterSpinner().setSelection(0, false);
    }

    /**
     * Method to perform filter selection
     */
    private void performFilterSelection() {
        // Without clearing, the new overview or grid would be stacked on top of the previous one
        // in the FrameLayout.
        rootView.removeAllViews();
        if (selectedFilter == GAME_FILTER_OVERVIEW_ID) {
            loadGameOverView();
        } else {
            loadGameList();
        }
    }

    /**
     * Method to load data for game overview screen
     */
    private void loadGameOverView() {
        // Phones get a ListView with a header; tablets get separate horizontal RecyclerViews.
        // Later fill methods branch the same way and use only the fields set by the matching
        // branch.
        if (ScreenHelpers.isTablet(getActivity().getApplicationContext())) {
            loadTabletGameOverView();

        } else {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The header carries the featured gallery, the middle sections and the popular title.
            // The list rows themselves are the popular games.
            View headerView = View.inflate(getActivity(), R.layout.games_overview_header, null);
            popularSectionListView = (ListView) inflater.inflate(R.layout.games_overview_list, rootView, false);
            // The header is added before any adapter is set; the adapter is attached later in
            // fillPopularGamesSections.
            popularSectionListView.addHeaderView(headerView);
            rootView.addView(popularSectionListView);

            featuredSectionTitle = (TextView) headerView.findViewById(R.id.featuredSectionTitle);
            featuredSectionGallery = (SmartViewPager) headerView.findViewById(R.id.featuredSectionGallery);
            featuredSectionIndicator = (LinePageIndicator) headerView.findViewById(R.id.featuredSectionIndicator);
            middleSection = (LinearLayout) headerView.findViewById(R.id.middleSection);
            popularSection = (LinearLayout) headerView.findViewById(R.id.popularSection);
            popularSectionTitle = (TextView) headerView.findViewById(R.id.popularSectionTitle);
            notLoggedIn = (TextView) headerView.findViewById(R.id.notLoggedIn);
            // The gallery width is unknown until layout, so its height is fixed in a layout
            // callback as width times the height ratio divided by the width ratio. Multiplying
            // first keeps precision in the integer division.
            featuredSectionGallery.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            int newHeight = featuredSectionGallery.getWidth() * Constants.RATIO_ULTRA_PANAVISION_HEIGHT / Constants.RATIO_ULTRA_PANAVISION_WIDTH;
                            // A zero height means the width was still 0 before the first real
                            // layout. The listener is kept until a non-zero height is set, then
                            // removed so setLayoutParams does not re-trigger it on every layout
                            // pass.
                            if (newHeight != 0) {
                                // The gallery's parent in the header is a LinearLayout, hence
                                // LinearLayout.LayoutParams.
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        newHeight);
                                featuredSectionGallery.setLayoutParams(lp);
                                // Before Jelly Bean, the removal method exists only under its
                                // older name removeGlobalOnLayoutListener.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    featuredSectionGallery.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                } else {
                                    featuredSectionGallery.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            }
                        }
                    });

            showLoader(true);
            RequestManager.getInstance(getActivity().getApplicationContext()).getGamesOverview(RequestManager.ENDPOINT_GET_GAMES_OVERVIEW, this);
        }
    }

    /**
     * Method to load data for tablet game overview screen
     */
    private void loadTabletGameOverView() {
        // Inflated without a parent and then added, so the root layout params of the inflated view
        // are not applied from rootView.
        View view = View.inflate(getActivity(), R.layout.games_overview_list, null);
        rootView.addView(view);

        featuredSectionTitle = (TextView) view.findViewById(R.id.featuredSectionTitle);
        featuredSectionRecyclerView = (RecyclerView) view.findViewById(R.id.featuredSectionRecyclerView);
        middleSectionTitle = (TextView) view.findViewById(R.id.middleSectionTitle);
        middleSectionRecyclerView = (RecyclerView) view.findViewById(R.id.middleSectionRecyclerView);
        popularSection = (LinearLayout) view.findViewById(R.id.popularSection);
        popularSectionTitle = (TextView) view.findViewById(R.id.popularSectionTitle);
        notLoggedIn = (TextView) view.findViewById(R.id.notLoggedIn);
        popularSectionRecyclerView = (RecyclerView) view.findViewById(R.id.popularSectionRecyclerView);

        showLoader(true);
        // Same overview request as the phone path; the response callback decides which views to
        // fill by checking isTablet again.
        RequestManager.getInstance(getActivity().getApplicationContext()).getGamesOverview(RequestManager.ENDPOINT_GET_GAMES_OVERVIEW, this);
    }

    /**
     * Method to populate featured games section
     *
     * @param featured
     */
    private void fillFeaturedSection(GameSection featured) {
        if (ScreenHelpers.isTablet(getActivity().getApplicationContext())) {
            fillTabletFeaturedSection(featured);
        } else {
            // A null section, a null list and an empty list all collapse to the same state:
            // gallery hidden and the empty-featured message shown.
            if (featured == null || featured.getGamesList() == null || featured.getGamesList().size() == 0) {
                featuredSectionGallery.setVisibility(View.GONE);
                (rootView.findViewById(R.id.emptyFeaturedListMessage)).setVisibility(View.VISIBLE);
            } else {
                // The section must carry a non-null title here, since it is uppercased without a
                // check.
                featuredSectionTitle.setText(featured.getTitle().toUpperCase());
                featuredSectionAdapter = new FeaturedGamesGalleryPagerAdapter(getActivity(), featured.getGamesList());
                featuredSectionGallery.setAdapter(featuredSectionAdapter);
                // Binding the indicator to the pager lets it track page changes; it starts on the
                // first page.
                featuredSectionIndicator.setViewPager(featuredSectionGallery);
                featuredSectionIndicator.setCurrentItem(0);
            }
        }
    }

    /**
     * Method to populate featured games section for tablets
     *
     * @param featured
     */
    private void fillTabletFeaturedSection(GameSection featured) {
        // Same empty handling as the phone variant, hiding the RecyclerView instead of the
        // gallery.
        if (featured == null || featured.getGamesList() == null || featured.getGamesList().size() == 0) {
            featuredSectionRecyclerView.setVisibility(View.GONE);
            (rootView.findViewById(R.id.emptyFeaturedListMessage)).setVisibility(View.VISIBLE);
        } else {
            featuredSectionTitle.setText(featured.getTitle().toUpperCase());
            // Horizontal strip with a micro spacing between items. The same setup is repeated for
            // the middle and popular strips.
            featuredSectionRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext(),
                    LinearLayoutManager.HORIZONTAL, false));
            featuredSectionRecyclerView.addItemDecoration(new SpacesItemDecoration(getResources().
                    getDimensionPixelSize(R.dimen.space_micro), LinearLayoutManager.HORIZONTAL));
            featuredSectionRecyclerListAdapter = new GamesRecyclerListAdapter(getActivity(), featured.getGamesList());
            featuredSectionRecyclerView.setAdapter(featuredSectionRecyclerListAdapter);
        }
    }

    /**
     * Method to populate middle section with given data
     *
     * @param gameSections
     */
    private void fillMiddleSections(ArrayList<GameSection> gameSections) {
        if (ScreenHelpers.isTablet(getActivity().getApplicationContext())) {
            fillTabletMiddleSections(gameSections);
        } else {
            // With a null or empty list the phone middle section is left as inflated; no empty
            // message is shown, unlike on tablets.
            if (gameSections != null && gameSections.size() != 0) {
                // Clears any sections added by an earlier fill before adding new ones.
                middleSection.removeAllViews();
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                for (int i = 0; i < gameSections.size(); i++) {
                    GameSection gameSection = gameSections.get(i);
                    // Each section gets its own copy of the generic layout, with a fixed set of
                    // thumbnail slots.
                    View sectionView = inflater.inflate(R.layout.games_section_generic, null, false);
                    ((TextView) sectionView.findViewById(R.id.sectionTitle)).setText(gameSection.getTitle().toUpperCase());

                    ArrayList<GameModel> games = gameSection.getGamesList();
                    for (int j = 0; j < games.size(); j++) {
                        final GameModel game = games.get(j);
                        // Thumbnail views are looked up by name: gameThumb0, gameThumb1, ...
                        int resourceId = getResources().getIdentifier("gameThumb" + j, "id", getActivity().getPackageName());
                        GaldanoImageView gameImage = (GaldanoImageView) sectionView.findViewById(resourceId);
                        ImageLoader.getInstance().displayImage(game.getThumb(), gameImage);
                        // Only slots that receive a game are made visible; unused slots keep the
                        // visibility set in the layout.
                        gameImage.setVisibility(View.VISIBLE);
                        gameImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnalyticsManager.trackEvent(getActivity().getApplicationContext(), "SDK - Games", "Click", game.getTitle(), 0L);
                                Bundle arguments = new Bundle();
                                arguments.putBoolean(Constants.ARG_CAN_GO_BACK, true);
                                arguments.putBoolean(Constants.ARG_SHOW_BACK_NAVIGATION, true);
                                arguments.putInt(Constants.ARG_GAME_ID, game.getId());
                                arguments.putString(Constants.ARG_GAME_TITLE, game.getTitle());
                                // Opens the detail screen for the tapped game, with back
                                // navigation enabled and the game id and title passed as
                                // arguments.
                                ScreenManager.loadFragment(getActivity(), ScreenManager.ScreenItem.SCREEN_GAME_DETAIL, arguments, true);
                            }
                        });
                    }
                    middleSection.addView(sectionView);
                    // A grey separator follows every section, including the last one.
                    View separator = inflater.inflate(R.layout.separator_gray_line, middleSection, false);
                    middleSection.addView(separator);
                }
            }
        }
    }

    /**
     * Method to populate middle section with given data for tablets
     *
     * @param gameSections
     */
    private void fillTabletMiddleSections(ArrayList<GameSection> gameSections) {
        // On tablets an empty or missing middle list hides the strip and shows its own empty
        // message.
        if (gameSections == null || gameSections.size() == 0) {

            middleSectionRecyclerView.setVisibility(View.GONE);
            (rootView.findViewById(R.id.emptyRandomListMessage)).setVisibility(View.VISIBLE);
        } else {
            String title = "";
            ArrayList<GameModel> fullList = new ArrayList<GameModel>();
            for (GameSection gameSection : gameSections) {
                // All middle sections are merged into one strip. For example, sections titled
                // Action and Puzzle give the title "ACTION / PUZZLE" and one list with the games
                // of both, in order.
                title += title.isEmpty() ? "" : " / ";
                title += gameSection.getTitle();

                fullList.addAll(gameSection.getGamesList());
            }
            middleSectionTitle.setText(title.toUpperCase());
            middleSectionRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext(),
                    LinearLayoutManager.HORIZONTAL, false));
            middleSectionRecyclerView.addItemDecoration(new SpacesItemDecoration(getResources().
                    getDimensionPixelSize(R.dimen.space_micro), LinearLayoutManager.HORIZONTAL));
            middleSectionRecyclerListAdapter = new GamesRecyclerListAdapter(getActivity(), fullList);
            middleSectionRecyclerView.setAdapter(middleSectionRecyclerListAdapter);
        }
    }

    /**
     * Method to populate popular games section
     *
     * @param popularGames
     */
    private void fillPopularGamesSections(ArrayList<GamePopular> popularGames) {
        if (ScreenHelpers.isTablet(getActivity().getApplicationContext())) {
            fillTabletPopularGamesSections(popularGames);
        } else {
            // Null input shows the empty message and is replaced by an empty list, so the adapter
            // below is never built on null.
            if (popularGames == null) {
                (rootView.findViewById(R.id.emptyPopularListMessage)).setVisibility(View.VISIBLE);
                popularGames = new ArrayList<GamePopular>();
            } else if (SessionManager.getInstance().isSessionValid() && popularGames.size() == 0) {
                (rootView.findViewById(R.id.emptyPopularListMessage)).setVisibility(View.VISIBLE);
            } else if (!SessionManager.getInstance().isSessionValid() && popularGames.size() == 0) {
                // An empty list with no valid session shows the login prompt instead of the empty
                // message. A non-empty list shows neither.
                notLoggedIn.setVisibility(View.VISIBLE);
            }
            // The popular games become the rows of the ListView under the overview header. This
            // runs for every outcome, including an empty list.
            popularSectionAdapter = new PopularGamesAdapter(getActivity(), popularGames);
            popularSectionListView.setAdapter(popularSectionAdapter);
        }
    }

    /**
     * Method to populate popular games section for tablets
     *
     * @param popularGames
     */
    private void fillTabletPopularGamesSections(ArrayList<GamePopular> popularGames) {
        // On tablets, a null or empty list always hides the strip; the session decides whether the
        // empty message or the login prompt appears.
        if (popularGames == null || popularGames.size() == 0) {
            if (SessionManager.getInstance().isSessionValid()) {
                (rootView.findViewById(R.id.emptyPopularListMessage)).setVisibility(View.VISIBLE);
            } else {
                notLoggedIn.setVisibility(View.VISIBLE);
            }
            popularSectionRecyclerView.setVisibility(View.GONE);
        } else {
            popularSectionRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext(),
                    LinearLayoutManager.HORIZONTAL, false));
            popularSectionRecyclerView.addItemDecoration(new SpacesItemDecoration(getResources().
                    getDimensionPixelSize(R.dimen.space_micro), LinearLayoutManager.HORIZONTAL));
            // Reached only with a non-empty list.
            popularSectionRecyclerListAdapter = new PopularGamesRecyclerListAdapter(getActivity(), popularGames);
            popularSectionRecyclerView.setAdapter(popularSectionRecyclerListAdapter);
        }
    }

    /**
     * Method to load games grid
     */
    private void loadGameList() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The grid layout is added to rootView first, so the grid can then be found through
        // rootView.
        rootView.addView(inflater.inflate(R.layout.games_grid, null, false));
        gamesGridView = (GridViewWithHeaderAndFooter) rootView.findViewById(R.id.gamesGridView);
        showLoader(true);
        // The filter id is sent as a string; the grid is filled when
        // onEventMainThread(GamesByFilterResponse) arrives.
        RequestManager.getInstance(getActivity().getApplicationContext()).getGamesByFilter(String.valueOf(selectedFilter),
                RequestManager.ENDPOINT_GET_GAMES_BY_FILTER, this);
    }

    /**
     * Method to show or hide filter spinner from actionbar
     *
     * @param show
     */
    public void showGameFilters(boolean show) {
        // Toggles the shared toolbar spinner between VISIBLE and GONE; GONE also frees its space
        // in the toolbar.
        FrameManager.getInstance().getGamesFilterSpinner().setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // Network callbacks
    //------------------------------------------

    /**
     * Event callback for reading games filters
     *
     * @param response
     */
    public void onEventMainThread(FiltersResponse response) {
        CLog.i(Constants.TAG, "onEvent callback received: FiltersResponse");
        // The loader is hidden first, whatever the outcome, because loadGamesFilterData showed it
        // before the request.
        showLoader(false);

        // On failure, a null response falls back to the generic request-failed text; otherwise the
        // response's own message is shown.
        if (BaseResponse.isOkAndWellFormed(response)) {
            // An anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // GameFilter objects rather than untyped maps.
            Type listType = new TypeToken<List<GameFilter>>() {
            }.getType();
            ArrayList<GameFilter> gamesFilters = new Gson().fromJson(response.getMessage(), listType);
            // Only a non-empty list is saved, but even an empty one is handed to the spinner.
            if (gamesFilters.size() > 0) {
                GameFilter.saveGamesFilters(getActivity().getApplicationContext(), gamesFilters);
            }
            populateFilterSpinner(gamesFilters);
        } else {
            String errorMessage = (response != null) ? response.getMessage() : getString(R.string.error_request_failed);
            DialogHelper.showErrorMessage(getActivity(), null, errorMessage);
        }
    }

    /**
     * Event callback for reading games overview data
     *
     * @param response
     */
    public void onEventMainThread(GamesResponse response) {
        CLog.i(Constants.TAG, "onEvent callback received: GamesResponse");
        showLoader(false);

        if (BaseResponse.isOkAndWellFormed(response)) {
            Type listType = new TypeToken<List<GameSection>>() {
            }.getType();
            // The overview message is a JSON array of sections: the first is treated as featured,
            // the rest as middle sections.
            ArrayList<GameSection> gameSections = new Gson().fromJson(response.getMessage(), listType);

            // Fill featured games section if exists
            if (gameSections != null && gameSections.size() > 0) {
                fillFeaturedSection(gameSections.get(0));
            } else {
                fillFeaturedSection(null);
            }

            // Fill middle games section if exists
            if (gameSections != null && gameSections.size() > 1) {
                // Remove first element (featured section)
                gameSections.remove(0);
                fillMiddleSections(gameSections);
            } else {
                fillMiddleSections(null);
            }

            // Get popular games if user is authenticated
            if (SessionManager.getInstance().isSessionValid()) {
                // A second request follows, so the loader is shown again. The popular section is
                // filled when its own response arrives.
                showLoader(true);
                RequestManager.getInstance(getActivity().getApplicationContext()).getGamesPopularAmongFriends(RequestManager.ENDPOINT_GET_GAMES_POPULAR_AMONG_FRIENDS, this);
            } else {
                // Without a session, no request is made. The empty list makes both variants show
                // the login prompt.
                fillPopularGamesSections(new ArrayList<GamePopular>());
            }
        } else {
            String errorMessage = (response != null) ? response.getMessage() : getString(R.string.error_request_failed);
            DialogHelper.showErrorMessage(getActivity(), null, errorMessage);
        }
    }

    /**
     * Event callback for reading popular games among friends data
     *
     * @param response
     */
    public void onEventMainThread(GamesPopularAmongFriendsResponse response) {
        CLog.i(Constants.TAG, "onEvent callback received: GamesPopularAmongFriendsResponse");
        showLoader(false);

        if (BaseResponse.isOkAndWellFormed(response)) {
            Type listType = new TypeToken<List<GamePopular>>() {
            }.getType();
            // The parsed list may be null if the message is JSON null; the phone fill path handles
            // null explicitly.
            ArrayList<GamePopular> popularGames = new Gson().fromJson(response.getMessage(), listType);
            fillPopularGamesSections(popularGames);
        } else {
            String errorMessage = (response != null) ? response.getMessage() : getString(R.string.error_request_failed);
            DialogHelper.showErrorMessage(getActivity(), null, errorMessage);
        }
    }

    /**
     * Event callback for reading games by selected filter
     *
     * @param response
     */
    public void onEventMainThread(GamesByFilterResponse response) {
        CLog.i(Constants.TAG, "onEvent callback received: GamesByFilterResponse");
        showLoader(false);

        if (BaseResponse.isOkAndWellFormed(response)) {
            Type listType = new TypeToken<List<GameModel>>() {
            }.getType();
            ArrayList<GameModel> filteredGames = new Gson().fromJson(response.getMessage(), listType);
            // Only the grid layout exists at this point, since performFilterSelection replaced any
            // overview.
            GamesListAdapter gamesListAdapter = new GamesListAdapter(getActivity(), filteredGames);
            gamesGridView.setAdapter(gamesListAdapter);
            // The grid shows the empty-list message whenever the adapter has no games.
            gamesGridView.setEmptyView(rootView.findViewById(R.id.emptyListMessage));
        } else {
            String errorMessage = (response != null) ? response.getMessage() : getString(R.string.error_request_failed);
            DialogHelper.showErrorMessage(getActivity(), null, errorMessage);
        }
    }

}
