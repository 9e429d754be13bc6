package com.galdano.sdk.models.responses;

/**
 * Represents the response when getting the community actions from the server.
 * 
 */
public class CommunityResponse extends BaseResponse {

  public CommunityResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
