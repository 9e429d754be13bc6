package com.galdano.sdk.models.responses;

/**
 * Represents the response when getting the settings from the server.
 * 
 */
public class SettingsResponse extends BaseResponse {

  /**
   * Instantiates a SettingsResponse.
   * 
   * @param status the status
   * @param message the message
   */
  public SettingsResponse(int status, String message) {
    // The empty BaseResponse constructor runs implicitly before these assignments.
    this.status = status;
    this.message = message;
  }

  /**
   * Instantiates a SettingsResponse.
   * 
   * @param baseResponse the base response
   */
  public SettingsResponse(BaseResponse baseResponse) {
    // baseResponse must be non-null; only status and message are copied.
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
