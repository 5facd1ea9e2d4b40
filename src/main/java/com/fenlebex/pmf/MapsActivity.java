/*
 * Takes the coordinates and the name from the launching intent in onCreate, then asks for the map
 * asynchronously. onMapReady, called later, drops a marker there and centres the camera. The two
 * fields carry the parsed values from the first step to the second.
 */
package com.fenlebex.pmf;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fenlebex.pmf.common.PMFApplication;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows one place on a map. The "parameter" extra is "lat:lng:name"; the name may itself hold ':'.
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    private LatLng place;
    private String placeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        PMFApplication.setCurrentContext(this);
        // The limit of 3 keeps colons inside the name. "48.85:2.35:Cafe: Bar" gives lat 48.85, lng
        // 2.35 and name "Cafe: Bar". A non-numeric coordinate makes parseDouble throw.
        String[] parameter = getIntent().getStringExtra("parameter").split(":", 3);
        place = new LatLng(Double.parseDouble(parameter[0]), Double.parseDouble(parameter[1]));
        // With only "lat:lng", the marker gets an empty title.
        placeName = parameter.length > 2 ? parameter[2] : "";
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // place is already set, because onMapReady can only run after this call.
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PMFApplication.setCurrentContext(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.addMarker(new MarkerOptions().position(place).title(placeName));
        // Zoom 15 frames a few streets around the marker.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 15));
    }
}
