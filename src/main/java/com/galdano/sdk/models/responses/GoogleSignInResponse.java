package com.galdano.sdk.models.responses;

/**
 * Represents the response when signing in with Google.
 * 
 */
public class GoogleSignInResponse extends BaseResponse {

  public GoogleSignInResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
