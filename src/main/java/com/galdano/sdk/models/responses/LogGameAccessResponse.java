package com.galdano.sdk.models.responses;

/**
 * Represents the response when logging a game access on the server.
 * 
 */
public class LogGameAccessResponse extends BaseResponse {

  /**
   * Instantiates a new LogGameAccessResponse.
   * 
   * @param status the status
   * @param message the message
   */
  public LogGameAccessResponse(int status, String message) {
    // The empty BaseResponse constructor runs implicitly before these assignments.
    this.status = status;
    this.message = message;
  }

  /**
   * Instantiates a new LogGameAccessResponse.
   * 
   * @param baseResponse the base response
   */
  public LogGameAccessResponse(BaseResponse baseResponse) {
    // baseResponse must be non-null; only its status and message are carried over.
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
