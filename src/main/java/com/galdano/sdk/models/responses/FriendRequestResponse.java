package com.galdano.sdk.models.responses;

/**
 * Represents the response when sending a friend request to the server.
 * 
 */
public class FriendRequestResponse extends BaseResponse {

  public FriendRequestResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
