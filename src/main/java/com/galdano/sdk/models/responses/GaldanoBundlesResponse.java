package com.galdano.sdk.models.responses;

/**
 * Represents the response when getting the Galdano bundles from the server.
 * 
 */
public class GaldanoBundlesResponse extends BaseResponse {

  public GaldanoBundlesResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
