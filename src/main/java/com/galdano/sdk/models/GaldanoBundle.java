/*
 * Holds one purchasable bundle and passes it between Android components as a Parcelable. Its
 * fields are a product id, title, description, credits, ax price, a money price with its currency,
 * and a product type, and they are filled by setters or by Gson from JSON. writeToParcel writes
 * the eight fields in a fixed order. The Parcel constructor, reached through CREATOR, reads them
 * back in that same order with matching types.
 */
package com.galdano.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * This class represents a Galdano bundle product
 *
 * A bundle content real money, galdaNo credits (xpays) and may be a axcash bundle too.
 * 
 */
public class GaldanoBundle extends BaseModel implements Parcelable {

	private static final transient int PRODUCT_TYPE_PRIMARY = 0;
	private static final transient int PRODUCT_TYPE_SUBSCRIPTION = 2;

	private static final transient int PRODUCT_TYPE_SECONDARY = 1;
	private String productId;
	private String title;
	private String description;
	private long credits;
	private long axPrice;
	private float price;
	private String currency;
	/**
	 * Gson fills this field from the JSON key prodType, so renaming the field does not change the
	 * key it reads.
	 */
	@SerializedName("prodType")
	private int productType;

	public GaldanoBundle() {

	}

	public String getProductId() {
		return productId;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public long getCredits() {
		return credits;
	}

	public long getAxPrice() {
		return axPrice;
	}

	public float getPrice() {
		return price;
	}

	public String getCurrency() {
		return currency;
	}

	public int getProductType() {
		return productType;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCredits(long credits) {
		this.credits = credits;
	}

	public void setAxPrice(long axPrice) {
		this.axPrice = axPrice;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads in the exact order writeToParcel writes, so adding, moving or retyping a field in one
	 * but not the other shifts every later read; for example, swapping credits and axPrice in one
	 * method would swap their values.
	 */
	public GaldanoBundle(Parcel in) {
		productId = in.readString();
		title = in.readString();
		description = in.readString();
		credits = in.readLong();
		axPrice = in.readLong();
		price = in.readFloat();
		currency = in.readString();
		productType = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(productId);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeLong(credits);
		dest.writeLong(axPrice);
		dest.writeFloat(price);
		dest.writeString(currency);
		dest.writeInt(productType);
	}

	/**
	 * Android looks up this static field by the name CREATOR to rebuild bundles from a parcel.
	 */
	public static final Parcelable.Creator<GaldanoBundle> CREATOR = new Parcelable.Creator<GaldanoBundle>() {
		public GaldanoBundle createFromParcel(Parcel in) {
			return new GaldanoBundle(in);
		};

		public GaldanoBundle[] newArray(int size) {
			return new GaldanoBundle[size];
		}
	};
}
