package com.galdano.sdk.models.responses;

/**
 * Represents the response when removing a friend on the server.
 * 
 */
public class UnfriendResponse extends BaseResponse {

  public UnfriendResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
