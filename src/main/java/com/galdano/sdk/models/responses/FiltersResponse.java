package com.galdano.sdk.models.responses;

/**
 * Represents the response when getting the games filters from the server.
 * 
 */
public class FiltersResponse extends BaseResponse {

  public FiltersResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
