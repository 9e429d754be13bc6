package com.galdano.sdk.models.responses;

/**
 * Represents the response when delivering pending credits to server.
 * 
 */
public class DeliverPendingCreditsResponse extends BaseResponse {

  /**
   * Instantiates a new DeliverPendingCreditsResponse.
   * 
   * @param status the status
   * @param message the message
   */
  public DeliverPendingCreditsResponse(int status, String message) {
    // The empty BaseResponse constructor runs first, implicitly.
    this.status = status;
    this.message = message;
  }

  /**
   * Instantiates a new DeliverPendingCreditsResponse.
   * 
   * @param baseResponse the base response
   */
  public DeliverPendingCreditsResponse(BaseResponse baseResponse) {
    // baseResponse must be non-null; only status and message are copied.
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
