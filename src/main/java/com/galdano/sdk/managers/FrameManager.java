package com.galdano.sdk.managers;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.galdano.sdk.R;
import com.galdano.sdk.fragments.DrawerMenuFragment;
import com.galdano.sdk.helpers.Helpers;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;

/**
 * The main layout contains two components:
 * - Galdano container. All the Galdano screens (including menu screen) are loaded in this container.
 * - Game container. The game is shown in this component.
 * This Manager takes care of these frames, the toolbar and the drawer menu.
 */
public class FrameManager {

    /**
     * Replaces any existing instance without calling release on it. getInstance returns null
     * before this call and after release.
     */
    public static void createInstance(AppCompatActivity activity) {
        instance = new FrameManager(activity);
    }

    public static FrameManager getInstance() {
        return instance;
    }

    private FrameManager(AppCompatActivity activity) {
        this.activity = activity;
    }

    private Toolbar toolbar;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View mDrawerView;
    private FrameLayout galdanoContainer;
    private Spinner mGamesFilterSpinner;

    /**
     * Must run before any toolbar or drawer method, because it fills the fields they use. It
     * leaves the drawer locked closed and the toolbar hidden. The spinner is looked up by a fixed
     * id, not by a parameter.
     */
    public void initMainViews(int toolbarId, int drawerLayoutId, int sideMenuContainerId, int axesoContainerId) {
        toolbar = (Toolbar) activity.findViewById(toolbarId);
        mDrawerLayout = (DrawerLayout) activity.findViewById(drawerLayoutId);
        mDrawerView = activity.findViewById(sideMenuContainerId);
        galdanoContainer = (FrameLayout) activity.findViewById(axesoContainerId);

        mDrawerToggle = new ActionBarDrawerToggle(activity, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Drawer callbacks can still arrive after release or while the activity finishes;
                // all work is skipped then.
                if(activity != null && !activity.isFinishing()) {
                    mDrawerToggle.syncState();
                    activity.supportInvalidateOptionsMenu();
                    // Only a paused game is resumed on close; any other state is left as it is.
                    if (GameManager.gameStatus == GameManager.GameStatus.PAUSED) {
                        // Start game again
                        GameManager.startGamePlay();
                    }
                    GaldanoManager.drawerStatusSubject.notifyObservers();
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if(activity != null && !activity.isFinishing()) {
                    mDrawerToggle.syncState();
                    activity.supportInvalidateOptionsMenu();
                    // Close keyboard
                    Helpers.hideKeyboard(activity.getApplicationContext(), mDrawerLayout);
                    GaldanoManager.drawerStatusSubject.notifyObservers();
                }
            }
        };

        // The toolbar must be the support action bar before hideToolbar, which goes through
        // getSupportActionBar.
        activity.setSupportActionBar(toolbar);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // The drawer stays locked closed until a caller unlocks it.
        changeDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, false, false);

        hideToolbar();

