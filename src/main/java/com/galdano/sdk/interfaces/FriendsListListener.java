package com.galdano.sdk.interfaces;

import com.galdano.sdk.models.GaldanoFriendsList;

/**
 * Used to receive the public friends list of a user.
 */
public interface FriendsListListener {

    public void onSuccess(GaldanoFriendsList list);
    public void onError(String message);

}
