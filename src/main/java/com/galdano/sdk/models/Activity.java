/*
 * Holds one read-only activity entry, exposed through getters only, and moves it across a Parcel.
 * writeToParcel and the Parcel constructor must use the same order: image URL, description, game
 * id, game title. A Parcel is read by position, so changing the order on one side alone would
 * shift every field after it.
 */
package com.galdano.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a user's activity, parcelled inside UserPrivate. A gameId above zero links to the
 * game.
 */
public class Activity extends BaseModel implements Parcelable {
    private String imageUrl;
    private String description;
    private int gameId;
    private String gameTitle;

    /**
     * Leaves the strings null and gameId 0, and nothing in this class sets them afterwards.
     */
    public Activity() {
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public int getGameId() {
        return gameId;
    }

    public String getGameTitle() {
        return gameTitle;
    }

    // ********
    // Parcable Methods

    public Activity(Parcel in) {
        imageUrl = in.readString();
        description = in.readString();
        gameId = in.readInt();
        gameTitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(imageUrl);
        out.writeString(description);
        out.writeInt(gameId);
        out.writeString(gameTitle);
    }

    @Override
    public int describeContents() {
        // 0 because only strings and an int are written, never file descriptors.
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR to rebuild Activity objects, and arrays of
     * them, from a Parcel.
     */
    public static final Parcelable.Creator<Activity> CREATOR
            = new Parcelable.Creator<Activity>() {
        public Activity createFromParcel(Parcel in) {
            return new Activity(in);
        }

        public Activity[] newArray(int size) {
            return new Activity[size];
        }
    };

}
