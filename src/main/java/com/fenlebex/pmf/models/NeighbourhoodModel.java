package com.fenlebex.pmf.models;

/**
 * One row of the getNeighbourhood reply: {"defaultData":{"name":..,"latitude":..,"longitude":..}}.
 */
public class NeighbourhoodModel {

    private DefaultData defaultData;

    public DefaultData getDefaultData() {
        return defaultData;
    }

    /**
     * latitude and longitude are kept as text (Gson also reads JSON numbers into them) and parsed
     * by the caller. isSelected is the row's check state in the list, not part of the reply.
     */
    public static class DefaultData {

        private String name;
        /**
         * Null when the key is missing, and Double.parseDouble then throws NullPointerException;
         * non-numeric text throws NumberFormatException.
         */
        private String latitude;
        private String longitude;
        /**
         * Gson builds rows through the no-arg constructor, so every parsed row starts unselected.
         */
        private boolean isSelected = false;

        public String getName() {
            return name;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }
}
