package com.fenlebex.pmf.models;

import java.util.Date;

/**
 * One push_notification document. unread holds the document's message_status ("read" once
 * opened) and defaults to "", because callers read it even when the document has none.
 */
public class CBMyNotificationModel {

    /**
     * Strings start as "", so their getters return null only after a setter has been given null.
     */
    private String _id = "";
    private String type = "";
    private String created_at = "";
    private String last_updated_at = "";
    private String unread = "";
    /**
     * Nothing here derives this from created_at. It stays null until setCreatedDate, and the two
     * may disagree.
     */
    private Date createdDate;
    /**
     * Unlike the strings, this starts null, so getData() is null for a document with no "data"
     * map.
     */
    private Data data;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setLast_updated_at(String last_updated_at) {
        this.last_updated_at = last_updated_at;
    }

    public String getUnread() {
        return unread;
    }

    public void setUnread(String unread) {
        this.unread = unread;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The document's "data" map, filled by Gson. Field names are the keys of the push payloads
     * (FCMNotificationShareModel for type "share", FCMNotificationInviteModel for type "invite");
     * a key the payload lacks stays null.
     */
    public static class Data {

        /**
         * This is the "type" key inside the payload map, separate from the outer type field.
         */
        private String type;
        private String name;
        private String place_name;
        private String list_name;
        private String action;
        private String event_location;
        private String event_date;
        private String event_document_id;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getPlace_name() {
            return place_name;
        }

        public String getList_name() {
            return list_name;
        }

        public String getAction() {
            return action;
        }

        public String getEvent_location() {
            return event_location;
        }

        public String getEvent_date() {
            return event_date;
        }

        public String getEvent_document_id() {
            return event_document_id;
        }
    }
}
