package com.galdano.sdk.models.responses;

/**
 * Represents the response when validating an email on the server.
 * 
 */
public class ValidateEmailResponse extends BaseResponse {

  public ValidateEmailResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
