package com.galdano.sdk.models.responses;

/**
 * Represents the response when getting the password recovery url from the server.
 * 
 */
public class RecoverPasswordResponse extends BaseResponse {

  public RecoverPasswordResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
