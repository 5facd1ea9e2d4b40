/*
 * Holds one place list's metadata: id, type, title, owner, creation and modification timestamps
 * kept as strings, privacy and recommendation flags, and a list of strings it is shared with.
 * Every String starts empty and sharedWithMemberList starts as an empty list, while both booleans
 * default to false.
 */
package com.fenlebex.pmf.models;

import java.util.ArrayList;
import java.util.List;

public class CBPlacelistModel {

    private String sType = "";
    private String sID = "";
    private String sTitle = "";
    private String sOwner = "";
    private boolean isPrivate;
    /**
     * Timestamps are stored as given; this class does no parsing or formatting of them.
     */
    private String sCreatedAt = "";
    private boolean isrecommended;
    private String sLastModifiedAt = "";
    /**
     * setSharedWithMemberList keeps the given list reference, so the caller and this object see
     * each other's edits; passing null replaces the empty default with null.
     */
    private List<String> sharedWithMemberList = new ArrayList<>();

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

    public String getsTitle() {
        return sTitle;
    }

    public void setsTitle(String sTitle) {
        this.sTitle = sTitle;
    }

    public String getsOwner() {
        return sOwner;
    }

    public void setsOwner(String sOwner) {
        this.sOwner = sOwner;
    }

    public String getsCreatedAt() {
        return sCreatedAt;
    }

    public void setsCreatedAt(String sCreatedAt) {
        this.sCreatedAt = sCreatedAt;
    }

    public boolean isrecommended() {
        return isrecommended;
    }

    public void setIsrecommended(boolean isrecommended) {
        this.isrecommended = isrecommended;
    }

    public String getsLastModifiedAt() {
        return sLastModifiedAt;
    }

    public void setsLastModifiedAt(String sLastModifiedAt) {
        this.sLastModifiedAt = sLastModifiedAt;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public List<String> getSharedWithMemberList() {
        return sharedWithMemberList;
    }

    public void setSharedWithMemberList(List<String> sharedWithMemberList) {
        this.sharedWithMemberList = sharedWithMemberList;
    }
}
