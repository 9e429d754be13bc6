/*
 * Keeps an ordered list of back-button observers. register appends, so registering twice adds a
 * duplicate, and unregister removes only the first equal entry. getObservers returns the live list
 * itself, so callers see later changes.
 */
package com.galdano.sdk.models.observers;

import com.galdano.sdk.interfaces.observers.Observer;
import com.galdano.sdk.interfaces.observers.ObserverBackButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the observers of the back button; GaldanoApiClient.onBackPressed asks them in order.
 */
public class BackButtonSubject {
    private List<Observer> observers = new ArrayList<>();

    public void register(ObserverBackButton observer) {
        observers.add(observer);
    }

    public void unregister(ObserverBackButton observer) {
        observers.remove(observer);
    }

    public List<Observer> getObservers() {
        return observers;
    }
}
