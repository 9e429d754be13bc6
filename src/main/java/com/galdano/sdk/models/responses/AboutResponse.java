package com.galdano.sdk.models.responses;

/**
 * Represents the response when getting the about page from the server.
 * 
 */
public class AboutResponse extends BaseResponse {

  public AboutResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
