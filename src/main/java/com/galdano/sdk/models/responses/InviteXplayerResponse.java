package com.galdano.sdk.models.responses;

/**
 * Represents the response when inviting a player to the game.
 * 
 */
public class InviteXplayerResponse extends BaseResponse {

  public InviteXplayerResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
