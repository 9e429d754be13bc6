/*
 * Shows a tabbed detail screen for one game, identified by the id and title in its arguments.
 * onCreateView sends the game detail request, and the tabs are only built once a
 * GameDetailResponse event delivers the game. A failed response shows an error screen whose retry
 * sends the same request again. The loader is turned on for each request and off after any
 * response. A page-change listener keeps selectedTab current, and managedBackButton uses it to let
 * the open tab, other than the first, handle back presses.
 */
package com.galdano.sdk.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galdano.sdk.R;
import com.galdano.sdk.adapters.GameDetailTabAdapter;
import com.galdano.sdk.managers.AnalyticsManager;
import com.galdano.sdk.managers.ErrorManager;
import com.galdano.sdk.managers.FrameManager;
import com.galdano.sdk.managers.RequestManager;
import com.galdano.sdk.models.GameDetail;
import com.galdano.sdk.models.responses.BaseResponse;
import com.galdano.sdk.models.responses.GameDetailResponse;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;

import de.greenrobot.event.EventBus;

public class    GameTabsFragment extends BaseFragment
{
    private GameDetailTabAdapter gameDetailTabAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FrameLayout rootView;
    private int gameId;
    private String gameTitle;
    /**
     * Index of the tab last selected in the pager. It is reset to 0 on each view creation and only
     * changed by the page-change listener.
     */
    private int selectedTab;

    public static GameTabsFragment newInstance(Bundle args)
    {
        GameTabsFragment myFragment = new GameTabsFragment();
        if (args != null)
            myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            gameId = getArguments().getInt(Constants.ARG_GAME_ID);
            gameTitle = getArguments().getString(Constants.ARG_GAME_TITLE);
        }
        else
        {
            Toast.makeText(getActivity(), getString(R.string.error_game_detail_id_not_found), Toast.LENGTH_SHORT).show();
            // With no arguments there is no game id, so the screen shows a toast and schedules its
            // own removal from the back stack.
            getFragmentManager().popBackStack();    }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // Without arguments onCreate has already left the screen, so no game is requested.
        if (getArguments() == null)
            return null;

        AnalyticsManager.trackPageView(getActivity().getApplicationContext(), "SDK - Games");

        this.rootView = (FrameLayout) inflater.inflate(R.layout.game_tabs, container, false);
        this.viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        this.tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The tab strip spans the full width and takes the height of its content.
        tabLayout.setLayoutParams(lp);

        // Initialize selected tab index
        selectedTab = 0;

        // The detail request is sent every time the view is created with arguments. Tabs are built
        // only when the response arrives.
        performGameRequest();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The toolbar title is set on every resume, so returning to this screen restores the
        // game's name.
        FrameManager.getInstance().setToolbarTitle(gameTitle);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Cancels any detail request still in flight under this tag, including one sent from the
        // error screen's retry.
        RequestManager.getInstance(getActivity().getApplicationContext()).cancelRequest(RequestManager.ENDPOINT_GET_GAME_DETAIL);
    }

    private void performGameRequest()
    {
        // The loader stays up until onEventMainThread runs, on success or failure.
        showLoader(true);
        RequestManager.getInstance(getActivity().getApplicationContext()).getGameDetail(gameId, RequestManager.ENDPOINT_GET_GAME_DETAIL, GameTabsFragment.this);
    }

    private void loadViews(final GameDetail gameDetail)
    {
        // The child fragment manager makes the tab fragments nested inside this fragment.
        this.gameDetailTabAdapter = new GameDetailTabAdapter(getActivity().getApplicationContext(),getChildFragmentManager(), gameDetail);
        viewPager.setAdapter(gameDetailTabAdapter);

        // Give the TabLayout the ViewPager
        tabLayout.setupWithViewPager(viewPager);

        // Only the selected position is recorded. Scroll callbacks are left empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                selectedTab = position;
            }
        });
    }

    @Override
    public boolean managedBackButton()
    {
        boolean result;

        // An open drawer takes priority: the press is consumed by a drawer lock-mode change and
        // reported as handled.
        if (FrameManager.getInstance().isDrawerOpen())
        {
            FrameManager.getInstance().changeDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, false, true);
            result = true;
        }
        else if (selectedTab > 0)
        {
            // Tabs after the first are cast to WebFragment and get the first chance at the press;
            // the base handling runs only if the tab declines. Before the detail has loaded there
            // is no adapter, and the press is reported as not handled.
            if (gameDetailTabAdapter != null)
            {
                WebFragment selectedFragment = (WebFragment) gameDetailTabAdapter.getItem(selectedTab);
                result = selectedFragment.managedBackButton();
                if (!result)
                    result = super.managedBackButton();
            }
            else
                result = false;
        }
        else
            result = super.managedBackButton();

        return result;
    }

    /* EVENTS */

    public void onEventMainThread(GameDetailResponse response)
    {
        CLog.i(Constants.TAG, "onEvent callback received: GameDetailResponse");

        if (BaseResponse.isOkAndWellFormed(response))
        {
            // On success the response message holds the game detail as JSON, which Gson maps to
            // GameDetail before the tabs are built.
            GameDetail gameDetail = new Gson().fromJson(response.getMessage(), GameDetail.class);

            loadViews(gameDetail);
        }
        else
        {
            // The error screen is a RelativeLayout inside this layout. Its retry sends the request
            // again, which shows the loader again.
            ErrorManager.getInstance(getActivity().getApplicationContext()).displayErrorScreen((RelativeLayout) rootView.findViewById(R.id.errorScreen), new ErrorManager.ErrorListener() {
                @Override
                public void proceed() {
                    performGameRequest();
                }
            });
        }

        showLoader(false);
    }
}
