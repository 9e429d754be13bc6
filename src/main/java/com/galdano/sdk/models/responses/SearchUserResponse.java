package com.galdano.sdk.models.responses;

/**
 * Represents the response when searching users on the server.
 * 
 */
public class SearchUserResponse extends BaseResponse {

  public SearchUserResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
