/*
 * Holds a GoogleApiClient that callers assign through the public field, together with the sign-in
 * progress state and the pending sign-in intent. connect and disconnect do nothing when no client
 * is set, while isConnected and isConnecting call straight through and need one. release drops
 * both references, so a later connect does nothing until a new client is assigned.
 */
package com.galdano.sdk.helpers;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Helper holding the Google API client and its sign-in state
 *
 */
public class GoogleClientHelper {

    public GoogleApiClient googleApiClient;

    public static boolean REVOKE_PERMISSIONS = false;

    public static final int STATE_DEFAULT = 0;
    public static final int STATE_SIGN_IN = 1;
    public static final int STATE_IN_PROGRESS = 2;
    public static final int GOOGLE_PLUS_SIGN_IN = 4444;
    public static final int GOOGLE_PLUS_GRANTED_PERMISSIONS = 4445;

    private PendingIntent signInIntent;
    /**
     * One of the STATE_ constants as set by setProgress; nothing here checks the value, and it
     * starts at 0, which is STATE_DEFAULT.
     */
    private int signInProgress;

    public void connect() {
        if (googleApiClient != null) {
            if (!googleApiClient.isConnecting()) {
                googleApiClient.connect();
            }
        }
    }

    public void disconnect() {
        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                googleApiClient.disconnect();
            }
        }
        signInIntent = null;
    }

    public boolean isConnected() {
        return googleApiClient.isConnected();
    }

    /**
     * Get connecting state
     */
    public boolean isConnecting() {
        return googleApiClient.isConnecting();
    }


    public void setProgress(int state) {
        signInProgress = state;
    }

    public int getProgress() {
        return signInProgress;
    }

    public PendingIntent getSignInIntent() {
        return signInIntent;
    }

    public void setSignInIntent(PendingIntent pendingIntent) {
        signInIntent = pendingIntent;
    }


    public void release() {
        googleApiClient = null;
        signInIntent = null;
    }



}
