// Stand-in for Google Play services' PlaceBufferResponse: the places a getPlaceById call found,
// in the order of the ids asked for.
package com.google.android.gms.location.places;

import java.util.ArrayList;
import java.util.List;

/**
 * No release() here; the real buffer must be released after use.
 */
public class PlaceBufferResponse {
    private final List<Place> places;

    PlaceBufferResponse(List<Place> places) {
        this.places = new ArrayList<>(places);
    }

    public int getCount() {
        return places.size();
    }

    public Place get(int position) {
        return places.get(position);
    }
}
