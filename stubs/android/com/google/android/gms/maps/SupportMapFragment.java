/*
 * Stand-in for Google Play services' com.google.android.gms.maps.SupportMapFragment (an androidx
 * Fragment): shows the plain map stand-in.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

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
