/*
 * Parcelable model of a single community action: who acted, on which game, with what review, and
 * when. Its Parcel constructor and writeToParcel move the same nine fields in the same order.
 * getActionDate reformats the stored timestamp instead of returning it as stored.
 */
package com.galdano.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.galdano.sdk.helpers.TimeHelpers;

public class CommunityAction extends BaseModel implements Parcelable {
    private String userName;
    private String avatarUrl;
    /**
     * Defaults to 0 when absent. No setter exists, so only deserialization or the Parcel
     * constructor fills it.
     */
    private float review;
    private int gameId;
    private String gameTitle;
    private String description;
    private String imageUrl;
    private String plattformImage;
    private String actionDate;

    public CommunityAction() {
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public float getReview() {
        return review;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getGameTitle() {
        return gameTitle;
    }

    public void setGameTitle(String gameTitle) {
        this.gameTitle = gameTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPlattformImage() {
        return plattformImage;
    }

    /**
     * Converts the raw string from TimeHelpers.UNIVERSAL_TIMEZONE_FORMAT to LONG_FORMAT on every
     * call. A value passed to setActionDate is therefore not returned unchanged.
     */
    public String getActionDate() {
        return TimeHelpers.getStringDate(actionDate, TimeHelpers.UNIVERSAL_TIMEZONE_FORMAT, TimeHelpers.LONG_FORMAT);
    }

    public void setActionDate(String actionDate) {
        this.actionDate = actionDate;
    }

    // ********
    // Parcable Methods

    public CommunityAction(Parcel in) {
        // The read order must match writeToParcel exactly, since a Parcel holds values by
        // position, not by name. Moving one line shifts every field after it.
        userName = in.readString();
        avatarUrl = in.readString();
        review = in.readFloat();
        gameId = in.readInt();
        gameTitle = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        plattformImage = in.readString();
        actionDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(userName);
        out.writeString(avatarUrl);
        out.writeFloat(review);
        out.writeInt(gameId);
        out.writeString(gameTitle);
        out.writeString(description);
        out.writeString(imageUrl);
        out.writeString(plattformImage);
        out.writeString(actionDate);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel contains no file descriptors.
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel; it must keep
     * this exact name.
     */
    public static final Parcelable.Creator<CommunityAction> CREATOR
            = new Parcelable.Creator<CommunityAction>() {
        public CommunityAction createFromParcel(Parcel in) {
            return new CommunityAction(in);
        }

        public CommunityAction[] newArray(int size) {
            return new CommunityAction[size];
        }
    };

}
