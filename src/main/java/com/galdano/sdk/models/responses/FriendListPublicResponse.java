package com.galdano.sdk.models.responses;

/**
 * Represents the response when getting the public friends list of a user.
 * 
 */
public class FriendListPublicResponse extends BaseResponse {

  public FriendListPublicResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
