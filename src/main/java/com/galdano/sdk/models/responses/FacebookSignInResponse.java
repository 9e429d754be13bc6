package com.galdano.sdk.models.responses;

/**
 * Represents the response when signing in with Facebook.
 * 
 */
public class FacebookSignInResponse extends BaseResponse {

  public FacebookSignInResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
