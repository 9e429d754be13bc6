/*
 * Screen listing community actions, fetched from the community endpoint through RequestManager
 * with this fragment passed as receiver. The answer comes back through onEventMainThread, where
 * the message is parsed by Gson into the items list and drawn by loadViews. Items are kept in the
 * saved state so a recreated fragment draws them without a new request. On a failed answer an
 * error screen is shown whose retry repeats the request. When the view is destroyed the loader is
 * hidden, the fragment leaves the EventBus and the pending request is cancelled, so no answer
 * reaches a fragment without views.
 */
package com.galdano.sdk.fragments;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdano.sdk.R;
import com.galdano.sdk.adapters.CommunityAdapter;
import com.galdano.sdk.helpers.Helpers;
import com.galdano.sdk.managers.AnalyticsManager;
import com.galdano.sdk.managers.ErrorManager;
import com.galdano.sdk.managers.FrameManager;
import com.galdano.sdk.managers.RequestManager;
import com.galdano.sdk.models.CommunityAction;
import com.galdano.sdk.models.responses.BaseResponse;
import com.galdano.sdk.models.responses.CommunityResponse;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommunityFragment extends BaseFragment {

    /**
     * Bundle key for the saved items; it is an instance field, so it is only reachable through an
     * instance.
     */
    public final String ARG_SAVED_INSTANCE = "com.galdano.sdk.ARG_SAVED_INSTANCE";

    private ArrayList<CommunityAction> items;
    private RecyclerView communityList;
    private FrameLayout rootView;
    private TextView emptyListMessage;

    /**
     * Null args leave the arguments unset, so every BaseFragment flag stays at its false default.
     */
    public static CommunityFragment newInstance(Bundle args) {
        CommunityFragment myFragment = new CommunityFragment();
        if(args != null){
            myFragment.setArguments(args);
        }
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called only for its toolbar setup; its null result is dropped in favour of the inflated
        // layout.
        super.onCreateView(inflater, container, savedInstanceState);
        // Without this the options menu methods below are never called for this fragment.
        setHasOptionsMenu(true);
        AnalyticsManager.trackPageView(getActivity().getApplicationContext(), "SDK - Community");

        // The cast needs the community layout's root to be a FrameLayout, or a ClassCastException
        // is thrown here.
        rootView = (FrameLayout) inflater.inflate(R.layout.community, container, false);

        communityList = (RecyclerView) rootView.findViewById(R.id.communityList);
        emptyListMessage = (TextView) rootView.findViewById(R.id.emptyListMessage);


        // On a fresh creation the list is fetched. On recreation the saved items are reused
        // without a new request, unless none were saved because the answer had not come.
        if (savedInstanceState == null || savedInstanceState.getParcelableArrayList(ARG_SAVED_INSTANCE) == null) {
            performCommunityRequest();
        } else {
            items = savedInstanceState.getParcelableArrayList(ARG_SAVED_INSTANCE);
            loadViews();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title comes back after returning to this screen from the
        // back stack.
        FrameManager.getInstance().setToolbarTitle(getString(R.string.menu_item_community));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Hides a loader still open from a pending request, since its answer will no longer be
        // handled.
        showLoader(false);

        EventBus.getDefault().unregister(this);
        // Cancels by endpoint name, the same one used when the request was made.
        RequestManager.getInstance(getActivity().getApplicationContext()).cancelRequest(RequestManager.ENDPOINT_GET_COMMUNITY);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Items are still null if the response had not arrived. After a restore, that null makes
        // the request again.
        outState.putParcelableArrayList(ARG_SAVED_INSTANCE, items);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_community, menu);
        // Both menus go into the same Menu, so the back to game item is added after the community
        // items.
        inflater.inflate(R.menu.menu_back_to_game, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        if (item.getItemId() == R.id.messenger) {
            Helpers.openExternalApp(getActivity(), Constants.AXESO5_MESSENGER_PACKAGE_NAME);
            consumed = true;
        } else if (item.getItemId() == R.id.back_to_game) {
            AnalyticsManager.trackEvent(getActivity().getApplicationContext(), "SDK - Menu", "Click", "Back to game", 0L);
            FrameManager.getInstance().loadGame(false);
            consumed = true;
        } else {
            // Items not handled here fall through to the default handling.
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    private void performCommunityRequest() {
        // The loader opened here is hidden by onEventMainThread or, if the view goes first, by
        // onDestroyView.
        showLoader(true);
        RequestManager.getInstance(getActivity().getApplicationContext()).getCommunityOverview(RequestManager.ENDPOINT_GET_COMMUNITY, this);
    }

    private void loadViews() {

        // Null items, from a missing answer, and an empty list both show the empty message instead
        // of the list.
        if (items != null && items.size() > 0) {
            communityList.setVisibility(View.VISIBLE);
            emptyListMessage.setVisibility(View.GONE);
            communityList.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false));

            CommunityAdapter adapter = new CommunityAdapter(getActivity(), items);
            communityList.setAdapter(adapter);
        } else {
            communityList.setVisibility(View.GONE);
            emptyListMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The method name follows the EventBus rule for delivery on the main thread, which is needed
     * here because views are changed. The loader is hidden before the result is checked, so it
     * closes on both success and error.
     */
    public void onEventMainThread(CommunityResponse response) {
        CLog.i(Constants.TAG, "onEvent callback received: UserResponse");
        showLoader(false);
        if (BaseResponse.isOkAndWellFormed(response)) {
            // The anonymous TypeToken subclass keeps the generic element type, which erasure would
            // lose, so Gson builds CommunityAction objects rather than maps.
            Type listType = new TypeToken<List<CommunityAction>>() {
            }.getType();
            items = new Gson().fromJson(response.getMessage(), listType);
            loadViews();
        } else {
            // The error view lives inside rootView; its proceed callback makes the request again,
            // which reopens the loader.
            ErrorManager.getInstance(getActivity().getApplicationContext()).displayErrorScreen((RelativeLayout) rootView.findViewById(R.id.errorScreen), new ErrorManager.ErrorListener() {
                @Override
                public void proceed() {
                    performCommunityRequest();
                }
            });
        }
    }
}
