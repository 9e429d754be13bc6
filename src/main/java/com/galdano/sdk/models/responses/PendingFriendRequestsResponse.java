package com.galdano.sdk.models.responses;

/**
 * Represents the response when getting the pending friend requests from the server.
 * 
 */
public class PendingFriendRequestsResponse extends BaseResponse {

  public PendingFriendRequestsResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
