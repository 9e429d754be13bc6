/*
 * Full game model that adds genres, developer and publisher info, media and links to GameModel,
 * and can be passed through a Parcel. Both the Parcel constructor and writeToParcel handle the
 * GameModel part first and then this class's fields in one fixed order. Only gameGenres and
 * description have setters; the other fields are filled by deserialization or by the Parcel
 * constructor.
 */
package com.galdano.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GameDetail extends GameModel implements Parcelable {
    private ArrayList<GameGenre> gameGenres;
    private String developerName;
    private String developerWebsite;
    private String publisherName;
    private String publisherWebsite;
    private float averageReview;
    private String description;
    private String googlePlayUrl;
    private String idGooglePlay;
    private ArrayList<String> screenshots = new ArrayList<>();
    private String videoUrl;
    private long totalPlayers;
    private String eventsUrl;
    private String newsUrl;

    public GameDetail() {
        super();
    }

    public ArrayList<GameGenre> getGameGenres() {
        return gameGenres;
    }

    public void setGameGenres(ArrayList<GameGenre> gameGenres) {
        this.gameGenres = gameGenres;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public String getDeveloperWebsite() {
        return developerWebsite;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public String getPublisherWebsite() {
        return publisherWebsite;
    }

    public float getAverageReview() {
        return averageReview;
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

    public String getIdGooglePlay() {
        return idGooglePlay;
    }

    public ArrayList<String> getScreenshots() {
        return screenshots;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public long getTotalPlayers() {
        return totalPlayers;
    }

    public String getEventsUrl() {
        return eventsUrl;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    // ********
    // Parcable Methods

    public GameDetail(Parcel in) {
        super(in);
        // gameGenres has no initializer, so a fresh list is made here for readTypedList to fill
        // using GameGenre.CREATOR.
        gameGenres = new ArrayList<>();
        in.readTypedList(gameGenres, GameGenre.CREATOR);
        developerName = in.readString();
        developerWebsite = in.readString();
        publisherName = in.readString();
        publisherWebsite = in.readString();
        averageReview = in.readFloat();
        description = in.readString();
        googlePlayUrl = in.readString();
        idGooglePlay = in.readString();
        in.readStringList(screenshots);
        videoUrl = in.readString();
        totalPlayers = in.readLong();
        eventsUrl = in.readString();
        newsUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeTypedList(gameGenres);
        out.writeString(developerName);
        out.writeString(developerWebsite);
        out.writeString(publisherName);
        out.writeString(publisherWebsite);
        out.writeFloat(averageReview);
        out.writeString(description);
        out.writeString(googlePlayUrl);
        out.writeString(idGooglePlay);
        out.writeStringList(screenshots);
        out.writeString(videoUrl);
        out.writeLong(totalPlayers);
        out.writeString(eventsUrl);
        out.writeString(newsUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Declared here so that unparceling through GameDetail.CREATOR yields a GameDetail with both
     * its own and the GameModel fields, not a bare parent.
     */
    public static final Parcelable.Creator<GameDetail> CREATOR
            = new Parcelable.Creator<GameDetail>() {
        public GameDetail createFromParcel(Parcel in) {
            return new GameDetail(in);
        }

        public GameDetail[] newArray(int size) {
            return new GameDetail[size];
        }
    };
}
