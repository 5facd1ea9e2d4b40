/*
 * Carries one Let's Go draft as plain mutable state with no checks or logic: each setter stores
 * its argument as given and each getter returns the held value. Because list getters hand back the
 * stored list, a screen that edits a list it got from this object edits the draft that every other
 * screen reads.
 */
package com.fenlebex.pmf.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The Let's Go draft handed between the create, location and invite screens. Strings start as ""
 * and lists start empty, because those screens read them before anything is set; setters keep the
 * caller's list, not a copy. The place starts null, meaning none is chosen yet.
 */
public class LetsGoModelForData {

    /**
     * Each string stays "" until its setter runs; setters accept null, so a getter can return null
     * after a null was set.
     */
    private String id = "";
    private String title = "";
    private String message = "";
    private String date = "";
    private String time = "";
    private String owner = "";
    /**
     * Each list getter below returns this same instance, so getMembers().add("u1") leaves the
     * draft with one member without any call to setMembers.
     */
    private List<String> members = new ArrayList<>();
    private List<String> phonecontacts = new ArrayList<>();
    private List<String> membersName = new ArrayList<>();
    /**
     * Names of the invited phone contacts (stored in the letsgo document as membersNamePhone).
     */
    private List<String> memberNamePhone = new ArrayList<>();
    /**
     * Friend and contact objects are held beside the plain string lists; nothing in this class
     * keeps the two kinds in step when one of them changes.
     */
    private List<CBMyFriendsListModel> cbInvitedFriends = new ArrayList<>();
    private List<ContactVO> contactVOs = new ArrayList<>();
    /**
     * Both flags start false and change only through their setters; neither setter reads or
     * changes the other flag.
     */
    private boolean isLetsGoEdit = false;
    private boolean isLetsGoInviteFriends = false;
    private CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public List<String> getMembers() {
        return members;
    }

    /**
     * Null is stored as is, so getMembers then returns null and a later add on it throws
     * NullPointerException; every list setter here behaves the same way.
     */
    public void setMembers(List<String> members) {
        this.members = members;
    }

    public List<String> getPhonecontacts() {
        return phonecontacts;
    }

    public void setPhonecontacts(List<String> phonecontacts) {
        this.phonecontacts = phonecontacts;
    }

    public List<String> getMembersName() {
        return membersName;
    }

    public void setMembersName(List<String> membersName) {
        this.membersName = membersName;
    }

    public List<String> getMemberNamePhone() {
        return memberNamePhone;
    }

    public void setMemberNamePhone(List<String> memberNamePhone) {
        this.memberNamePhone = memberNamePhone;
    }

    public List<CBMyFriendsListModel> getCbInvitedFriends() {
        return cbInvitedFriends;
    }

    public void setCbInvitedFriends(List<CBMyFriendsListModel> cbInvitedFriends) {
        this.cbInvitedFriends = cbInvitedFriends;
    }

    public List<ContactVO> getContactVOs() {
        return contactVOs;
    }

    public void setContactVOs(List<ContactVO> contactVOs) {
        this.contactVOs = contactVOs;
    }

    public boolean isLetsGoEdit() {
        return isLetsGoEdit;
    }

    public void setLetsGoEdit(boolean letsGoEdit) {
        isLetsGoEdit = letsGoEdit;
    }

    public boolean isLetsGoInviteFriends() {
        return isLetsGoInviteFriends;
    }

    public void setLetsGoInviteFriends(boolean letsGoInviteFriends) {
        isLetsGoInviteFriends = letsGoInviteFriends;
    }

    public CBGooglePlaceModelForLocation getCbGooglePlaceModelForLocation() {
        return cbGooglePlaceModelForLocation;
    }

    /**
     * Passing null puts the draft back to having no place chosen.
     */
    public void setCbGooglePlaceModelForLocation(CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation) {
        this.cbGooglePlaceModelForLocation = cbGooglePlaceModelForLocation;
    }
}
