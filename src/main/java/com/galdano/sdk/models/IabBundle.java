package com.galdano.sdk.models;

import com.google.gson.Gson;

/**
 * A Google Play purchase, read from the INAPP_PURCHASE_DATA JSON, so the fields carry Google's
 * key names.
 */
public class IabBundle extends BaseModel {

    public static Gson gson = new Gson();

    private String productId;
    private String purchaseToken;
    private String developerPayload;

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
