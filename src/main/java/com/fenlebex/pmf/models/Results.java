package com.fenlebex.pmf.models;

import java.util.List;

/**
 * One entry of a Google Places Nearby Search "results" array, also built by hand from saved
 * places. Field names are the JSON keys Gson reads.
 */
public class Results {

    private String id;
    private String place_id;
    private String name;
    /**
     * Null when the place has no photos or opening hours; callers check for that.
     */
    private List<Photos> photos;
    /**
     * Null when the JSON has no opening_hours key.
     */
    private OpeningHours opening_hours;
    /**
     * Created empty, so a Results built by hand can take coordinates through
     * getGeometry().getLocation().setLat/setLng. Gson replaces it with the parsed object. A Results
     * whose coordinates were never set returns null from getLat and getLng.
     */
    private Geometry geometry = new Geometry();
    /**
     * Place details fetched later; not part of the search JSON.
     */
    private GooglePlacesDetailsModel.Result googlePlacesDetailsModel;

    public void setId(String id) {
        this.id = id;
    }

    public String getPlace_id() {
        return place_id;
    }

    public void setPlace_id(String place_id) {
        this.place_id = place_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Photos> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photos> photos) {
        this.photos = photos;
    }

    public OpeningHours getOpening_hours() {
        return opening_hours;
    }

    public void setOpening_hours(OpeningHours opening_hours) {
        this.opening_hours = opening_hours;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public GooglePlacesDetailsModel.Result getGooglePlacesDetailsModel() {
        return googlePlacesDetailsModel;
    }

    public void setGooglePlacesDetailsModel(GooglePlacesDetailsModel.Result googlePlacesDetailsModel) {
        this.googlePlacesDetailsModel = googlePlacesDetailsModel;
    }

    public static class Geometry {

        /**
         * Gson also builds through the no-arg constructors. With no geometry or location key,
         * these empty objects stay, and only lat and lng are null.
         */
        private Location location = new Location();

        public Location getLocation() {
            return location;
        }

        /**
         * Coordinates are kept as text: Gson reads the JSON numbers into these Strings, and callers
         * parse them with Double.parseDouble.
         */
        public static class Location {

            /**
             * Callers' Double.parseDouble throws NumberFormatException on "" or non-numeric text
             * and NullPointerException on null.
             */
            private String lat;
            private String lng;

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public String getLng() {
                return lng;
            }

            public void setLng(String lng) {
                this.lng = lng;
            }
        }
    }
}
