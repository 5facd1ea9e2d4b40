/*
 * Carries a share notification: a friends list plus name, user_id, place_name, list_name and type
 * strings. Values are set once in the constructor and, with no getters, can be read only through
 * reflection.
 */
package com.fenlebex.pmf.models;

import java.util.List;

public class FCMNotificationShareModel {

    private List<String> friends;
    private String name;
    private String user_id;
    private String place_name;
    private String list_name;
    private String type;

    public FCMNotificationShareModel(List<String> friends, String name, String user_id, String place_name, String list_name, String type) {
        this.friends = friends;
        this.name = name;
        this.user_id = user_id;
        this.place_name = place_name;
        this.list_name = list_name;
        this.type = type;
    }
}
