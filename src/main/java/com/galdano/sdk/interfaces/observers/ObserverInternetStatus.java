package com.galdano.sdk.interfaces.observers;

/**
 * Observes changes of the internet connection; ConnectionManager.isOnline holds the new state.
 */
public interface ObserverInternetStatus extends Observer {

    public void internetStatusHasChanged();

}
