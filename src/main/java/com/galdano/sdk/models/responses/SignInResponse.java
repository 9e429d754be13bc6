package com.galdano.sdk.models.responses;

/**
 * Represents the response when signing in with username and password.
 * 
 */
public class SignInResponse extends BaseResponse {

  public SignInResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
