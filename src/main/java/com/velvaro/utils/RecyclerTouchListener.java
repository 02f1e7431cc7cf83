/*
 * Watches every touch a RecyclerView sees without consuming any. Events go to a GestureDetector.
 * When the detector reports a tap's up event, onInterceptTouchEvent calls onClick for the row
 * under the finger; a long press is reported from the detector's own callback. The constructor
 * must get the same RecyclerView this listener is added to, because long presses look up rows
 * there.
 */
package com.velvaro.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns taps and long presses over a row into ClickListener calls, passing the row view and
 * its position.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    public static interface ClickListener {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }

    private ClickListener clickListener;
    private GestureDetector gestureDetector;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {

        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent return true on the up event of
                // a tap, and that is the case onInterceptTouchEvent reports as a click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Long presses that land between rows, or happen with no listener set, are
                // ignored.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && clickListener != null) {
                    clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // Short-circuit evaluation means the detector only receives events that fall over a row
        // while a listener is set; other events never reach it.
        if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
            clickListener.onClick(child, rv.getChildPosition(child));
        }
        // Always returns false, so the RecyclerView keeps scrolling and children still receive
        // the event.
        return false;
    }

    /**
     * The RecyclerView never calls this with events, because onInterceptTouchEvent never returns
     * true.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
