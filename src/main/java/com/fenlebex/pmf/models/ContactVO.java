package com.fenlebex.pmf.models;

import android.graphics.Bitmap;

/**
 * One phone-book contact offered for invites. Strings default to "" so callers can read the
 * number of a contact that has none.
 */
public class ContactVO {

    /**
     * Strings start as "", so a contact built without setters still gives non-null name and
     * number.
     */
    private String id = "";
    private String contactName = "";
    private String contactNumber = "";
    /**
     * Nothing sets a picture yet, so this stays null and callers show the default one.
     */
    private Bitmap contactImage;
    /**
     * Contacts start unselected. The flag lives on the object, so every list holding the same
     * ContactVO sees the same selection.
     */
    private boolean isSelected = false;

    public void setId(String id) {
        this.id = id;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public Bitmap getContactImage() {
        return contactImage;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
