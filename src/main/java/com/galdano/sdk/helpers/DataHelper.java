package com.galdano.sdk.helpers;

import android.util.Patterns;

import com.galdano.sdk.utils.Constants;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Helper to validate and transform user data
 *
 */
public class DataHelper {

    /**
     * Only the length is checked here (4 to 12); the server validates the rest.
     */
    public static boolean validateUsername(String username) {
        return username.length() >= Constants.SIGN_UP_MINIMUM_USERNAME_LENGTH
                && username.length() <= Constants.SIGN_UP_MAXIMUM_USERNAME_LENGTH;
    }

    /**
     * Email format; a plain username does not pass.
     */
    public static boolean validateEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Both entries must match and have at least 6 characters.
     */
    public static boolean validatePassword(String password, String repeatPassword) {
        return password.equals(repeatPassword) && password.length() >= Constants.SIGN_UP_REQUIRED_PASSWORD_LENGTH;
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // MD5 and UTF-8 are always available
            throw new RuntimeException(e);
        }
    }

    /**
     * Rounds to 2 decimals (30.129 gives 30.13).
     */
    public static float roundFloat(float value) {
        return Math.round(value * 100) / 100f;
    }
}
