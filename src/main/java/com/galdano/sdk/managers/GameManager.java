/*
 * Keeps one global game state and keeps the host frame's drawer and full-screen mode in step with
 * it. Each transition sets gameStatus, records the drawer action in
 * DrawerMenuFragment.drawerStatus, sets the drawer lock through FrameManager and switches full
 * screen. It then tells the listener registered on GaldanoApiClient, if there is one. Only playing
 * locks the drawer closed and enters full screen. Pausing and stopping leave full screen, and
 * stopping also switches the active frame before the listener is told.
 */
package com.galdano.sdk.managers;

import android.support.v4.widget.DrawerLayout;

import com.galdano.sdk.fragments.DrawerMenuFragment;

public class GameManager {
    public enum GameStatus {
        PLAYING,
        PAUSED,
        STOPPED
    }

    /**
     * Starts as STOPPED. Each transition method overwrites it first, before touching the drawer or
     * the screen.
     */
    public static GameStatus gameStatus = GameStatus.STOPPED;

    /**
     * Both UI steps go through the FrameManager singleton, so they take effect on whatever frame
     * is active at that moment.
     */
    public static void startGamePlay() {
        gameStatus = GameStatus.PLAYING;
        DrawerMenuFragment.drawerStatus = DrawerMenuFragment.DrawerAction.CLOSED_LOCKED;
        FrameManager.getInstance().changeDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        FrameManager.getInstance().setFullScreen(true);

        // The listener is optional and the callback is skipped when none is set. Starting play
        // reports gameResumed, the same callback a resume would use.
        if (GaldanoApiClient.getInstance().getOnGameStatusChangeListener() != null) {
            GaldanoApiClient.getInstance().getOnGameStatusChangeListener().gameResumed();
        }
    }

    public static void pauseGamePlay() {
        pauseGamePlay(DrawerMenuFragment.DrawerAction.NOTHING);
    }

    /**
     * Every action first gets the unlocked mode. Only OPEN adds a three-argument call. CLOSED,
     * CLOSED_LOCKED and OPEN_LOCKED stay at plain unlocked, even though drawerStatus records them
     * as given.
     */
    public static void pauseGamePlay(DrawerMenuFragment.DrawerAction action) {
        gameStatus = GameStatus.PAUSED;
        DrawerMenuFragment.drawerStatus = action;
        FrameManager.getInstance().changeDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        if (action == DrawerMenuFragment.DrawerAction.OPEN) {
            FrameManager.getInstance().changeDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,true, true);
        } else if (action == DrawerMenuFragment.DrawerAction.NOTHING) {
            FrameManager.getInstance().changeDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        FrameManager.getInstance().setFullScreen(false);

        if (GaldanoApiClient.getInstance().getOnGameStatusChangeListener() != null) {
            GaldanoApiClient.getInstance().getOnGameStatusChangeListener().gamePaused();
        }
    }

    public static void stopGamePlay(FrameManager.ActiveFrame activeFrame) {
        stopGamePlay(activeFrame, DrawerMenuFragment.DrawerAction.NOTHING);
    }

    /**
     * Each explicit action maps to a lock mode and two flags. The second argument is true for the
     * OPEN variants and false for the CLOSED ones. For example, OPEN_LOCKED gives
     * LOCK_MODE_LOCKED_OPEN, true, true, while NOTHING only unlocks.
     */
    public static void stopGamePlay(FrameManager.ActiveFrame activeFrame, DrawerMenuFragment.DrawerAction action) {
        gameStatus = GameStatus.STOPPED;
        DrawerMenuFragment.drawerStatus = action;

        if (action == DrawerMenuFragment.DrawerAction.OPEN) {
            FrameManager.getInstance().changeDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,true, true);
        } else if (action == DrawerMenuFragment.DrawerAction.OPEN_LOCKED) {
            FrameManager.getInstance().changeDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN,true, true);
        } else if (action == DrawerMenuFragment.DrawerAction.CLOSED) {
            FrameManager.getInstance().changeDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,false, true);
        } else if (action == DrawerMenuFragment.DrawerAction.CLOSED_LOCKED) {
            FrameManager.getInstance().changeDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,false, true);
        } else if (action == DrawerMenuFragment.DrawerAction.NOTHING) {
            FrameManager.getInstance().changeDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        FrameManager.getInstance().setFullScreen(false);
        // The frame is switched after full screen is turned off and before the listener is told,
        // so the listener already sees the new frame.
        FrameManager.getInstance().switchActiveFrame(activeFrame);

        if (GaldanoApiClient.getInstance().getOnGameStatusChangeListener() != null) {
            GaldanoApiClient.getInstance().getOnGameStatusChangeListener().gameStopped();
        }
    }
}
