package com.galdano.sdk.interfaces;

/**
 * Used to communicate to listeners that a dialog is closed.
 */
public interface OnDialogClosedListener {

    /**
     * Takes no arguments, so listeners learn only that a close happened.
     */
    public void onClosed();

}
