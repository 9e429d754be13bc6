/*
 * Parcelable holder for a list of menu item notifications plus the linx and gameId values.
 * findItemById searches such a list by id. The Parcel constructor and writeToParcel move the list,
 * linx and gameId in that order.
 */
package com.galdano.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MenuNotifications extends BaseModel implements Parcelable {
    /**
     * Gson fills this field from the JSON key "menuItems" rather than from the field name. The
     * empty-list initializer gives a non-null list when the object is built without that key.
     */
    @SerializedName("menuItems")
    private ArrayList<MenuItemNotification> menuItemNotifications = new ArrayList<>();
    private int linx;
    private int gameId;

    public MenuNotifications() {
    }

    public ArrayList<MenuItemNotification> getMenuItemNotifications() {
        return menuItemNotifications;
    }

    public int getLinx() {
        return linx;
    }

    public int getGameId() {
        return gameId;
    }

    /**
     * Find the MenuItemNotification with the given ID in the MenuNotification
     *
     * @param menuNotifications The list of notifications to search
     * @param id The id of the notification
     * @return the MenuItemNotification or null
     */
    public static MenuItemNotification findItemById(ArrayList<MenuItemNotification> menuNotifications, int id) {
        // A linear scan that stops at the first match. With duplicate ids, the earliest item wins.
        // An empty list gives null, and a null list throws a NullPointerException from the
        // for-each loop.
        MenuItemNotification notification = null;
        for (MenuItemNotification noti : menuNotifications) {
            if (noti.getId() == id) {
                notification = noti;
                break;
            }
        }
        return notification;
    }

    // ********
    // Parcable Methods

    public MenuNotifications(Parcel in) {
        // A fresh list is created because readTypedList fills an existing list using
        // MenuItemNotification.CREATOR.
        menuItemNotifications = new ArrayList<>();
        in.readTypedList(menuItemNotifications, MenuItemNotification.CREATOR);
        linx = in.readInt();
        gameId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(menuItemNotifications);
        out.writeInt(linx);
        out.writeInt(gameId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MenuNotifications> CREATOR
            = new Parcelable.Creator<MenuNotifications>() {
        public MenuNotifications createFromParcel(Parcel in) {
            return new MenuNotifications(in);
        }

        public MenuNotifications[] newArray(int size) {
            return new MenuNotifications[size];
        }
    };

}
