/*
 * Read-only purchase record filled from JSON, with getters only; getTransactionType can be
 * compared with the public TRANSACTION_TYPE_* constants, and the JSON key prodType fills
 * productType.
 */
package com.galdano.sdk.models;

import com.google.gson.annotations.SerializedName;

public class Transaction extends BaseModel {

	public static final transient int TRANSACTION_TYPE_GOOGLE_PLAY = 0;
	public static final transient int TRANSACTION_TYPE_AXCASH = 1;
	public static final transient int TRANSACTION_TYPE_SUPERSONIC_ADS = 2;

	private String galdaNoTransactionId;
	private String gameTransactionId;
	private int transactionType;
	@SerializedName("prodType")
	private int productType;
	private int productQuantity;
	/**
	 * Deprecated and int-typed, unlike the long credits field of GaldanoBundle.
	 */
	@Deprecated
	private int credits;

	@Deprecated
	public int getCredits() {
		return credits;
	}

	/**
	 * Returns galdaNoTransactionId, whatever the getter's name suggests.
	 */
	public String getxPlayTransactionId() {
		return galdaNoTransactionId;
	}

	public String getGameTransactionId() {
		return gameTransactionId;
	}

	public int getTransactionType() {
		return transactionType;
	}

	public int getProductType() {
		return productType;
	}

	public int getProductQuantity() {
		return productQuantity;
	}
}
