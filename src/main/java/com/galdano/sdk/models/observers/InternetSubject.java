/*
 * Keeps a list of internet-status observers, and notifyObservers calls internetStatusHasChanged on
 * each of them in registration order.
 */
package com.galdano.sdk.models.observers;

import com.galdano.sdk.interfaces.observers.ObserverInternetStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered observers that the internet status has changed.
 */
public class InternetSubject {
    private List<ObserverInternetStatus> observers = new ArrayList<>();

    public void register(ObserverInternetStatus observer) {
        observers.add(observer);
    }

    public void unregister(ObserverInternetStatus observer) {
        observers.remove(observer);
    }

    public void notifyObservers() {
        // Observers must not register or unregister from inside the callback, or the for-each loop
        // throws ConcurrentModificationException.
        for (ObserverInternetStatus observer : observers) {
            observer.internetStatusHasChanged();
        }
    }
}