        mGamesFilterSpinner = (Spinner) activity.findViewById(R.id.gamesFilterSpinner);
    }

    /**
     * Shows the hamburger indicator. Clicking the toolbar navigation icon toggles the drawer by
     * hand instead of relying on the toggle.
     */
    public void setToolbarAsMenuNavigation() {
        mDrawerToggle.setDrawerIndicatorEnabled(true);

        activity.getSupportActionBar().setHomeButtonEnabled(true);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDrawerOpen()) {
                    closeDrawer();
                } else {
                    openDrawer();
                }
            }
        });

        activity.getSupportActionBar().show();
        mDrawerToggle.syncState();
    }

    /**
     * Swaps the hamburger for the up arrow; navigation clicks go only to the caller's listener.
     */
    public void setToolbarAsBackNavigation(View.OnClickListener onNavigationClickListener) {
        mDrawerToggle.setDrawerIndicatorEnabled(false);

        activity.getSupportActionBar().setHomeButtonEnabled(true);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(onNavigationClickListener);

        activity.getSupportActionBar().show();
        mDrawerToggle.syncState();
    }

    public void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    public String getToolbarTitle() {
        return toolbar.getTitle().toString();
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return mDrawerToggle;
    }

    public void hideToolbar() {
        activity.getSupportActionBar().hide();
    }

    public boolean isDrawerOpen() {
        // Returns false before initMainViews and after release.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mDrawerView);
    }

    /**
     * Open drawer
     * @see #changeDrawerLockMode(int, boolean)
     */
    private void openDrawer() {
        if (mDrawerLayout != null && !isDrawerOpen()) {
            // Opens by gravity START but closes by view, so mDrawerView must be the start-side
            // drawer.
            mDrawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * Close drawer
     * @see #changeDrawerLockMode(int, boolean)
     */
    private void closeDrawer() {
        if (mDrawerLayout != null && isDrawerOpen()) {
            mDrawerLayout.closeDrawer(mDrawerView);
        }
    }

    /**
     * Changes drawer lock mode.
     * @param lockMode Drawer lock mode, e.g. DrawerLayout.LOCK_MODE_LOCKED_CLOSED or DrawerLayout.LOCK_MODE_UNLOCKED.
     * @param openDrawer If the drawer is unlocked: true opens it, false closes it.
     * @param applyDelay If true lock mode is applied with 200ms delay.
     */
    public void changeDrawerLockMode(final int lockMode, final boolean openDrawer, boolean applyDelay) {
        if (applyDelay) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    changeDrawerLockMode(lockMode, openDrawer);
                }
            }, Constants.DRAWER_DELAY);
        } else {
            changeDrawerLockMode(lockMode, openDrawer);
        }
    }

    /**
     * A locked mode only sets the lock. The drawer is moved only when lockMode is UNLOCKED, and
     * nothing happens when the layout is null.
     */
    public void changeDrawerLockMode(int lockMode, boolean openDrawer) {
        if (mDrawerLayout != null) {
            mDrawerLayout.setDrawerLockMode(lockMode);
            // Only an unlocked drawer is opened or closed here
            if(lockMode == DrawerLayout.LOCK_MODE_UNLOCKED) {
                if(openDrawer) {
                    openDrawer();
                } else {
                    closeDrawer();
                }
            }
        }
    }

    /**
     * Changes drawer lock mode only, without opening or closing the drawer.
     */
    public void changeDrawerLockMode(int lockMode) {
        // Has no null guard, unlike the two-argument form, so it throws before initMainViews and
        // after release.
        mDrawerLayout.setDrawerLockMode(lockMode);
    }

    /**
     * Starts game play and switches to game frame.
     */
    public void loadGame(boolean updateMenuContent) {
        GameManager.startGamePlay();
        removeMainFrameViews();
        switchActiveFrame(ActiveFrame.GAME);
        setMenuContent(updateMenuContent);
    }

    /**
     * Removes fragments and hides menu not necessary in "game" mode
     */
    public void removeMainFrameViews() {
        // Lock drawer menu closed
        changeDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, false, false);
        // Remove views
        ScreenManager.removeFragments(activity);
        hideToolbar();
        // Restore saved screen orientation
        restoreScreenOrientationLock(false);
    }

    /**
     * Example: unlock false with a saved value of SCREEN_ORIENTATION_UNSPECIFIED (-1) still gives
     * FULL_SENSOR; any other saved value is restored as it is.
     */
    public void restoreScreenOrientationLock(boolean unlock) {
        CLog.i(Constants.TAG, "Orientation: " + GaldanoApiClient.savedRequestedOrientation + " unspecified=-1/landscape=0/portrait=1");

        if (unlock || GaldanoApiClient.savedRequestedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            activity.setRequestedOrientation(GaldanoApiClient.savedRequestedOrientation);
        }
    }

    private AppCompatActivity activity;

    public enum ActiveFrame {
        GALDANO,
        GAME,
        /**
         * Leaves the container visibility untouched.
         */
        SAME       // Keep current active frame
    }

    /* Controls which frame is shown
     * - Galdano container. All the Galdano screens (including menu screen) are loaded in this container.
     * - Game container. The game is shown in this component.
     */
    public void switchActiveFrame(ActiveFrame frame) {
        if (frame != ActiveFrame.SAME) {
            // Only the Galdano container changes visibility. The game shows through when that
            // container is GONE.
            galdanoContainer.setVisibility(frame == ActiveFrame.GALDANO ? View.VISIBLE : View.GONE);
        }
    }

    public Fragment getCurrentFragment() {
        // Returns null when no fragment sits in the Galdano container.
        return activity.getSupportFragmentManager().findFragmentById(galdanoContainer.getId());
    }

    /*
     * Loads menu content.
     */
    public void setMenuContent(boolean forceLoadMenuItems) {
        // The side menu fragment is found by its class name used as tag. If it has not been added,
        // nothing is refreshed.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(ScreenManager.ScreenItem.SCREEN_SIDE_MENU.getClassName());
        if (fragment != null) {
            ((DrawerMenuFragment) fragment).setMenuContent(forceLoadMenuItems);
        }
    }

    public void setFullScreen(boolean fullScreen) {
        // Below API 16 only the window fullscreen flag is available; from 16 on, system UI flags
        // also hide the navigation bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            if (fullScreen) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            // Passing 0 clears every system UI flag, including any set elsewhere, not just the
            // ones set here.
            int newUIOptions = fullScreen ? (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) : 0;
            activity.getWindow().getDecorView().setSystemUiVisibility(newUIOptions);
        }
    }

    public Spinner getGamesFilterSpinner() {
        return mGamesFilterSpinner;
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    private static FrameManager instance;

    /**
     * Clears the static instance and the activity reference. Drawer callbacks and drawer checks
     * that test for null then do nothing.
     */
    public void release() {
        activity = null;
        instance = null;
        mDrawerToggle = null;
        mDrawerLayout = null;
        mDrawerView = null;
    }


}
