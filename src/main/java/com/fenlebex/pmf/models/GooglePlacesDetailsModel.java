/*
 * Mirrors a Place Details response: a top-level result holding address, phone number, geometry,
 * place id, opening hours, reviews, photos and name. Fields are private with getters only, so they
 * are filled by reflection using these snake_case field names. Result, Geometry and Location are
 * inner classes reached through their enclosing objects.
 */
package com.fenlebex.pmf.models;

import java.util.List;

public class GooglePlacesDetailsModel {

    private Result result;


    public Result getResult() {
        return result;
    }

    public class Result {

        /**
         * Strings default to empty, but geometry, opening_hours, reviews and photos stay null when
         * absent, so callers must null-check those before use.
         */
        private String formatted_address = "";
        private String formatted_phone_number = "";
        private Geometry geometry;
        private String place_id = "";
        private OpeningHours opening_hours;
        private List<GoogleReviews> reviews;
        private List<Photos> photos;
        private String name = "";


        public String getFormatted_address() {
            return formatted_address;
        }

        public String getFormatted_phone_number() {
            return formatted_phone_number;
        }

        public Geometry getGeometry() {
            return geometry;
        }

        /**
         * The field's OpeningHours type is the top-level class in this package, spelled out in
         * full here.
         */
        public com.fenlebex.pmf.models.OpeningHours getOpening_hours() {
            return opening_hours;
        }

        public String getPlace_id() {
            return place_id;
        }

        public List<Photos> getPhotos() {
            return photos;
        }

        public List<GoogleReviews> getReviews() {
            return reviews;
        }

        public String getName() {
            return name;
        }
    }
    public class Geometry {

        private Location location;

        public Location getLocation() {
            return location;
        }

        public class Location {

            /**
             * Boxed Doubles, so a missing coordinate comes back as null rather than 0.0, and
             * unboxing it into a double throws.
             */
            Double lat;
            Double lng;

            public Double getLat() {
                return lat;
            }

            public Double getLng() {
                return lng;
            }
        }

    }
}
