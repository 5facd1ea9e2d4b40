// Stand-in for Google Play services' PlacesOptions: the options argument of
// Places.getGeoDataClient, which the app always passes as null.
package com.google.android.gms.location.places;

public final class PlacesOptions {
    private PlacesOptions() {
    }
}
