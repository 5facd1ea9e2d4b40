package com.fenlebex.pmf.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One "place" document: a user's saved experience of a place in one of their lists. Strings
 * default to "" because callers call isEmpty() on item_name, my_experience and money_spent without
 * a null check; money_spent is text even when the document holds a number. ownerId holds the
 * document's "owner" ("p:<user id>") and last_modified_at its "last_updated_at".
 */
public class CBPlacesModel {

    /**
     * The "" defaults survive only while setters get non-null values. A setter given null stores
     * null, and isEmpty() on it then throws.
     */
    private String type = "";
    private String _id = "";
    private String business_id = "";
    private String business_name = "";
    private String item_name = "";
    private String my_experience = "";
    private String money_spent = "";
    private String ownerId = "";
    /**
     * Attachment document ids and names of the entry's photos, index by index; start empty since
     * the experience list iterates them without a null check.
     */
    private List<String> image_ids = new ArrayList<>();
    /**
     * setImage_ids and setImage_names replace each list on its own, so it is the caller's job to
     * keep the two the same length and in the same order.
     */
    private List<String> image_names = new ArrayList<>();
    /**
     * Unlike the image lists, this starts null.
     */
    private List<String> checkOutList;
    private String list_id = "";
    private String list_name = "";
    private String created_at = "";
    private String last_modified_at = "";
    private String shared_Time = "";
    /**
     * A boolean here, but text in CBSharedPlaceModel. Copying between them needs a conversion,
     * e.g. Boolean.parseBoolean("true") gives true and any other text gives false.
     */
    private boolean isrecommended;
    /**
     * Reads false until setPrivate is called.
     */
    private boolean isPrivate;
    /**
     * Index of the row this entry sits under in an expandable list.
     */
    private int parentPosition = 0;
    /**
     * Whether the entry's row is opened to its full text in the experience list.
     */
    private boolean isExpanded = false;

    public void setType(String type) {
        this.type = type;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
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

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getMy_experience() {
        return my_experience;
    }

    public void setMy_experience(String my_experience) {
        this.my_experience = my_experience;
    }

    public String getMoney_spent() {
        return money_spent;
    }

    public void setMoney_spent(String money_spent) {
        this.money_spent = money_spent;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public List<String> getImage_ids() {
        return image_ids;
    }

    /**
     * A null here replaces the empty default, and code that iterates without a null check then
     * fails.
     */
    public void setImage_ids(List<String> image_ids) {
        this.image_ids = image_ids;
    }

    public List<String> getImage_names() {
        return image_names;
    }

    public void setImage_names(List<String> image_names) {
        this.image_names = image_names;
    }

    public void setCheckOutList(List<String> checkOutList) {
        this.checkOutList = checkOutList;
    }

    public String getList_id() {
        return list_id;
    }

    public void setList_id(String list_id) {
        this.list_id = list_id;
    }

    public String getList_name() {
        return list_name;
    }

    public void setList_name(String list_name) {
        this.list_name = list_name;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setLast_modified_at(String last_modified_at) {
        this.last_modified_at = last_modified_at;
    }

    public void setShared_Time(String shared_Time) {
        this.shared_Time = shared_Time;
    }

    public void setIsrecommended(boolean isrecommended) {
        this.isrecommended = isrecommended;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public int getParentPosition() {
        return parentPosition;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }
}
