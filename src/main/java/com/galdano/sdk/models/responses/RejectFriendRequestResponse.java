package com.galdano.sdk.models.responses;

/**
 * Represents the response when rejecting a friend request on the server.
 * 
 */
public class RejectFriendRequestResponse extends BaseResponse {

  public RejectFriendRequestResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
