package com.galdano.sdk.models.responses;

/**
 * Represents the response when registering the device for push messages.
 * 
 */
public class GcmResponse extends BaseResponse {

  public GcmResponse(int status, String message) {
    this.status = status;
    this.message = message;
  }

  public GcmResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
