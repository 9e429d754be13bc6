package com.galdano.sdk.models.responses;

/**
 * Represents the response when sending a pending Google Play transaction to server.
 * 
 */
public class PendingGooglePlayTransactionResponse extends BaseResponse {

  /**
   * Instantiates a new PendingGooglePlayTransactionResponse.
   * 
   * @param status the status
   * @param message the message
   */
  public PendingGooglePlayTransactionResponse(int status, String message) {
    // The empty BaseResponse constructor is called implicitly before these fields are set.
    this.status = status;
    this.message = message;
  }

  /**
   * Instantiates a new PendingGooglePlayTransactionResponse.
   * 
   * @param baseResponse the base response
   */
  public PendingGooglePlayTransactionResponse(BaseResponse baseResponse) {
    // baseResponse must be non-null; only its status and message are copied into this response.
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
