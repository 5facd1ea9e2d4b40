/*
 * Carries one shared entry field by field, each with a setter and nearly all with a getter, so a
 * reader can fill it from the document and later read the entry back for display. Every string
 * starts as "", so a key the document lacks reads as empty text rather than null.
 */
package com.fenlebex.pmf.models;

import java.util.List;

/**
 * One "sharedplace" document: a copy of a place entry that a friend shared. Field names are the
 * document keys. isrecommended is text here ("true"/"false"), as read from the document.
 */
public class CBSharedPlaceModel {

    /**
     * _id holds the document id; get_id returns "" until set_id is called.
     */
    private String _id = "";
    private String type = "";
    private String created_at = "";
    private String business_id = "";
    private String business_name = "";
    private String item_name = "";
    private String my_experience = "";
    private String money_spent = "";
    private String last_updated_at = "";
    private String owner = "";
    private String list_id = "";
    private String list_name = "";
    private String shared_Time = "";
    /**
     * Testing this means comparing against "true"; the default "" matches neither "true" nor
     * "false".
     */
    private String isrecommended = "";
    /**
     * The four lists start null, unlike the strings, so a document without these keys leaves them
     * null and a reader has to check before iterating.
     */
    private List<String> shared_members_list;
    private List<String> check_out_list;
    /**
     * image_names and image_ids are separate lists; pairing a name with an id by index depends on
     * whoever sets them keeping the two in the same order and length.
     */
    private List<String> image_names;
    private List<String> image_ids;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getType() {
        return type;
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

    public String getLast_updated_at() {
        return last_updated_at;
    }

    public void setLast_updated_at(String last_updated_at) {
        this.last_updated_at = last_updated_at;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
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

    public String getShared_Time() {
        return shared_Time;
    }

    public void setShared_Time(String shared_Time) {
        this.shared_Time = shared_Time;
    }

    public String getIsrecommended() {
        return isrecommended;
    }

    /**
     * Takes text, so a boolean from a document has to be turned into "true" or "false" before it
     * is stored here.
     */
    public void setIsrecommended(String isrecommended) {
        this.isrecommended = isrecommended;
    }

    /**
     * The list is stored, but this class offers no getter for it.
     */
    public void setShared_members_list(List<String> shared_members_list) {
        this.shared_members_list = shared_members_list;
    }

    public List<String> getCheck_out_list() {
        return check_out_list;
    }

    /**
     * Stores the list reference as given, not a copy, so later edits to the caller's list show
     * through getCheck_out_list.
     */
    public void setCheck_out_list(List<String> check_out_list) {
        this.check_out_list = check_out_list;
    }

    public List<String> getImage_names() {
        return image_names;
    }

    public void setImage_names(List<String> image_names) {
        this.image_names = image_names;
    }

    public List<String> getImage_ids() {
        return image_ids;
    }

    public void setImage_ids(List<String> image_ids) {
        this.image_ids = image_ids;
    }
}
