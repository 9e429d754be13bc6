package com.galdano.sdk.models;

import java.util.List;

/**
 * Usernames the server suggests when the chosen one is taken.
 */
public class UserNameSuggestion extends BaseModel {
    private List<String> suggested;

    public List<String> getSuggested() {
        return suggested;
    }

    public String[] getSuggestedArray() {
        return suggested.toArray(new String[suggested.size()]);
    }
}
