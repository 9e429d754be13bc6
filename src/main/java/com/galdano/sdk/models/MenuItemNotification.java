/*
 * Holds a menu item's id, the last id seen and an unread count, with setters so the counts can be
 * updated in place. All three ints pass through an Android Parcel, and the Parcel constructor
 * reads them in the order writeToParcel writes them: id, lastId, notReadCount.
 */
package com.galdano.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Notification state of one menu item: the last id seen and how many are not read yet.
 */
public class MenuItemNotification extends BaseModel implements Parcelable {
    private int id;
    private int lastId;
    private int notReadCount;

    public MenuItemNotification() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLastId() {
        return lastId;
    }

    public void setLastId(int lastId) {
        this.lastId = lastId;
    }

    public int getNotReadCount() {
        return notReadCount;
    }

    public void setNotReadCount(int notReadCount) {
        this.notReadCount = notReadCount;
    }

    // ********
    // Parcable Methods

    public MenuItemNotification(Parcel in) {
        // All three values are ints, so swapping two reads here would swap their values silently
        // with no error.
        id = in.readInt();
        lastId = in.readInt();
        notReadCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeInt(lastId);
        out.writeInt(notReadCount);
    }

    @Override
    public int describeContents() {
        // Returns zero because the parcel holds only ints and no file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<MenuItemNotification> CREATOR
            = new Parcelable.Creator<MenuItemNotification>() {
        public MenuItemNotification createFromParcel(Parcel in) {
            return new MenuItemNotification(in);
        }

        public MenuItemNotification[] newArray(int size) {
            return new MenuItemNotification[size];
        }
    };

}
