// Stand-in for Google Play services' Places entry point: hands out a GeoDataClient.
package com.google.android.gms.location.places;

import android.content.Context;

public class Places {
    private Places() {
    }

    public static GeoDataClient getGeoDataClient(Context context, PlacesOptions options) {
        return new GeoDataClient(context);
    }
}
