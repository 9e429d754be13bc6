package com.galdano.sdk.interfaces;

/**
 * Used to access the pending offerwall free credits.
 */
public interface OnFreeCreditsAvailableListener {

    /**
     * The pending credits arrive as a text message, not a number.
     */
    public void creditsAvailable(String message);

}
