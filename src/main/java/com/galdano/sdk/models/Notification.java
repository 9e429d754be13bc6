/*
 * Holds four strings of one push notification (type, value, extra and game id), filled through
 * setters after the no-argument constructor. Any field that is never set reads back as null.
 */
package com.galdano.sdk.models;

/**
 * A push notification, filled from the GCM message extras.
 */
public class Notification extends BaseModel {
    private String type;
    private String value;
    private String extra;
    private String gameId;

    public Notification() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
