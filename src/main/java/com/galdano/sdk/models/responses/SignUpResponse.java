package com.galdano.sdk.models.responses;

/**
 * Represents the response when signing up a new user.
 * 
 */
public class SignUpResponse extends BaseResponse {

  public SignUpResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
