package com.fenlebex.pmf.models;

/**
 * Google Places Details reply, read only for result.geometry.location.
 */
public class LatLongResultModel {

    /**
     * Each level stays null when its key is missing from the reply, so reaching location means
     * checking result, geometry and location in turn.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {

        private Geometry geometry;

        public Geometry getGeometry() {
            return geometry;
        }
    }

    public static class Geometry {

        private Location location;

        public Location getLocation() {
            return location;
        }
    }

    /**
     * Boxed Doubles, as callers pass them straight into Double parameters.
     */
    public static class Location {

        /**
         * Null when the key is absent; unboxing it into a double then throws NullPointerException.
         */
        private Double lat;
        private Double lng;

        public Double getLat() {
            return lat;
        }

        public Double getLng() {
            return lng;
        }
    }
}
