// Stand-in for the Google Maps SDK's GoogleMap (nothing is drawn): it keeps the markers added, which
// tests read back through getStandInMarkers; camera moves change nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
    }

    /** Stand-in only: the markers added so far, oldest first. */
    public List<Marker> getStandInMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }
}
