package com.galdano.sdk.interfaces;

import com.galdano.sdk.models.UserPrivate;

/**
 * Used to receive the profile of a user looked up by nickname.
 */
public interface GaldanoProfileListener {

    public void onSuccess(UserPrivate user);
    public void onError(String message);

}
