package com.galdano.sdk.models.responses;

/**
 * Represents the response when purchasing a bundle with the AxCash balance.
 * 
 */
public class PurchasedBundleWithAxcResponse extends BaseResponse {

  public PurchasedBundleWithAxcResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
