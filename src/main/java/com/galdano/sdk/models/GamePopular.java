/*
 * Extends GameModel with a count of friends and the list of friends playing. Both are plain fields
 * with getters and setters.
 */
package com.galdano.sdk.models;

import java.util.ArrayList;

public class GamePopular extends GameModel {
    /**
     * Stored separately from friendsPlaying. Nothing here keeps it equal to that list's size.
     */
    private int friendsCount;
    /**
     * Null until set; no empty list is created by default.
     */
    private ArrayList<UserPrivate> friendsPlaying;

    public GamePopular() {
        super();
    }

    public int getFriendsCount() {
        return friendsCount;
    }

    public void setFriendsCount(int friendsCount) {
        this.friendsCount = friendsCount;
    }

    public ArrayList<UserPrivate> getFriendsPlaying() {
        return friendsPlaying;
    }

    public void setFriendsPlaying(ArrayList<UserPrivate> friendsPlaying) {
        this.friendsPlaying = friendsPlaying;
    }

}
