/*
 * Represents one user list as a parent row of the custom expandable RecyclerView, holding list
 * metadata, two lists of place models, a shared-with list and display state. Only
 * googlePlaceModels is handed to the expandable list through getChildItemList, so those entries
 * become the child rows; cbPlacesModels is stored alongside but is not returned through the
 * ParentListItem interface. index, isInitiallyExpanded and isFeaturesPlacesCalled are plain values
 * set and read by callers.
 */
package com.fenlebex.pmf.models;

import com.fenlebex.pmf.customexpandablerecyclerview.ParentListItem;

import java.util.ArrayList;
import java.util.List;

public class MyListModel implements ParentListItem {
    private String listName = "";
    private String listId = "";
    private String owner = "";
    private boolean isPrivate = false;
    private boolean isrecommended;
    private String created_at = "";
    private String last_modified_at = "";
    /**
     * Both place lists start null, so getChildItemList returns null until setGooglePlaceModels is
     * called.
     */
    private List<CBGooglePlaceModel> googlePlaceModels;
    private List<CBPlacesModel> cbPlacesModels;
    /**
     * Starts as an empty list; the setter swaps in the caller's reference without copying.
     */
    private List<String> sharedWithMemberList = new ArrayList<>();
    /**
     * Package-private like the two flags below, so same-package classes can bypass the accessors;
     * starts at 0.
     */
    int index = 0;
    boolean isInitiallyExpanded = false;
    /**
     * Read and written only through its accessors in this class; starts false.
     */
    boolean isFeaturesPlacesCalled = false;

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public String getListId() {
        return listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public boolean isrecommended() {
        return isrecommended;
    }

    public void setIsrecommended(boolean isrecommended) {
        this.isrecommended = isrecommended;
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

    public List<CBGooglePlaceModel> getGooglePlaceModels() {
        return googlePlaceModels;
    }

    public void setGooglePlaceModels(List<CBGooglePlaceModel> googlePlaceModels) {
        this.googlePlaceModels = googlePlaceModels;
    }

    public List<CBPlacesModel> getCbPlacesModels() {
        return cbPlacesModels;
    }

    public void setCbPlacesModels(List<CBPlacesModel> cbPlacesModels) {
        this.cbPlacesModels = cbPlacesModels;
    }

    public List<String> getSharedWithMemberList() {
        return sharedWithMemberList;
    }

    public void setSharedWithMemberList(List<String> sharedWithMemberList) {
        this.sharedWithMemberList = sharedWithMemberList;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * isInitiallyExpanded reports whatever was last set here, false by default.
     */
    public void setInitiallyExpanded(boolean initiallyExpanded) {
        isInitiallyExpanded = initiallyExpanded;
    }

    public boolean isFeaturesPlacesCalled() {
        return isFeaturesPlacesCalled;
    }

    public void setFeaturesPlacesCalled(boolean featuresPlacesCalled) {
        isFeaturesPlacesCalled = featuresPlacesCalled;
    }

    @Override
    public List<CBGooglePlaceModel> getChildItemList() {
        // Returns the same list object as getGooglePlaceModels, so edits to it change the child
        // rows shown when this parent expands.
        return googlePlaceModels;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return isInitiallyExpanded;
    }
}
