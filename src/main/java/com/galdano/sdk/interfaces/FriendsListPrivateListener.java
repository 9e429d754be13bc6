package com.galdano.sdk.interfaces;

import com.galdano.sdk.models.FriendsList;

/**
 * Used to receive the private friends list of a user.
 */
public interface FriendsListPrivateListener {

    public void onSuccess(FriendsList list);
    public void onError(String message);

}
