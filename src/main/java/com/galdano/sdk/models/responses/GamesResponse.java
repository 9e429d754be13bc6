package com.galdano.sdk.models.responses;

/**
 * Represents the response when getting the games sections from the server.
 * 
 */
public class GamesResponse extends BaseResponse {

  public GamesResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
