package com.fenlebex.pmf.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One row of the getfeaturedplace reply: a google-place record under the key "default", which is
 * a Java keyword, so the field has another name.
 */
public class GetFeaturedPlacesModel {

    @SerializedName("default")
    private Defaultt defaultt;

    /**
     * Returns null when a reply row has no "default" key.
     */
    public Defaultt getDefault() {
        return defaultt;
    }

    /**
     * Field names are the JSON keys. lat and longitude are read as text even when the reply has
     * numbers.
     */
    public static class Defaultt {

        /**
         * Keys absent from the reply stay null. There is no phone key, so a phone number is never
         * read from this reply.
         */
        private String type;
        private String business_id;
        private String business_name;
        private String address;
        private OpeningHours opening_hours;
        private List<String> images;
        private String lat;
        private String longitude;
        private List<String> accessIDs;
        private String created_at;
        /**
         * The key is "last_updated" here, while CBGooglePlaceModel's last_modified_at holds a
         * document's "last_updated_at".
         */
        private String last_updated;

        public String getType() {
            return type;
        }

        public String getBusiness_id() {
            return business_id;
        }

        public String getBusiness_name() {
            return business_name;
        }

        public String getAddress() {
            return address;
        }

        public OpeningHours getOpening_hours() {
            return opening_hours;
        }

        public List<String> getImages() {
            return images;
        }

        public String getLat() {
            return lat;
        }

        public String getLongitude() {
            return longitude;
        }

        public List<String> getAccessIDs() {
            return accessIDs;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getLast_updated() {
            return last_updated;
        }
    }
}
