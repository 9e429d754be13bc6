package com.galdano.sdk.interfaces.observers;

/**
 * Common type of the observers kept by the subjects in models.observers.
 */
public interface Observer {

}
