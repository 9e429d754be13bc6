/*
 * Bundles the recipient nickname, subject, body and an int type for one message to another player;
 * every field is set once in the constructor and only read afterwards, since there are no setters.
 */
package com.galdano.sdk.models;

/**
 * A message to send to another player.
 */
public class Message extends BaseModel {
    private String galdanoNickname;
    private String subject;
    private String message;
    private int type;

    public Message(String galdanoNickname, String subject, String message, int type) {
        this.galdanoNickname = galdanoNickname;
        this.subject = subject;
        this.message = message;
        this.type = type;
    }

    public String getGaldanoNickname() {
        return galdanoNickname;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }
}
