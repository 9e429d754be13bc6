package com.galdano.sdk.interfaces.observers;

/**
 * Observes updates of the cached menu notifications.
 */
public interface ObserverNotifications extends Observer {

    public void showNotifications();

}
