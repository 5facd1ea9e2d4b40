/*
 * Holds one planned outing as read from its document. After construction, only its tab and
 * coordinates can change. A caller builds it with all fourteen values, may later move it to
 * another tab with setLetsGoCategory, and fills lat and lng with setLat and setLng. The getters
 * hand back the stored strings and lists as they are.
 */
package com.fenlebex.pmf.models;

import java.util.List;

/**
 * One "letsgo" document (a planned outing). date is "yyyy/MM/dd", time "HH:mm:ss" and owner
 * "p:<user id>". The lists are kept as given, not copied.
 */
public class CBLetsGoModel {

    private String id;
    private String business_id;
    private String title;
    private String message;
    private String date;
    private String time;
    private List<String> members;
    private List<String> phonecontacts;
    private List<String> membersName;
    private List<String> membersNamePhone;
    private List<String> acceptedList;
    private List<String> rejectedList;
    private String owner;
    /**
     * Tab the outing is listed under: 0 today, 1 next 7 days, 2 next month, 3 history.
     */
    private int letsGoCategory;
    /**
     * Coordinates of the place, copied from its gpinfo document once the row is shown; null
     * until then.
     */
    private String lat;
    private String lng;

    /**
     * The four member lists and the accepted and rejected lists all have the type List<String>, so
     * only their position tells them apart: passing two in swapped order still compiles but mixes
     * the data. Every argument, null included, is stored as given.
     */
    public CBLetsGoModel(String id, String business_id, String title, String message, String date, String time, List<String> members, List<String> phonecontacts, List<String> membersName, List<String> membersNamePhone, List<String> acceptedList, List<String> rejectedList, String owner, int letsGoCategory) {
        this.id = id;
        this.business_id = business_id;
        this.title = title;
        this.message = message;
        this.date = date;
        this.time = time;
        this.members = members;
        this.phonecontacts = phonecontacts;
        this.membersName = membersName;
        this.membersNamePhone = membersNamePhone;
        this.acceptedList = acceptedList;
        this.rejectedList = rejectedList;
        this.owner = owner;
        this.letsGoCategory = letsGoCategory;
    }

    public String getId() {
        return id;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public List<String> getMembers() {
        return members;
    }

    public List<String> getPhonecontacts() {
        return phonecontacts;
    }

    public List<String> getMembersName() {
        return membersName;
    }

    public List<String> getMembersNamePhone() {
        return membersNamePhone;
    }

    /**
     * Returns the stored list itself, so a change made through it is seen by this model and by
     * whoever passed the list in.
     */
    public List<String> getAcceptedList() {
        return acceptedList;
    }

    public String getOwner() {
        return owner;
    }

    public int getLetsGoCategory() {
        return letsGoCategory;
    }

    /**
     * Together with setLat and setLng, this is the only way to change the model after
     * construction; the value is stored as given.
     */
    public void setLetsGoCategory(int letsGoCategory) {
        this.letsGoCategory = letsGoCategory;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
