/*
 * Extends the public user with private account data: names, a numeric country code, city, backup
 * email, social ids, join date, ranking, review score, and two lists of activities and games.
 * getCountry maps the stored code to a translated name through string resources, so it needs a
 * Context. For parceling, writeToParcel lets GaldanoUser write its fields first and then appends
 * its own. The Parcel constructor calls super(in) before reading its own fields, which keeps the
 * base and subclass reads in step.
 */
package com.galdano.sdk.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.galdano.sdk.R;
import com.galdano.sdk.utils.Constants;

import java.util.ArrayList;

/**
 * Parcel layout is every GaldanoUser field first, then these fields. writeToParcel and the Parcel
 * constructor must keep the same order and types.
 */
public class UserPrivate extends GaldanoUser implements Parcelable {

	private String firstName;
	private String lastName;
	/**
	 * Stored as a numeric code; no getter returns the code itself, only getCountry's translated
	 * name, and setCountry stores any int unchecked.
	 */
	private int country;
	private String city;
	private String backupEmail;
	private String facebookId;
	private String googlePlusId;
	private String joinDate;
	private long ranking;
	private float review;
	/**
	 * Both lists start empty, so an object built with the no-arg constructor is parceled without
	 * null lists; setActivities and setGamesPlaying replace the list with whatever reference they
	 * are given.
	 */
	private ArrayList<Activity> activities = new ArrayList<Activity>();
	private ArrayList<GameModel> gamesPlaying = new ArrayList<GameModel>();

	public UserPrivate() {

	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	/**
	 * Returns the country of the user
	 * @param context
	 *    Context for getting translated strings
	 * @return
	 *    Returns the country of the user, or the "others" string if the country code is unknown.
	 */
	public String getCountry(Context context){
		String country;
		// A code with no matching case, such as a value not defined in Constants, falls to default
		// and yields the same text as COUNTRY_OTHERS; for example, COUNTRY_SPAIN gives the
		// country_spain string.
		switch (this.country){
			case Constants.COUNTRY_ARGENTINA:
				country = context.getString(R.string.country_argentina);
				break;
			case Constants.COUNTRY_BOLIVIA:
				country = context.getString(R.string.country_bolivia);
				break;
			case Constants.COUNTRY_CHILE:
				country = context.getString(R.string.country_chile);
				break;
			case Constants.COUNTRY_COLOMBIA:
				country = context.getString(R.string.country_colombia);
				break;
			case Constants.COUNTRY_COSTA_RICA:
				country = context.getString(R.string.country_costa_rica);
				break;
			case Constants.COUNTRY_CUBA:
				country = context.getString(R.string.country_cuba);
				break;
			case Constants.COUNTRY_ECUADOR:
				country = context.getString(R.string.country_ecuador);
				break;
			case Constants.COUNTRY_EL_SALVADOR:
				country = context.getString(R.string.country_el_salvador);
				break;
			case Constants.COUNTRY_GUATEMALA:
				country = context.getString(R.string.country_guatemala);
				break;
			case Constants.COUNTRY_HONDURAS:
				country = context.getString(R.string.country_honduras);
				break;
			case Constants.COUNTRY_MEXICO:
				country = context.getString(R.string.country_mexico);
				break;
			case Constants.COUNTRY_NICARAGUA:
				country = context.getString(R.string.country_nicaragua);
				break;
			case Constants.COUNTRY_PANAMA:
				country = context.getString(R.string.country_panama);
				break;
			case Constants.COUNTRY_PARAGUAY:
				country = context.getString(R.string.country_paraguay);
				break;
			case Constants.COUNTRY_PERU:
				country = context.getString(R.string.country_peru);
				break;
			case Constants.COUNTRY_DOMINICAN_REPUBLIC:
				country = context.getString(R.string.country_dominican_republic);
				break;
			case Constants.COUNTRY_URUGUAY:
				country = context.getString(R.string.country_uruguay);
				break;
			case Constants.COUNTRY_VENEZUELA:
				country = context.getString(R.string.country_venezuela);
				break;
			case Constants.COUNTRY_OTHERS:
				country = context.getString(R.string.country_others);
				break;
			case Constants.COUNTRY_PUERTO_RICO:
				country = context.getString(R.string.country_puerto_rico);
				break;
			case Constants.COUNTRY_BRAZIL:
				country = context.getString(R.string.country_brazil);
				break;
			case Constants.COUNTRY_SPAIN:
				country = context.getString(R.string.country_spain);
				break;
            default:
                country = context.getString(R.string.country_others);

		}

		return country;
	}

    public void setCountry(int country){
        this.country = country;
    }

	public String getCity() {
		return city;
	}

	public String getBackupEmail() {
		return backupEmail;
	}

	public String getFacebookId() {
		return facebookId;
	}

	public String getGooglePlusId() {
		return googlePlusId;
	}

	public String getJoinDate() {
		return joinDate;
	}

	public long getRanking() {
		return ranking;
	}

	public float getReview() {
		return review;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller's changes alter this user and what
	 * writeToParcel later writes.
	 */
	public ArrayList<Activity> getActivities() {
		return activities;
	}

	public void setActivities(ArrayList<Activity> activities) {
		this.activities = activities;
	}

	public ArrayList<GameModel> getGamesPlaying() {
		return gamesPlaying;
	}

	public void setGamesPlaying(ArrayList<GameModel> gamesPlaying) {
		this.gamesPlaying = gamesPlaying;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Base fields go first because the Parcel constructor reads them first through super(in).
		super.writeToParcel(out, flags);

		out.writeString(firstName);
		out.writeString(lastName);
		out.writeInt(country);
		out.writeString(city);
		out.writeString(backupEmail);
		out.writeString(facebookId);
		out.writeString(googlePlusId);
		out.writeString(joinDate);
		out.writeLong(ranking);
		out.writeFloat(review);
		// Each list is written as its size followed by its elements. Reading uses the matching
		// CREATOR, so the element types here and in the constructor must agree.
		out.writeTypedList(activities);
		out.writeTypedList(gamesPlaying);

	}

	public UserPrivate(Parcel in) {

		super(in);

		firstName = in.readString();
		lastName = in.readString();
		country = in.readInt();
		city = in.readString();
		backupEmail = in.readString();
		facebookId = in.readString();
		googlePlusId = in.readString();
		joinDate = in.readString();
		ranking = in.readLong();
		review = in.readFloat();

		// readTypedList fills the list it is given, so a non-null list is created before each
		// call, in the same order the lists were written.
		activities = new ArrayList<Activity>();
		in.readTypedList(activities, Activity.CREATOR);

		gamesPlaying = new ArrayList<GameModel>();
		in.readTypedList(gamesPlaying, GameModel.CREATOR);

	}

	/**
	 * Hides GaldanoUser.CREATOR. A parcel written by UserPrivate must be read through this creator,
	 * or only the base fields are read.
	 */
	public static final Parcelable.Creator<UserPrivate> CREATOR = new Parcelable.Creator<UserPrivate>() {
		public UserPrivate createFromParcel(Parcel in) {
			return new UserPrivate(in);
		}

		public UserPrivate[] newArray(int size) {
			return new UserPrivate[size];
		}
	};

}
