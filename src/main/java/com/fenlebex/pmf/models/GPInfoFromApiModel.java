/*
 * Read-only success flag and message with no setters, so they are filled reflectively; success
 * stays false and message null until then.
 */
package com.fenlebex.pmf.models;

public class GPInfoFromApiModel {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

}
