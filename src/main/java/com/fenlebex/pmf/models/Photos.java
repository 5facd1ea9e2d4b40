package com.fenlebex.pmf.models;

/**
 * One entry of a Google Places "photos" array; Gson fills photo_reference from the JSON key of the
 * same name.
 */
public class Photos {

    /**
     * Null when the entry has no photo_reference key; check before use.
     */
    private String photo_reference;

    public String getPhoto_reference() {
        return photo_reference;
    }

    public void setPhoto_reference(String photo_reference) {
        this.photo_reference = photo_reference;
    }
}
