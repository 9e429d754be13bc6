package com.galdano.sdk.helpers;

import com.galdano.sdk.secure.Store;

/**
 * Helper for the developer payload of Google Play purchases
 *
 */
public class EncryptionHelper {

    /**
     * Secret held by the native store ("" when the library is not loaded).
     */
    public static String getSecret() {
        return Store.get().getSecureString(Store.SECRET);
    }

    public static String encrypt(String text) {
        return DataHelper.md5(text);
    }

    /**
     * Builds the payload again as IabManager does (nickname + product id + secret, hashed) and
     * compares it with the one Google Play returned.
     */
    public static boolean validateEncryptedToken(String nickname, String productId, String developerPayload) {
        return encrypt(nickname + productId + getSecret()).equals(developerPayload);
    }
}
