package com.galdano.sdk.models.responses;

/**
 * Represents the response when getting the redeem url from the server.
 * 
 */
public class RedeemUrlResponse extends BaseResponse {

  public RedeemUrlResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
