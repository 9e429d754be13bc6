package com.galdano.sdk.models.responses;

/**
 * Represents the response when getting the profile of the session user from the server.
 * 
 */
public class UserOwnProfileResponse extends BaseResponse {

  public UserOwnProfileResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
