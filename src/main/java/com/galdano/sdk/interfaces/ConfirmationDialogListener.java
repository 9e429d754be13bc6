package com.galdano.sdk.interfaces;

/**
 * Used to receive the user's answer to a confirmation dialog.
 */
public interface ConfirmationDialogListener {

    public void proceed();
    public void cancel();

}
