package com.velvaro.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A marker that ClusterRenderer groups with its neighbours: a title at a position.
 */
public class MyItem implements ClusterItem {

    private final LatLng position;
    private final String title;

    public MyItem(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /** An item has no snippet. */
    @Override
    public String getSnippet() {
        return null;
    }
}
