package com.galdano.sdk.secure;

import com.galdano.sdk.utils.CLog;

/**
 * Communicates with the native library to retrieve secure data.
 * 
 */
public class Store {

  /** Indices of the strings held by the native library. */
  public static final int GOOGLE_GCM_PROJECT_NUMBER = 0;
  public static final int SECRET = 1;
  public static final int YYY = 2;

  /** Instance of this Singleton. */
  private static Store instance;

  /** Flag that indicates whether the secure store is available. */
  public static boolean secureStoreLoaded = false;

  static {
    // Runs once when the class loads; if the library is missing, the error is logged and
    // secureStoreLoaded stays false.
    try {
      System.loadLibrary("store");
      secureStoreLoaded = true;
    } catch (UnsatisfiedLinkError error) {
      CLog.e("Axeso5", error.getMessage());
    }
  }

  /** Private constructor (Singleton). */
  private Store() {

  }

  /**
   * Provide singleton.
   * 
   * @return this singleton
   */
  public static Store get() {

    if (instance == null) {
      instance = new Store();
    }
    return instance;
  }

  /**
   * Get a secure string.
   * 
   * @param stringId the string id
   * @return the secure string
   */
  public String getSecureString(int stringId) {
    // Without the native library this returns an empty string instead of calling the native
    // method, which would throw UnsatisfiedLinkError.
    return secureStoreLoaded ? getNativeString(stringId) : "";
  }

  /**
   * Get a string from the native library.
   * 
   * @param stringId the string id
   * @return the secure string
   */
  private native String getNativeString(int stringId);
}
