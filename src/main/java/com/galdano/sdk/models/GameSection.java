package com.galdano.sdk.models;

import java.util.ArrayList;

/**
 * A titled section of the games screen with its list of games.
 */
public class GameSection extends BaseModel {
    private String title;
    private ArrayList<GameModel> gamesList;

    public String getTitle() {
        return title;
    }

    public ArrayList<GameModel> getGamesList() {
        return gamesList;
    }
}
