/*
 * Stand-in for Google Play services' com.google.android.gms.maps.MapFragment (a framework
 * android.app.Fragment, placed by the app's layouts): shows the plain map stand-in.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * There is no newInstance(GoogleMapOptions) here, so the app's layouts create this fragment with
 * its public constructor.
 */
public class MapFragment extends Fragment {

    private final MapHolder holder = new MapHolder();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return holder.createView(inflater.getContext());
    }

    @Override
    public void onDestroyView() {
        holder.destroyView();
        super.onDestroyView();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        holder.getMapAsync(callback);
    }
}
