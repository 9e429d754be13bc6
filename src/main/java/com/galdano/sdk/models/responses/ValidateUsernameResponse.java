package com.galdano.sdk.models.responses;

/**
 * Represents the response when validating a username on the server.
 * 
 */
public class ValidateUsernameResponse extends BaseResponse {

  public ValidateUsernameResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
