package com.galdano.sdk.interfaces;

/**
 * Used to receive the result of a friend request, confirmation, rejection or unfriend.
 */
public interface FriendListener {

    public void onSuccess();
    public void onError(String message);

}
