/*
 * Stand-in for Google Play services' com.google.android.gms.maps.GoogleMap: Play services and
 * Google's map tiles can't be had on these machines. This map keeps the markers the app puts on
 * it, so they can be read back, and its view draws them plainly around the camera's target.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Width of the whole world at zoom 0, in dp (Web Mercator). */
    static final double TILE_SIZE_DP = 256;

    private final float density;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), CameraUpdate.MIN_ZOOM);
    private OnMarkerClickListener onMarkerClickListener;
    private View view;
    private int nextMarkerId;

    GoogleMap(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    void setView(View view) {
        this.view = view;
    }

    /**
     * There is no thread check here: Play services' GoogleMap throws when used off the main
     * thread, while this map accepts any thread and posts its redraw.
     */
    private void redraw() {
        if (view != null) {
            view.postInvalidate();
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options);
        markers.add(marker);
        redraw();
        return marker;
    }

    public void clear() {
        markers.clear();
        redraw();
    }

    /** The markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** Moves the camera at once: the plain map has nothing to animate. */
    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.resolve(density);
        redraw();
    }

    /** Takes a style if its JSON parses (a list of style rules), as a map would; the plain map draws none. */
    public boolean setMapStyle(MapStyleOptions style) {
        if (style != null) {
            try {
                new JSONArray(style.getJson());
            } catch (JSONException e) {
                return false;
            }
        }
        return true;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The plain map shows no my-location dot. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /**
     * A tap on a marker: the app's listener decides first; if it doesn't take the click, the
     * camera centres on the marker, as on a map.
     */
    public boolean clickMarker(Marker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return true;
        }
        // No info window opens here, whereas Play services' map opens the marker's info window as
        // well as centring on it.
        cameraPosition = new CameraPosition(marker.getPosition(), cameraPosition.zoom);
        redraw();
        return false;
    }

    /** Where a point lies on a view of the given size, around the camera's target. */
    PointF toScreen(LatLng point, int width, int height) {
        double scale = TILE_SIZE_DP * density * Math.pow(2, cameraPosition.zoom);
        LatLng target = cameraPosition.target;
        return new PointF(
                (float) (width / 2.0 + (worldX(point.longitude) - worldX(target.longitude)) * scale),
                (float) (height / 2.0 + (worldY(point.latitude) - worldY(target.latitude)) * scale));
    }

    float getDensity() {
        return density;
    }

    /** Web Mercator x of a longitude, 0..1 across the world. */
    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Web Mercator y of a latitude, 0 at the top of the world and 1 at the bottom. */
    static double worldY(double latitude) {
        // Latitude is clamped at 85°, a little inside the 85.0511° edge of Web Mercator tiles, so
        // points beyond it are drawn at the clamp.
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
