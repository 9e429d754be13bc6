package com.galdano.sdk.models.observers;

import com.galdano.sdk.interfaces.observers.ObserverDrawerStatus;
import com.galdano.sdk.managers.FrameManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered observers whether the drawer has been opened or closed.
 */
public class DrawerSubject {
    private List<ObserverDrawerStatus> observers = new ArrayList<>();

    public void register(ObserverDrawerStatus observer) {
        observers.add(observer);
    }

    public void unregister(ObserverDrawerStatus observer) {
        observers.remove(observer);
    }

    /**
     * Called from the drawer callbacks, where the drawer already has its new state.
     */
    public void notifyObservers() {
        boolean isOpen = FrameManager.getInstance().isDrawerOpen();
        for (ObserverDrawerStatus observer : observers) {
            if (isOpen) {
                observer.drawerIsOpen();
            } else {
                observer.drawerIsClosed();
            }
        }
    }
}
