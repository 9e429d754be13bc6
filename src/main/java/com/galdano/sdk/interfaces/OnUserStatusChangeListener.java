package com.galdano.sdk.interfaces;

import com.galdano.sdk.models.GaldanoUser;

/**
 * Used to communicate changes of the user's session status.
 */
public interface OnUserStatusChangeListener {

    public void loggedIn(GaldanoUser user);
    public void loggedOut();
    /**
     * Unlike loggedOut, this callback carries a message.
     */
    public void unauthorized(String message);

}
