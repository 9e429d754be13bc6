package com.galdano.sdk.models.responses;

/**
 * Represents the response when getting the detail of a game from the server.
 * 
 */
public class GameDetailResponse extends BaseResponse {

  public GameDetailResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
