package com.fenlebex.pmf.models;

/**
 * Reply of the checkuserstatus call, read from the JSON key "status".
 */
public class StatusMessageModel {

    /**
     * A missing or null "status" key leaves this false, the same as a reply of false.
     */
    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
