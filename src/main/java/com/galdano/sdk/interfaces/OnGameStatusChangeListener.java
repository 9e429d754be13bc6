package com.galdano.sdk.interfaces;

/**
 * Used to tell the game when it must resume, pause or stop.
 */
public interface OnGameStatusChangeListener {

    public void gameResumed();
    public void gamePaused();
    public void gameStopped();

}
