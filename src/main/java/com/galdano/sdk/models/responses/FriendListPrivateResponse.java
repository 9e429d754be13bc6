package com.galdano.sdk.models.responses;

/**
 * Represents the response when getting the friends list of the session user or the friends playing a game.
 * 
 */
public class FriendListPrivateResponse extends BaseResponse {

  public FriendListPrivateResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
