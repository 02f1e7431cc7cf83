/*
 * Stand-in for the view inside Google's map fragments: draws the map stand-in plainly, a flat
 * background and a dot per marker placed around the camera's target; a tap near a dot clicks
 * that marker.
 */
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

@SuppressLint("ViewConstructor")
final class MapSurfaceView extends View {

    private static final int BACKGROUND = Color.rgb(0xE8, 0xEC, 0xD8);
    private static final int DOT = Color.rgb(0xC6, 0x28, 0x28);
    private static final float DOT_RADIUS_DP = 7;
    private static final float TOUCH_RADIUS_DP = 24;

    private final GoogleMap map;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    MapSurfaceView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        map.setView(this);
        setBackgroundColor(BACKGROUND);
        setContentDescription("Map");
        dotPaint.setColor(DOT);
        rimPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = DOT_RADIUS_DP * map.getDensity();
        // Every marker is drawn as the same dot and its icon is never read, whereas Google Maps
        // draws each marker with its icon.
        for (Marker marker : map.getMarkers()) {
            PointF p = map.toScreen(marker.getPosition(), getWidth(), getHeight());
            canvas.drawCircle(p.x, p.y, radius + map.getDensity() * 2, rimPaint);
            canvas.drawCircle(p.x, p.y, radius, dotPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Marker marker = markerNear(event.getX(), event.getY());
            if (marker != null) {
                map.clickMarker(marker);
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private Marker markerNear(float x, float y) {
        Marker nearest = null;
        double best = TOUCH_RADIUS_DP * map.getDensity();
        for (Marker marker : map.getMarkers()) {
            PointF p = map.toScreen(marker.getPosition(), getWidth(), getHeight());
            double distance = Math.hypot(p.x - x, p.y - y);
            if (distance <= best) {
                best = distance;
                nearest = marker;
            }
        }
        return nearest;
    }
}
