/*
 * Holds one friend entry with plain getters and setters, plus flags for selection and mute and a
 * position within a parent list. String fields start as empty strings and friendsList as an empty
 * list, so a fresh object returns no nulls from those getters; cbPlacesModels has no initial value
 * and stays null until set.
 */
package com.fenlebex.pmf.models;

import java.util.ArrayList;
import java.util.List;

public class CBMyFriendsListModel {

    private String sType = "";
    private String sID = "";
    private String sUserID = "";
    private String sName = "";
    private String sToken = "";
    private String sCreatedAt = "";
    private String sLastLogin = "";
    /**
     * Plain int count, 0 until setsPlaceCount is called.
     */
    private int sPlaceCount = 0;
    /**
     * setFriendsList stores the caller's list reference itself, so later changes to that list show
     * through here, and passing null makes getFriendsList return null.
     */
    private List<String> friendsList = new ArrayList<>();
    private boolean isSelected = false;
    /**
     * Package-private like parentPosition, so classes in this package can read and write it
     * without the accessors.
     */
    List<CBPlacesModel> cbPlacesModels;
    int parentPosition = 0;

    public String getsType() {
        return sType;
    }

    public void setsType(String sType) {
        this.sType = sType;
    }

    public String getsID() {
        return sID;
    }

    public void setsID(String sID) {
        this.sID = sID;
    }

    public String getsUserID() {
        return sUserID;
    }

    public void setsUserID(String sUserID) {
        this.sUserID = sUserID;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String getsToken() {
        return sToken;
    }

    public void setsToken(String sToken) {
        this.sToken = sToken;
    }

    public String getsCreatedAt() {
        return sCreatedAt;
    }

    public void setsCreatedAt(String sCreatedAt) {
        this.sCreatedAt = sCreatedAt;
    }

    public String getsLastLogin() {
        return sLastLogin;
    }

    public void setsLastLogin(String sLastLogin) {
        this.sLastLogin = sLastLogin;
    }

    public List<String> getFriendsList() {
        return friendsList;
    }

    public void setFriendsList(List<String> friendsList) {
        this.friendsList = friendsList;
    }

    public int getsPlaceCount() {
        return sPlaceCount;
    }

    public void setsPlaceCount(int sPlaceCount) {
        this.sPlaceCount = sPlaceCount;
    }

    /**
     * Declared mid-class but behaves like the other fields: false until setMute is called.
     */
    private boolean isMute;

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getParentPosition() {
        return parentPosition;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    public List<CBPlacesModel> getCbPlacesModels() {
        return cbPlacesModels;
    }

    public void setCbPlacesModels(List<CBPlacesModel> cbPlacesModels) {
        this.cbPlacesModels = cbPlacesModels;
    }
}
