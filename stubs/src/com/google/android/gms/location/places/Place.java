// Stand-in for Google Play services' Places Place: a place from the Places web service's details
// answer (only the getter the app calls).
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    /** The place's location, or null when the details answer had none. */
    LatLng getLatLng();
}
