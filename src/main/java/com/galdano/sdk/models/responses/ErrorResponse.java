/*
 * Holds an error's code, level and message behind read-only getters, plus two level names kept as
 * transient constants so they stay out of serialized output.
 */
package com.galdano.sdk.models.responses;

import com.galdano.sdk.models.BaseModel;

public class ErrorResponse extends BaseModel {

  private int code;
  private String level;
  private String message;

  public ErrorResponse() {
    // Empty
  }

  public final transient String LEVEL_USER = "user";
  public final transient String LEVEL_SYSTEM = "system";

  public int getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }

  public String getLevel() {
    return level;
  }

}
