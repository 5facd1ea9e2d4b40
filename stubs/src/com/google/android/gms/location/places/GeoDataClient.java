// Stand-in for Google Play services' GeoDataClient: getPlaceById fetches each place's details
// from the Places web service (base URL in system property pmf.places.url, read when the client
// is made; default Google's) as details/json?placeid=<id>&key=<key> and builds Place objects from
// the answers. The key is the app's manifest meta-data com.google.android.geo.API_KEY, as for the
// real client (empty when absent). The Task fails when a request fails or a status is not "OK".
package com.google.android.gms.location.places;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class GeoDataClient {
    private static final String DEFAULT_BASE_URL = "https://maps.googleapis.com/maps/api/place/";

    private final String baseUrl;
    private final String apiKey;

    GeoDataClient(Context context) {
        String base = System.getProperty("pmf.places.url", DEFAULT_BASE_URL);
        this.baseUrl = base.endsWith("/") ? base : base + "/";
        this.apiKey = readApiKey(context);
    }

    private static String readApiKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String key = metaData == null ? null : metaData.getString("com.google.android.geo.API_KEY");
            return key == null ? "" : key;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Unlike the real client, which goes through Google Play services, this runs the lookups one
     * after another on a fresh background thread, with one HTTP request per id, and the first id
     * that fails fails the whole Task.
     */
    public Task<PlaceBufferResponse> getPlaceById(final String... placeIds) {
        return Task.callInBackground(new Callable<PlaceBufferResponse>() {
            @Override
            public PlaceBufferResponse call() throws Exception {
                List<Place> places = new ArrayList<>();
                for (String placeId : placeIds) {
                    places.add(fetchPlace(placeId));
                }
                return new PlaceBufferResponse(places);
            }
        });
    }

    private Place fetchPlace(String placeId) throws Exception {
        URL url = new URL(baseUrl + "details/json?placeid=" + URLEncoder.encode(placeId, "UTF-8")
                + "&key=" + URLEncoder.encode(apiKey, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("GET");
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("Places details for " + placeId + ": HTTP " + code);
            }
            JSONObject answer = new JSONObject(readAll(connection.getInputStream()));
            String status = answer.optString("status");
            if (!"OK".equals(status)) {
                throw new IOException("Places details for " + placeId + ": status " + status);
            }
            JSONObject geometry = answer.getJSONObject("result").optJSONObject("geometry");
            JSONObject location = geometry == null ? null : geometry.optJSONObject("location");
            final LatLng latLng = location == null ? null
                    : new LatLng(location.getDouble("lat"), location.getDouble("lng"));
            // The Place built here answers only getLatLng; the real Place also gives the id, name,
            // address and more from the details.
            return new Place() {
                @Override
                public LatLng getLatLng() {
                    return latLng;
                }
            };
        } finally {
            connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
