package com.galdano.sdk.interfaces;

/**
 * Used to receive the result of a Google Play purchase.
 */
public interface IabPurchaseItemListener {

    public void onSuccess();
    public void onError(String error);

}
