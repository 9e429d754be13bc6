package com.galdano.sdk.interfaces;

/**
 * Used to receive the result of sending a message.
 */
public interface SendMessageListener {

    public void onSuccess();
    public void onError(String message);

}
