package com.galdano.sdk.models;

import com.google.gson.Gson;

/**
 * Base of the models. toString gives the Gson JSON of the object, which Gson reads back (saved
 * sessions, purchase backups).
 */
public class BaseModel {

    protected transient static Gson gson = new Gson();

    @Override
    public String toString() {
        return gson.toJson(this);
    }
}
