/*
 * Holds a game's id, title and thumbnail and flattens them to an Android Parcel and back. The
 * Parcel constructor must read the int and the two strings in exactly the order writeToParcel
 * writes them. CREATOR rebuilds GameModel instances from a parcel.
 */
package com.galdano.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Basic game data (id, title, thumbnail). Subclasses parcel these fields first.
 */
public class GameModel extends BaseModel implements Parcelable {
    private int id;
    private String title;
    private String thumb;

    public GameModel() {
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    // ********
    // Parcable Methods

    public GameModel(Parcel in) {
        // The order is id, title, thumb; a mismatch with writeToParcel would shift every field
        // that follows.
        id = in.readInt();
        title = in.readString();
        thumb = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(title);
        out.writeString(thumb);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GameModel> CREATOR
            = new Parcelable.Creator<GameModel>() {
        public GameModel createFromParcel(Parcel in) {
            return new GameModel(in);
        }

        public GameModel[] newArray(int size) {
            return new GameModel[size];
        }
    };

}
