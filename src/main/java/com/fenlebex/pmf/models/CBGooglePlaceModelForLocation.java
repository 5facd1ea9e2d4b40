package com.fenlebex.pmf.models;

import com.fenlebex.pmf.customexpandablerecyclerview.ParentListItem;

import java.util.HashMap;
import java.util.List;

/**
 * A place offered as a Let's Go location, with the saved entries (CBPlacesModel) that friends
 * have for it as its children in the expandable location lists. Fields start null like
 * CBGooglePlaceModel's, except nameHashMap.
 */
public class CBGooglePlaceModelForLocation implements ParentListItem {

    /**
     * Fields mirror CBGooglePlaceModel's, without listIds and the row positions, and with a list
     * of saved entries instead of one.
     */
    private String _id;
    private String type;
    private String business_id;
    private String business_name;
    private String address;
    private String phone;
    private OpeningHours opening_hours;
    private List<String> images;
    private String lat;
    private String longitude;
    private List<String> accessIDs;
    private String created_at;
    private String last_modified_at;
    /**
     * Reads false until setPMFTEAM is called.
     */
    private boolean isPMFTEAM;
    /**
     * Saved entries for this place; null until set, and then the parent row shows no children.
     */
    private List<CBPlacesModel> cbPlacesModel;
    /**
     * Keyed by the owner id of each saved entry, so its size is the number of people who saved the
     * place. Starts empty because callers add to the map from getNameHashMap() on a new object.
     */
    private HashMap<String, String> nameHashMap = new HashMap<>();

    public String get_id() {
        return _id;
    }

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

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getLast_modified_at() {
        return last_modified_at;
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

    public List<CBPlacesModel> getCbPlacesModel() {
        return cbPlacesModel;
    }

    /**
     * The list is stored as given, not copied, so the caller and the expandable list share it.
     * Passing null leaves the row with no children.
     */
    public void setCbPlacesModel(List<CBPlacesModel> cbPlacesModel) {
        this.cbPlacesModel = cbPlacesModel;
    }

    public HashMap<String, String> getNameHashMap() {
        return nameHashMap;
    }

    public void setNameHashMap(HashMap<String, String> nameHashMap) {
        // Replacing the map drops every owner added so far. Keys put through a map fetched earlier
        // from getNameHashMap() then no longer count. Passing null makes a later
        // getNameHashMap().put fail.
        this.nameHashMap = nameHashMap;
    }

    /**
     * Returns the entries list itself, so the expandable list shows the current entries.
     */
    @Override
    public List<CBPlacesModel> getChildItemList() {
        return cbPlacesModel;
    }

    /**
     * Location rows always start collapsed.
     */
    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
