// Stand-in for the Google Maps SDK's Marker: a marker GoogleMap.addMarker placed.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;

    /** Made by the stand-in GoogleMap.addMarker. */
    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    /**
     * The real Marker can also be moved or removed; this one is fixed.
     */
    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
