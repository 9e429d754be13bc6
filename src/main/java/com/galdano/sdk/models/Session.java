/*
 * Pairs an auth token, read from the JSON key Token, with the private user record read from the
 * key User; isSessionValid checks only that the token is non-null.
 */
package com.galdano.sdk.models;

import com.google.gson.annotations.SerializedName;

/**
 * A class representing a authenticated session in galdaNo.
 */
public class Session extends BaseModel {

	@SerializedName("Token")
	private String token;

	@SerializedName("User")
	private UserPrivate user;

	public String getToken() {
		return token;
	}

	public UserPrivate getUser() {
		return user;
	}

	/**
	 * Returns a {@link com.galdano.sdk.models.GaldanoUser} with the public data that comes inside a session
	 */
	public GaldanoUser getPublicUser() {
		// Needs user to be set first, or the next line throws NullPointerException. isFriend is
		// not copied and stays false. The avatar is copied through getAvatarUrl, so a URL matching
		// the holder pattern is stored as the default one.
		GaldanoUser publicUser = new GaldanoUser();

		publicUser.setGaldanoId(user.getGaldanoId());
		publicUser.setGaldanoNickname(user.getGaldanoNickname());
		publicUser.setEmail(user.getEmail());
		publicUser.setAvatarUrl(user.getAvatarUrl());
		publicUser.setGender(user.getGender());
		publicUser.setIsPlaying(user.isPlaying());
		publicUser.setBalance(user.getBalance());

		return publicUser;
	}

	public void setUser(UserPrivate user) {
		this.user = user;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean isSessionValid() {
		if (this.token != null) {
			return true;
		}
		return false;
	}
}
