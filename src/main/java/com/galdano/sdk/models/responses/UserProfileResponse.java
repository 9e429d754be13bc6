package com.galdano.sdk.models.responses;

/**
 * Represents the response when getting the public profile of a user from the server.
 * 
 */
public class UserProfileResponse extends BaseResponse {

  public UserProfileResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
