package com.galdano.sdk.models.responses;

/**
 * Represents the response when getting the games of a filter from the server.
 * 
 */
public class GamesByFilterResponse extends BaseResponse {

  public GamesByFilterResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
