package com.galdano.sdk.models.responses;

import android.content.Context;

import com.google.gson.Gson;
import com.galdano.sdk.managers.DataManager;
import com.galdano.sdk.managers.RequestManager;

/**
 * Generic API response.
 * 
 */
public class BaseResponse {

  /** The gson. */
  protected transient static Gson gson = new Gson();

  /**
   * Instantiates a new base response.
   */
  public BaseResponse() {
    // Empty
  }

  /**
   * Instantiates a new base response.
   * 
   * @param status the status
   * @param message the message
   */
  public BaseResponse(int status, String message) {
    this.status = status;
    this.message = message;
  }

  /**
   * Instantiates a new base response, resolving the message through the DataManager.
   * 
   * @param context the context
   * @param status the status
   * @param rawmessage the raw message
   */
  public BaseResponse(Context context, int status, String rawmessage) {
    this.status = status;
    // The stored message is whatever DataManager resolves for this status and raw text, so
    // getMessage can differ from rawmessage.
    this.message = DataManager.getErrorMessage(context, status, rawmessage);
  }

  /** The status. */
  protected int status;

  /** The message. */
  protected String message;

  /**
   * Gets the status.
   * 
   * @return the status
   */
  public int getStatus() {
    return status;
  }

  /**
   * Gets the message.
   * 
   * @return the message
   */
  public String getMessage() {
    return message;
  }

  /**
   * Checks if a BaseResponse is not null and the status code is OK.
   * 
   * @param object the object
   * @return true, if is ok
   */
  public static boolean isOk(BaseResponse object) {
    return (object != null && object.getStatus() == RequestManager.RESPONSE_OK);
  }

  /**
   * Checks if a BaseResponse is OK and carries a non-empty message.
   * 
   * @param object the object
   * @return true, if is ok and well formed
   */
  public static boolean isOkAndWellFormed(BaseResponse object) {
    // True only when the response is non-null, the status equals RESPONSE_OK and the message is
    // non-null with at least one character.
    return (object != null
        && (object != null && object.getMessage() != null && !object.getMessage().isEmpty())
        && object.getStatus() == RequestManager.RESPONSE_OK);
  }

  @Override
  public String toString() {
    // Serializes status and message; the static gson field is left out of the output.
    return gson.toJson(this);
  }
}
