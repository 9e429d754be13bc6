package com.galdano.sdk.models.responses;

/**
 * Represents the response when getting the players to invite from the server.
 * 
 */
public class XplayersToInviteResponse extends BaseResponse {

  public XplayersToInviteResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
