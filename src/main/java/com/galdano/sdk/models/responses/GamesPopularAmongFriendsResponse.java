package com.galdano.sdk.models.responses;

/**
 * Represents the response when getting the games popular among friends from the server.
 * 
 */
public class GamesPopularAmongFriendsResponse extends BaseResponse {

  public GamesPopularAmongFriendsResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
