/*
 * Draws map markers for MyItem clusters. One shared IconGenerator renders an inflated info-window
 * layout into bitmap icons. A single item shows its title, and a group of two or more shows its
 * item count. Each callback writes into the shared value TextView before calling makeIcon, so
 * icons are built one at a time from the same view.
 */
package com.velvaro.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.velvaro.R;
import com.velvaro.model.MyItem;

public class ClusterRenderer extends DefaultClusterRenderer<MyItem> {

    private final IconGenerator mClusterIconGenerator;
    /**
     * This is the TextView inside the generator's content view. Whatever text it holds when
     * makeIcon runs appears in the resulting bitmap.
     */
    private TextView value;

    public ClusterRenderer(Context context, LayoutInflater layoutInflater, GoogleMap map, ClusterManager<MyItem> clusterManager){

        super(context, map, clusterManager);

        mClusterIconGenerator = new IconGenerator(context);
        // The layout is inflated with no parent because the IconGenerator takes it as its own
        // content view.
        View view = layoutInflater.inflate(R.layout.custom_info_window, null);

        mClusterIconGenerator.setContentView(view);

        value = view.findViewById(R.id.value);
    }

    @Override
    protected void onBeforeClusterItemRendered(MyItem item, MarkerOptions markerOptions) {
        value.setText(item.getTitle());
        // Calling makeIcon() with no argument renders the content view as it stands, so the title
        // set just above is drawn into the marker icon.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon())).title(item.getTitle());
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<MyItem> cluster, MarkerOptions markerOptions) {

        // After this loop, the view holds only the last item's title.
        for(MyItem i : cluster.getItems())
            value.setText(i.getTitle());

        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()))));

    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster cluster) {
        // A group of two or more items is drawn as a cluster, while a lone item falls back to
        // onBeforeClusterItemRendered and its title icon.
        return cluster.getSize() > 1;
    }
}
