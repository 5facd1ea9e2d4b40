package com.fenlebex.pmf.models;

import java.util.List;

/**
 * A place as stored in its "gpinfo:<business id>" document (type "google-place"), or a featured
 * place from the server. Fields start null, as callers test address, phone, images, lat and the
 * rest for null before use. images holds Google photo references; lat and longitude are text.
 * last_modified_at holds the document's "last_updated_at".
 */
public class CBGooglePlaceModel {

    /**
     * Strings and lists stay null until set, and each setter stores what it is given, null
     * included.
     */
    private String _id;
    private String type;
    private String business_id;
    private String business_name;
    private String address;
    private String phone;
    private OpeningHours opening_hours;
    /**
     * The list is stored as given, not copied, so changes through getImages() or through the
     * caller's list change this place too.
     */
    private List<String> images;
    private String lat;
    private String longitude;
    private List<String> accessIDs;
    private List<String> listIds;
    private String created_at;
    private String last_modified_at;
    /**
     * Reads false until setPMFTEAM is called.
     */
    private boolean isPMFTEAM;
    /**
     * The user's own entry for this place; null marks a featured place that is not saved.
     */
    private CBPlacesModel cbPlacesModel;
    /**
     * Indexes of the list row and of this place within it, used to build the row tag
     * "parent:child" and to remove the place from its list.
     */
    private int parentPosition = 0;
    /**
     * Both positions default to 0, so a place whose positions were never set gets the row tag
     * "0:0" and points at the first list and its first place.
     */
    private int childPosition = 0;

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public OpeningHours getOpening_hours() {
        return opening_hours;
    }

    public void setOpening_hours(OpeningHours opening_hours) {
        this.opening_hours = opening_hours;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public List<String> getAccessIDs() {
        return accessIDs;
    }

    public void setAccessIDs(List<String> accessIDs) {
        this.accessIDs = accessIDs;
    }

    public List<String> getListIds() {
        return listIds;
    }

    public void setListIds(List<String> listIds) {
        // The caller's list is kept, not copied, so later edits to it change listIds here.
        this.listIds = listIds;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setLast_modified_at(String last_modified_at) {
        this.last_modified_at = last_modified_at;
    }

    public boolean isPMFTEAM() {
        return isPMFTEAM;
    }

    public void setPMFTEAM(boolean PMFTEAM) {
        isPMFTEAM = PMFTEAM;
    }

    public CBPlacesModel getCbPlacesModel() {
        return cbPlacesModel;
    }

    public void setCbPlacesModel(CBPlacesModel cbPlacesModel) {
        this.cbPlacesModel = cbPlacesModel;
    }

    public int getParentPosition() {
        return parentPosition;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    public int getChildPosition() {
        return childPosition;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }
}
