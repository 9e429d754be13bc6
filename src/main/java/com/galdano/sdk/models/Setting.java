package com.galdano.sdk.models;

/**
 * A setting sent by the server: its type, its value and, for some types, an extra key.
 */
public class Setting extends BaseModel {
    private String type;
    private String value;
    private String extra;

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getExtra() {
        return extra;
    }
}
