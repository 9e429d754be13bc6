package com.galdano.sdk.models.responses;

/**
 * Represents the response when sending a message to another player.
 * 
 */
public class SendMessageResponse extends BaseResponse {

  public SendMessageResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
