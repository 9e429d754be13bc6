package com.galdano.sdk.interfaces;

import com.galdano.sdk.models.GaldanoUser;

/**
 * Used to receive the logged-in user.
 */
public interface GaldanoUserListener {

    public void onSuccess(GaldanoUser user);
    public void onError(String error);

}
