package com.galdano.sdk.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galdano.sdk.R;
import com.galdano.sdk.adapters.FriendsTabAdapter;
import com.galdano.sdk.managers.FrameManager;
import com.galdano.sdk.models.UserPrivate;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;

/**
 * Fragment to display the tabs for the friends list and pending friend requests list.
 */
public class FriendsTabsFragment extends BaseFragment {

    // Tabs position
    public static final int TAB_POSITION_FRIENDS = 0;
    /**
     * These indexes are used both for tab titles and for getItem on the tab adapter, so they must
     * match the adapter's page order.
     */
    public static final int TAB_POSITION_PENDING_REQUESTS = 1;

    // Request user
    private UserPrivate user;

    // Tabs
    private TabLayout tabLayout;
    private FriendsTabAdapter friendsTabAdapter;

    /**
     * Creates a new instance of this fragment.
     *
     * @param args Bundle to be used by this fragment.
     * @return A new instance of this fragment.
     */
    public static FriendsTabsFragment newInstance(Bundle args) {
        FriendsTabsFragment myFragment = new FriendsTabsFragment();
        if (args != null) {
            myFragment.setArguments(args);
        }
        return myFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey(Constants.ARG_USER)) {
            // The user is handed to the tab adapter in onCreateView.
            this.user = getArguments().getParcelable(Constants.ARG_USER);
        } else {
            // Without a user argument a short message is shown and the fragment pops itself off
            // the back stack once the running transaction is done.
            Toast.makeText(getActivity(), getString(R.string.error_user_not_found), Toast.LENGTH_SHORT).show();
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Without a user onCreate has already left the screen, so no tabs are built.
        if (user == null) {
            return null;
        }

        View rootView = inflater.inflate(R.layout.friends_tabs, container, false);

        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);

        // Full width, height of the tabs. LinearLayout params only apply when the tab layout's
        // parent is a LinearLayout.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tabLayout.setLayoutParams(layoutParams);

        // Tab pages go through the child fragment manager, so they belong to this fragment.
        friendsTabAdapter = new FriendsTabAdapter(getActivity().getApplicationContext(), getChildFragmentManager(), user);
        viewPager.setAdapter(friendsTabAdapter);
        // Tabs are built from the pager's adapter, so setTabTitle has nothing to change until this
        // has run.
        tabLayout.setupWithViewPager(viewPager);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set the title again, so it is not lost when the user navigates back to this fragment.
        FrameManager.getInstance().setToolbarTitle(getString(R.string.friends_title));
    }

    /**
     * Set the tab title for the provided position.
     *
     * @param position The position of the tab required.
     * @param newTitle The new title to display in the tab.
     */
    public void setTabTitle(int position, String newTitle) {
        try {
            // tabLayout is null before onCreateView. A position past the last tab is ignored, e.g.
            // position 2 when there are 2 tabs.
            if (tabLayout != null && tabLayout.getTabCount() > position) {
                tabLayout.getTabAt(position).setText(newTitle);
            }
        } catch (Exception e) {
            CLog.e(Constants.TAG, "Exception updating the tab title: " + e.getMessage());
        }
    }

    /**
     * Get the tab adapter.
     *
     * @return The friends tab adapter.
     */
    public FriendsTabAdapter getTabAdapter() {
        // Null until onCreateView has run.
        return friendsTabAdapter;
    }
}
