package com.galdano.sdk.interfaces.observers;

/**
 * Observes the back button while the drawer is closed.
 */
public interface ObserverBackButton extends Observer {

    /**
     * @return true if the press was handled here, so it goes no further.
     */
    public boolean managedBackButton();

}
