/*
 * Holds a single message string that Gson maps from the JSON key "message"; with no setter it
 * stays null unless Gson fills it.
 */
package com.fenlebex.pmf.models;

import com.google.gson.annotations.SerializedName;

public class SyncNewUserModel {

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
