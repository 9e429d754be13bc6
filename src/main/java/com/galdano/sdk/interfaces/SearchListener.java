package com.galdano.sdk.interfaces;

import com.galdano.sdk.models.UserPrivate;

/**
 * Used to receive the result of a user search.
 */
public interface SearchListener {

    public void onSuccess(UserPrivate user);
    public void onError(String message);

}
