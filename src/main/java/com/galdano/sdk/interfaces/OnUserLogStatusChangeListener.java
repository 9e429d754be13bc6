package com.galdano.sdk.interfaces;

import com.galdano.sdk.models.GaldanoUser;

/**
 * Used to communicate the sign in status of a user
 */
@Deprecated
public interface OnUserLogStatusChangeListener {

    /**
     * Has no unauthorized callback; OnUserStatusChangeListener adds one.
     */
    public void loggedIn(GaldanoUser user);
    public void loggedOut();

}
