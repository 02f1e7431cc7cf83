/*
 * Keeps its own zoom level and image matrix and drives both from two gesture detectors fed by
 * onTouchEvent. The first pinch copies the fitted matrix and switches to MATRIX scaling. After
 * that, pinches scale the matrix and one-finger drags translate it, and a double tap returns to
 * FIT_CENTER with zoom reset to 1. zoom must match the scale applied since the fitted state,
 * because the pinch limits, the pan rule and the parent's interception all read it.
 */
package com.velvaro.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view the user zooms with two fingers (1x to 4x) and pans with one while zoomed; a
 * double tap fits the image again.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * The limit is measured against the fitted image, not the bitmap's own pixels.
     */
    private static final float MAX_ZOOM = 4f;

    /**
     * A double tap does not clear this matrix, but the next pinch overwrites it from the fitted
     * image matrix before scaling.
     */
    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float zoom = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps each step so zoom stays between 1 and MAX_ZOOM. At zoom 3 a pinch factor
                // of 2 is cut to 4/3, ending at 4. At zoom 1.2 a factor of 0.5 is raised to 1/1.2,
                // ending at 1.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                if (getScaleType() != ScaleType.MATRIX) {
                    // Start from the fitted image as it is shown now.
                    zoomMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                zoom *= factor;
                // Scaling about the focus keeps the point between the fingers fixed on screen.
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoom = 1f;
                setScaleType(ScaleType.FIT_CENTER);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                && zoom > 1f && !scaleDetector.isInProgress()) {
            // The offset is the finger's travel since the previous event of any kind, so the first
            // move after touching down is measured from the down point.
            zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(zoomMatrix);
        }
        // Stored on every event, including downs and ups, so a drag never starts from a stale
        // point.
        lastX = event.getX();
        lastY = event.getY();
        // While zoomed the view keeps the gesture, so a pager around it does not turn the page.
        getParent().requestDisallowInterceptTouchEvent(zoom > 1f);
        // Returning true keeps the rest of the gesture coming to this view, and both detectors
        // need the whole sequence.
        return true;
    }
}
