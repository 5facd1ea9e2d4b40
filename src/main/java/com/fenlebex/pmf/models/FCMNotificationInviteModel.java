/*
 * Carries the data of an event invite notification: a friends list and nine strings for name, user
 * id, event document id, name, location, date, time, type and action. There is one constructor and
 * no accessors, so values are fixed when the object is built and can be read back only through
 * reflection.
 */
package com.fenlebex.pmf.models;

import java.util.List;

public class FCMNotificationInviteModel {

    private List<String> friends;
    private String name;
    private String user_id;
    private String event_document_id;
    private String event_name;
    private String event_location;
    private String event_date;
    private String event_time;
    private String type;
    private String action;

    /**
     * The friends list is stored by reference, not copied, so later edits by the caller change
     * what this object holds.
     */
    public FCMNotificationInviteModel(List<String> friends, String name, String user_id, String event_document_id, String event_name, String event_location, String event_date, String event_time, String type, String action) {
        this.friends = friends;
        this.name = name;
        this.user_id = user_id;
        this.event_document_id = event_document_id;
        this.event_name = event_name;
        this.event_location = event_location;
        this.event_date = event_date;
        this.event_time = event_time;
        this.type = type;
        this.action = action;
    }
}
