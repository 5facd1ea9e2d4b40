// Stand-in for the Google Maps SDK's GoogleMap (nothing is drawn): it keeps the markers added and
// the camera's target and zoom, which tests read back through the getStandIn* methods.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 2.0f;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        if (!Float.isNaN(update.zoom)) {
            cameraZoom = update.zoom;
        }
    }

    /** Stand-in only: the markers added so far, oldest first. */
    public List<Marker> getStandInMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** Stand-in only: where the camera points. */
    public LatLng getStandInCameraTarget() {
        return cameraTarget;
    }

    /** Stand-in only: the camera's zoom level. */
    public float getStandInCameraZoom() {
        return cameraZoom;
    }
}
