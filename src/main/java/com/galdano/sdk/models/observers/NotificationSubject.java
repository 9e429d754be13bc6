/*
 * Keeps a list of menu-notification observers, and showNotifications asks each one in registration
 * order to show the updated notifications.
 */
package com.galdano.sdk.models.observers;

import com.galdano.sdk.interfaces.observers.ObserverNotifications;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered observers to show the updated menu notifications.
 */
public class NotificationSubject {
    private List<ObserverNotifications> observers = new ArrayList<>();

    public void register(ObserverNotifications observer) {
        observers.add(observer);
    }

    public void unregister(ObserverNotifications observer) {
        observers.remove(observer);
    }

    public void showNotifications() {
        // A callback that registers or unregisters here would change the list mid-loop and throw
        // ConcurrentModificationException.
        for (ObserverNotifications observer : observers) {
            observer.showNotifications();
        }
    }
}
