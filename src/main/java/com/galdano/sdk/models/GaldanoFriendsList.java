package com.galdano.sdk.models;

import java.util.ArrayList;

/**
 * One page of a user's friends as handed to the public FriendsListListener; same keys as
 * FriendsList, with public user data.
 */
public class GaldanoFriendsList extends BaseModel {
    private int friendsNumber;
    private int previous;
    private int next;
    private ArrayList<GaldanoUser> friends;

    public ArrayList<GaldanoUser> getFriends() {
        return friends;
    }
}
