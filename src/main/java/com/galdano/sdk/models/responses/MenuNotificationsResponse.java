package com.galdano.sdk.models.responses;

/**
 * Represents the response when getting the menu notifications from the server.
 * 
 */
public class MenuNotificationsResponse extends BaseResponse {

  public MenuNotificationsResponse(BaseResponse baseResponse) {
    this.status = baseResponse.getStatus();
    this.message = baseResponse.getMessage();
  }

}
