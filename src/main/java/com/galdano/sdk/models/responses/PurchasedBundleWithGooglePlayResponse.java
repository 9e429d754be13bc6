package com.galdano.sdk.models.responses;

/**
 * Represents the response when reporting a bundle purchased with Google Play to server.
 * 
 */
public class PurchasedBundleWithGooglePlayResponse extends BaseResponse {

  /**
   * Instantiates a new PurchasedBundleWithGooglePlayResponse.
   * 
   * @param status the status
   * @param message the message
   */
  public PurchasedBundleWithGooglePlayResponse(int status, String message) {
    // The empty BaseResponse constructor is called implicitly before these fields are set.
    this.status = status;
    this.message = message;
  }

  /**
   * Instantiates a new PurchasedBundleWithGooglePlayResponse.
   * 
   * @param baseResponse the base response
   */
  public PurchasedBundleWithGooglePlayResponse(BaseResponse baseResponse) {
    // baseResponse must be non-null; only its status and message are copied into this response.
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
