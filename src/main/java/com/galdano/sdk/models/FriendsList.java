package com.galdano.sdk.models;

import java.util.ArrayList;

/**
 * One page of a user's friends. previous is -1 on the first page and next is -1 on the last one;
 * next is sent back as the page of the following request.
 */
public class FriendsList extends BaseModel {
    private int friendsNumber;
    private int previous;
    private int next;
    private ArrayList<UserPrivate> friends;

    public int getFriendsNumber() {
        return friendsNumber;
    }

    public int getPrevious() {
        return previous;
    }

    public int getNext() {
        return next;
    }

    public ArrayList<UserPrivate> getFriends() {
        return friends;
    }
}
