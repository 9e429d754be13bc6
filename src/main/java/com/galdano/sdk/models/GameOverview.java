/*
 * Plain game model extending GameModel with a genre id, average review, description and Google
 * Play URL and id, each with a getter and setter and no other logic.
 */
package com.galdano.sdk.models;

public class GameOverview extends GameModel {
    private int genreId;
    /**
     * Holds 0 until set.
     */
    private float averageReview;
    private String description;
    private String googlePlayUrl;
    /**
     * Kept apart from googlePlayUrl. Nothing here derives one from the other or keeps them
     * consistent.
     */
    private String idGooglePlay;

    public GameOverview() {
        super();
    }

    public int getGenreId() {
        return genreId;
    }

    public void setGenreId(int genreId) {
        this.genreId = genreId;
    }

    public float getAverageReview() {
        return averageReview;
    }

    public void setAverageReview(float averageReview) {
        this.averageReview = averageReview;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGooglePlayUrl() {
        return googlePlayUrl;
    }

    public void setGooglePlayUrl(String googlePlayUrl) {
        this.googlePlayUrl = googlePlayUrl;
    }

    public String getIdGooglePlay() {
        return idGooglePlay;
    }

    public void setIdGooglePlay(String idGooglePlay) {
        this.idGooglePlay = idGooglePlay;
    }

}
