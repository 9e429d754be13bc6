package com.galdano.sdk.interfaces;

import com.galdano.sdk.models.IabBundle;

import java.util.List;

/**
 * Used to receive the items owned on Google Play.
 */
public interface IabPurchasedItemsListener {

    public void onSuccess(List<IabBundle> items);
    public void onError(String error);

}
