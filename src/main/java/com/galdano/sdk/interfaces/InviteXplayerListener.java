package com.galdano.sdk.interfaces;

/**
 * Used to receive the result of an invitation.
 */
public interface InviteXplayerListener {

    public void onSuccess();
    public void onError(String message);

}
