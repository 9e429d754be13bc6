package com.galdano.sdk.models.responses;

/**
 * Represents the response when confirming a friend request on the server.
 * 
 */
public class ConfirmFriendRequestResponse extends BaseResponse {

  public ConfirmFriendRequestResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
