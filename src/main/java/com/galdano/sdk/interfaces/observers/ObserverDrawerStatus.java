package com.galdano.sdk.interfaces.observers;

/**
 * Observes the opening and closing of the drawer.
 */
public interface ObserverDrawerStatus extends Observer {

    public void drawerIsOpen();
    public void drawerIsClosed();

}
