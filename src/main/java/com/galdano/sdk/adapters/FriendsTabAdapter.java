/*
 * Provides the two tabs of the friends pager: the friends list at position 0 and pending requests
 * at position 1. Both fragments get the same user and the inner-fragment flag. Each created
 * fragment is kept only through a weak reference, so getItem returns the same instance while it is
 * still reachable and builds a new one after it has been collected. Tab titles come from string
 * resources formatted with 0 and upper-cased.
 */
package com.galdano.sdk.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galdano.sdk.R;
import com.galdano.sdk.fragments.FriendsFragment;
import com.galdano.sdk.fragments.FriendsPendingRequestsFragment;
import com.galdano.sdk.models.UserPrivate;
import com.galdano.sdk.utils.Constants;

import java.lang.ref.WeakReference;

public class FriendsTabAdapter extends FragmentPagerAdapter {

    /**
     * The number of tabs; getItem and getPageTitle handle only positions 0 and 1.
     */
    private int TOTAL_ITEMS = 2;
    private Context context;
    private UserPrivate user;
    private WeakReference<Fragment>[] tabItems;

    public FriendsTabAdapter(Context context, FragmentManager fm, UserPrivate user) {
        super(fm);
        this.context = context;
        this.user = user;
        // Java cannot create generic arrays, so a raw array is used; each slot stays null until
        // its tab is first requested.
        tabItems = new WeakReference[TOTAL_ITEMS];
    }

    @Override
    public Fragment getItem(int position) {
        Fragment item = null;
        Bundle data;
        switch (position) {
            case 0:
                // A new fragment is built when the slot is empty or its fragment has been
                // collected.
                if (tabItems[0] == null || tabItems[0].get() == null) {
                    data = new Bundle();
                    data.putParcelable(Constants.ARG_USER, user);
                    data.putBoolean(Constants.ARG_IS_INNER_FRAGMENT, true);
                    tabItems[0] = new WeakReference<Fragment>(FriendsFragment.newInstance(data));
                }
                item = tabItems[0].get();
                break;
            case 1:
                if (tabItems[1] == null || tabItems[1].get() == null) {
                    data = new Bundle();
                    data.putParcelable(Constants.ARG_USER, user);
                    data.putBoolean(Constants.ARG_IS_INNER_FRAGMENT, true);
                    tabItems[1] = new WeakReference<Fragment>(FriendsPendingRequestsFragment.newInstance(data));
                }
                item = tabItems[1].get();
                break;
            // Any position other than 0 or 1 returns a null fragment.
            default:
                break;
        }

        return item;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions other than 0 or 1 keep this fallback title.
        String title = "Not found";
        switch (position) {
            case 0:
                // The resource is formatted with the argument 0 and then upper-cased in the
                // default locale.
                title = context.getString(R.string.friends_tab_friends, 0).toUpperCase();
                break;
            case 1:
                title = context.getString(R.string.friends_tab_pending_requests, 0).toUpperCase();
                break;
            default:
                break;
        }

        return title;
    }

    @Override
    public int getCount() {
        return TOTAL_ITEMS;
    }
}
