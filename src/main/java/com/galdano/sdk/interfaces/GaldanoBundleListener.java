package com.galdano.sdk.interfaces;

import com.galdano.sdk.models.GaldanoBundle;

import java.util.List;

/**
 * Used to receive the bundles available for purchase.
 */
public interface GaldanoBundleListener {

    public void onSuccess(List<GaldanoBundle> bundles);
    public void onError(String error);

}
