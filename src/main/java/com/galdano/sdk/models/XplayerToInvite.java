package com.galdano.sdk.models;

import com.google.gson.annotations.SerializedName;

/**
 * A player who can be invited to the game; the invite is sent with the nickname.
 */
public class XplayerToInvite extends BaseModel {
    @SerializedName("loginId")
    private String galdanoNickname;
    private String avatarUrl;

    public String getGaldanoNickname() {
        return galdanoNickname;
    }
}
