package com.galdano.sdk.maps;

/**
 * Location callbacks.
 *
 */
public class LocationUtils {

    /**
     * Receives the ISO 3166 country code of the device's location.
     */
    public interface LocationListener {
        void locationIsReady(String countryIsoCode);
    }
}
