/*
 * Shows one location on a full-screen Google map. The expand button in ProjectDetailsActivity
 * starts it with the latitude, longitude and location name as extras. onCreate shows the name and
 * asks the map fragment for its map. Later, onMapReady centres the camera on the coordinates at
 * zoom 15, enables the map toolbar, applies the raw style and drops a marker titled with the same
 * name.
 */
package com.velvaro.activities.views;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velvaro.R;

public class FullScreenMapActivity extends AppCompatActivity implements OnMapReadyCallback {
    private static String TAG = "FullScreenMapActivity";
    MapFragment mapFragment;
    TextView location;
    GoogleMap map;
    double latitude;
    double longitude;
    LatLng latLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_map);
        location = findViewById(R.id.location);
        location.setText(getIntent().getStringExtra("location"));
        // The map arrives asynchronously. getMapAsync calls onMapReady on this activity, so all
        // map work waits until then.
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        // If a coordinate extra is missing it defaults to 0.0. With both missing the map centres
        // on 0,0.
        latitude = getIntent().getDoubleExtra("latitude", 0.00);
        longitude = getIntent().getDoubleExtra("longitude", 0.00);
        latLng = new LatLng(latitude, longitude);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);
        map.animateCamera(cameraUpdate);
        map.getUiSettings().setMapToolbarEnabled(true);

        // If the style resource is not found, the map keeps its default look and the marker is
        // still added.
        try {
            map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style_fullscreen));
        } catch (Resources.NotFoundException e) {
        }

        map.addMarker(new MarkerOptions().position(latLng).title(getIntent().getStringExtra("location")));
    }
}
