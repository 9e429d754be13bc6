package com.galdano.sdk.models.responses;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galdano.sdk.managers.RequestManager;

/**
 * Base response for galdano server calls.
 * 
 */
public class BaseResponseOLD {

  /** The gson. */
  protected transient static Gson gson = new Gson();

  /** The message. */
  protected JsonObject message;

  /** The status. */
  protected int status;

  /**
   * Gets the status.
   * 
   * @return the status
   */
  public int getStatus() {
    return status;
  }

  /**
   * Sets the status.
   * 
   * @param status the new status
   */
  public void setStatus(int status) {
    this.status = status;
  }

  /**
   * Gets the message.
   *
   * @return the message
   */
  public JsonObject getMessageAsJson() {
    return this.message;
  }

  /**
   * Get the message as String.
   * 
   * @return the message as string
   */
  public String getJsonMessageAsString() {
    // Returns an empty string when there is no message object or it lacks a "message" key; that
    // key's value is read with getAsString, so it must be a JSON primitive.
    return (this.message != null && this.message.has("message")) ? this.message
        .get("message").getAsString() : "";
  }

  /**
   * Checks if a BaseResponse is not null and the status code is OK.
   * 
   * @param object the object
   * @return true, if is ok
   */
  public static boolean isOk(BaseResponseOLD object) {
    return (object != null && object.getStatus() == RequestManager.RESPONSE_OK);
  }

  /**
   * To string.
   * 
   * @return the string
   */
  @Override
  public String toString() {
    // The output holds status and the message object; gson itself is excluded.
    return gson.toJson(this);
  }

}
