/*
 * Swaps fragments into the containers of a FragmentActivity, choosing each from a fixed set of
 * screens. Each ScreenItem pairs a number with a fragment class name and builds the fragment by
 * reflection. loadFragment and loadSideMenu replace a container's content and tag the new fragment
 * with its class name, which is the tag checkIfFragmentIsLoaded looks up. The main container id is
 * stored statically by createInstance and must be positive before loadFragment does anything.
 * removeFragments clears the current fragment and the whole back stack, logging errors instead of
 * throwing them.
 */
package com.galdano.sdk.managers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galdano.sdk.R;
import com.galdano.sdk.fragments.CommunityFragment;
import com.galdano.sdk.fragments.DrawerMenuFragment;
import com.galdano.sdk.fragments.FakeFragment;
import com.galdano.sdk.fragments.ForgetPasswordFragment;
import com.galdano.sdk.fragments.FriendsFragment;
import com.galdano.sdk.fragments.FriendsTabsFragment;
import com.galdano.sdk.fragments.GameTabsFragment;
import com.galdano.sdk.fragments.GamesFragment;
import com.galdano.sdk.fragments.LandingFragment;
import com.galdano.sdk.fragments.ProfileFragment;
import com.galdano.sdk.fragments.SignInAxesoFragment;
import com.galdano.sdk.fragments.SignUpAxesoFragment;
import com.galdano.sdk.fragments.SupersonicFragment;
import com.galdano.sdk.fragments.WebFragment;
import com.galdano.sdk.fragments.YoutubeFragment;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;

/**
 * Manages the ScreenItems stack, providing utils to load ScreenItems and to manipulate the stack
 */
public class ScreenManager {

    private static ScreenManager instance;
    /**
     * Static and defaulting to 0, which makes loadFragment a no-op until a positive id is set.
     */
    private static int containerId;

    /**
     * Creates the ScreenManager singleton
     */
    public static void createInstance(int containerID) {
        if (instance == null) {
            instance = new ScreenManager(containerID);
        }
    }

    public static ScreenManager getInstance() {
        return instance;
    }

    /**
     * Public, so any direct construction also overwrites the static container id.
     */
    public ScreenManager(int id) {
        containerId = id;
    }

    /**
     * Not added to the back stack; commitAllowingStateLoss avoids an exception after the activity
     * saved its state, at the cost of the change possibly being lost on restore.
     */
    public static void loadSideMenu(FragmentActivity activity, int sideMenuContainerId) {
        Fragment sideMenuFragment = ScreenItem.SCREEN_SIDE_MENU.getFragment(activity.getApplicationContext(), null);
        if (sideMenuFragment != null) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.replace(sideMenuContainerId, sideMenuFragment, sideMenuFragment.getClass().getName());
            transaction.commitAllowingStateLoss();
        }
    }

    public static boolean checkIfFragmentIsLoaded(FragmentActivity activity, ScreenItem fragmentItem) {
        // Works because replace tags fragments with their class name, which matches the name each
        // ScreenItem stores.
        return (activity.getSupportFragmentManager().findFragmentByTag(fragmentItem.getClassName()) != null);
    }

    /**
     * Loads the given ScreenItem into the main container
     */
    public static void loadFragment(FragmentActivity activity, ScreenItem fragmentItem, Bundle bundle, boolean addToBackStack) {
        // A failed instantiation returns null, and then no transaction is made.
        Fragment fragment = fragmentItem.getFragment(activity.getApplicationContext(), bundle);
        if (fragment != null && containerId > 0) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            // Enter, exit, pop-enter and pop-exit animations, applied in that order.
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.pop_in_left, R.anim.pop_out_left);
            transaction.replace(containerId, fragment, fragment.getClass().getName());

            if (addToBackStack) {
                // With a null name the entry can only be popped by position, as removeBackStack
                // does.
                transaction.addToBackStack(null);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Removes the fragment FrameManager reports as current, pops the whole back stack, then
     * removes whatever FrameManager reports afterwards. That second removal handles the fragment
     * restored by the pop, since popping brings back the earlier fragment.
     */
    public static void removeFragments(FragmentActivity activity) {
        try {
            Fragment currentFragment = FrameManager.getInstance().getCurrentFragment();
            if (currentFragment != null) {
                activity.getSupportFragmentManager().beginTransaction().remove(currentFragment).commitAllowingStateLoss();
            }

            removeBackStack(activity);

            currentFragment = FrameManager.getInstance().getCurrentFragment();
            if (currentFragment != null) {
                activity.getSupportFragmentManager().beginTransaction().remove(currentFragment).commitAllowingStateLoss();
            }
        } catch (Exception exception) {
            CLog.e(Constants.TAG, exception.getMessage());
        }
    }

    /**
     * Removes the ScreenItems from the stack until it is empty
     */
    private static void removeBackStack(FragmentActivity activity) {
        try {
            // With an empty back stack nothing is popped.
            if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                int first = activity.getSupportFragmentManager().getBackStackEntryAt(0).getId();
                // Popping inclusively up to the first entry empties the stack, and
                // popBackStackImmediate finishes before returning, so the later check in
                // removeFragments sees the result.
                activity.getSupportFragmentManager().popBackStackImmediate(first, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } catch (Exception exception) {
            CLog.e(Constants.TAG, exception.getMessage());
        }
    }

    //------------------------------------------------------------------------------------
    // INNER ENUMERATORS
    //------------------------------------------------------------------------------------

    public enum ScreenItem {
        /**
         * Numbers are not contiguous: 2 is absent and the last item uses 100.
         */
        SCREEN_SIDE_MENU(0, DrawerMenuFragment.class.getName()),
        SCREEN_SIGNUP_AXESO(1, SignUpAxesoFragment.class.getName()),
        SCREEN_RECOVER_PASSWORD(3, ForgetPasswordFragment.class.getName()),
        SCREEN_SIGNIN(4, SignInAxesoFragment.class.getName()),
        SCREEN_YOUTUBE(5, YoutubeFragment.class.getName()),
        SCREEN_GAME_DETAIL(6, GameTabsFragment.class.getName()),
        SCREEN_GAMES(7, GamesFragment.class.getName()),
        SCREEN_COMMUNITY(8, CommunityFragment.class.getName()),
        SCREEN_PROFILE(9, ProfileFragment.class.getName()),
        SCREEN_WEB_VIEW(10, WebFragment.class.getName()),
        SCREEN_FRIENDS(11, FriendsFragment.class.getName()),
        SCREEN_FRIENDS_EXTENDED(12, FriendsTabsFragment.class.getName()),
        SCREEN_LANDING(13, LandingFragment.class.getName()),
        SCREEN_SUPERSONIC(14, SupersonicFragment.class.getName()),
        SCREEN_FAKE_GAME(100, FakeFragment.class.getName());

        private int value;
        private String className;

        ScreenItem(int value, String className) {
            this.value = value;
            this.className = className;
        }

        public int getValue() {
            return value;
        }

        public String getClassName() {
            return className;
        }

        public Fragment getFragment(Context context, Bundle bundle) {
            Fragment fragment = null;
            try {
                // Fragment.instantiate needs a public no-argument constructor and sets the bundle
                // as the fragment's arguments; any failure is logged and null is returned.
                fragment = Fragment.instantiate(context, className, bundle);
            } catch (Exception exception) {
                CLog.e(Constants.TAG, exception.getMessage());
            }
            return fragment;
        }
    }
}
