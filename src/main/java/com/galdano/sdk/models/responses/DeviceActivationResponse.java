package com.galdano.sdk.models.responses;

/**
 * Represents the response when activating the device on the server.
 * 
 */
public class DeviceActivationResponse extends BaseResponse {

  public DeviceActivationResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
