/*
 * Holds one genre name and carries it through an Android Parcel: writeToParcel writes the single
 * string, the Parcel constructor reads it back, and CREATOR lets the platform rebuild single
 * instances and arrays.
 */
package com.galdano.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A genre of a game, parcelled inside GameDetail.
 */
public class GameGenre extends BaseModel implements Parcelable {
    private String genreName;

    public GameGenre() {
    }

    public String getGenreName() {
        return genreName;
    }

    // ********
    // Parcable Methods

    public GameGenre(Parcel in) {
        // Reads the one string that writeToParcel wrote; any field added later must be read here
        // in the same order it is written.
        genreName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(genreName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GameGenre> CREATOR
            = new Parcelable.Creator<GameGenre>() {
        public GameGenre createFromParcel(Parcel in) {
            return new GameGenre(in);
        }

        public GameGenre[] newArray(int size) {
            return new GameGenre[size];
        }
    };

}
