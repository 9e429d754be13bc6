package com.galdano.sdk.interfaces;

/**
 * Used to receive the username picked in the username chooser dialog.
 */
public interface UsernameChooserListener {

    public void onUsernameSelected(String username);

}
