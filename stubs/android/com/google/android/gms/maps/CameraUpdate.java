/*
 * Stand-in for Google Play services' com.google.android.gms.maps.CameraUpdate: a camera move,
 * either to a position or to fit a box of points into an area of the screen.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    /**
     * Zoom limits are fixed here, whereas Play services' limits depend on map type and location,
     * as getMinZoomLevel and getMaxZoomLevel report.
     */
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int width;
    private final int height;
    private final int padding;

    CameraUpdate(CameraPosition position) {
        this(position, null, 0, 0, 0);
    }

    CameraUpdate(LatLngBounds bounds, int width, int height, int padding) {
        this(null, bounds, width, height, padding);
    }

    private CameraUpdate(CameraPosition position, LatLngBounds bounds, int width, int height, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    /** The position this update moves the camera to, on a screen of the given density. */
    CameraPosition resolve(float density) {
        if (position != null) {
            return position;
        }
        double dx = Math.abs(GoogleMap.worldX(bounds.northeast.longitude) - GoogleMap.worldX(bounds.southwest.longitude));
        double dy = Math.abs(GoogleMap.worldY(bounds.southwest.latitude) - GoogleMap.worldY(bounds.northeast.latitude));
        double tile = GoogleMap.TILE_SIZE_DP * density;
        double zoom = Math.min(log2((width - 2 * padding) / (dx * tile)), log2((height - 2 * padding) / (dy * tile)));
        float clamped = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        return new CameraPosition(bounds.getCenter(), clamped);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
