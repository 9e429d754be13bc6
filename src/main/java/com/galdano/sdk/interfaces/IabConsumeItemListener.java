package com.galdano.sdk.interfaces;

/**
 * Used to receive the result of consuming a Google Play item.
 */
public interface IabConsumeItemListener {

    public void onSuccess();
    public void onError(String error);

}
