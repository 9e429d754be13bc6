package com.galdano.sdk.models.responses;

/**
 * Represents the response when getting the user balance from the server.
 * 
 */
public class UserBalanceResponse extends BaseResponse {

  public UserBalanceResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
