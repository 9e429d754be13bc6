package com.galdano.sdk.models.responses;

/**
 * Represents the response when getting the dynamic menu items from the server.
 * 
 */
public class MenuItemsResponse extends BaseResponse {

  public MenuItemsResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
