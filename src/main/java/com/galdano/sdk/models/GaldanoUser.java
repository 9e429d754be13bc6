package com.galdano.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.galdano.sdk.utils.Constants;

/**
 * Base of UserPrivate, whose parcel begins with this class's fields, so changing the layout here
 * changes both classes.
 */
public class GaldanoUser extends BaseModel implements Parcelable {

	/**
	 * JSON keys differ from the field names: "userId", "loginId" and "playing".
	 */
	@SerializedName("userId") protected int galdanoId;
	@SerializedName("loginId") protected String galdanoNickname;
	protected String email;
	protected String avatarUrl;
	protected String gender;
    @SerializedName("playing") protected boolean isPlaying;
	protected long balance;
	/**
	 * No setter exists, so isFriend is set only from JSON or from a parcel.
	 */
	protected boolean isFriend;

	public GaldanoUser() {

	}

	public int getGaldanoId() {
		return galdanoId;
	}

    /**
     * Sets the id of the user
     *
     * @param galdanoId
     *    The id of the user
     */
	public void setGaldanoId(int galdanoId) {
		this.galdanoId = galdanoId;
	}

    /**
     *
     * @return The galdaNo nickname of the user
     */
	public String getGaldanoNickname() {
		return galdanoNickname;
	}

    /**
     * Sets the nickname of the user
     *
     * @param galdanoNickname
     *    The galdaNo nickname of the user
     */
	public void setGaldanoNickname(String galdanoNickname) {
		this.galdanoNickname = galdanoNickname;
	}

    /**
     *
     * @return The email of the user
     */
	public String getEmail() {
		return email;
	}

    /**
     * Sets the email of the user
     *
     * @param email
     *    The email of the user
     */
	public void setEmail(String email) {
		this.email = email;
	}

    /**
     *
     * @return The avatar url of the user, or a default avatar url if it contains "-ak-axpf"
     */
	public String getAvatarUrl() {
		// A user without an avatar gives null. The stored field is left unchanged, so writeToParcel
		// still writes the raw URL, not this default.
		if(avatarUrl != null && avatarUrl.contains(Constants.FACEBOOK_IMAGE_HOLDER_PATTERN)){
			return "http://cdn.games.example/sts/www.games.example/images/avatares/2.png";
		}
		return avatarUrl;
	}

    /**
     * Sets the avatar url of the user
     *
     * @param avatarUrl
     *    The avatar url of the user
     */
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

    /**
     *
     * @return The gender of the user
     */
	public String getGender() {
		return gender;
	}

    /**
     * Sets the gender of the user
     *
     * @param gender
     *    The gender of the user
     */
	public void setGender(String gender) {
		this.gender = gender;
	}

    /**
     *
     * @return <code>true</code> if the user is playing at the moment,
     *         <code>false</code> otherwise.
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Sets if a user is playing or not.
     * @param isPlaying
     *      <code>true</code> if the user is playing at the moment,
     *      <code>false</code> otherwise.
     */
    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    /**
     *
     * @return The current balance of galdaNo points
     */
	public long getBalance() {
		return balance;
	}

    /**
     * Sets the balance of the user
     *
     * @param balance
     *    The balance of the user
     */
	public void setBalance(long balance) {
		this.balance = balance;
	}

	public boolean isFriend() {
		return isFriend;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {

		out.writeInt(galdanoId);
		out.writeString(galdanoNickname);
		out.writeString(email);
		out.writeString(avatarUrl);
		out.writeString(gender);
        // Booleans travel as one byte each, 1 or 0. The reader treats only 1 as true.
        out.writeByte((byte) (isPlaying ? 1 : 0));
		out.writeLong(balance);
		out.writeByte((byte) (isFriend ? 1 : 0));

	}

	/**
	 * Read order must mirror writeToParcel exactly. UserPrivate(Parcel) calls this constructor
	 * before reading its own fields.
	 */
	public GaldanoUser(Parcel in) {

		galdanoId = in.readInt();
		galdanoNickname = in.readString();
		email = in.readString();
		avatarUrl = in.readString();
		gender = in.readString();
        isPlaying = in.readByte() == 1;
		balance = in.readLong();
		isFriend = in.readByte() == 1;

	}

	public static final Parcelable.Creator<GaldanoUser> CREATOR = new Parcelable.Creator<GaldanoUser>() {
		public GaldanoUser createFromParcel(Parcel in) {
			return new GaldanoUser(in);
		}

		public GaldanoUser[] newArray(int size) {
			return new GaldanoUser[size];
		}
	};

}
