/*
 * Part of the stand-ins for Google's MapFragment and SupportMapFragment: holds a fragment's map
 * and hands it to the callbacks once the fragment's view is up, later on the main looper, as the
 * real asynchronous map does.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

final class MapHolder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;

    View createView(Context context) {
        map = new GoogleMap(context);
        View view = new MapSurfaceView(context, map);
        deliverLater();
        return view;
    }

    void destroyView() {
        map = null;
    }

    /**
     * There is no main-thread check here, whereas Play services' getMapAsync must be called from
     * the main thread.
     */
    void getMapAsync(OnMapReadyCallback callback) {
        pending.add(callback);
        if (map != null) {
            deliverLater();
        }
    }

    private void deliverLater() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (map == null) {
                    return;
                }
                List<OnMapReadyCallback> callbacks = new ArrayList<>(pending);
                pending.clear();
                for (OnMapReadyCallback callback : callbacks) {
                    callback.onMapReady(map);
                }
            }
        });
    }
}
