/*
 * Binds a list of Occupancy items to cards showing an image loaded with Glide, the house number
 * and a description. Tapping a card starts OccupancyActivity with the whole occupancy as an extra
 * and isAgent set to false. The click listener is attached on each bind, so it always refers to
 * the occupancy bound to that card last.
 */
package com.velvaro.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvaro.R;
import com.velvaro.activities.views.accomodation.OccupancyActivity;
import com.velvaro.model.Occupancy;
import com.velvaro.utils.PrefsManager;

import java.util.List;

public class OccupanciesAdapter extends RecyclerView.Adapter<OccupanciesAdapter.OccupanciesViewHolder> {

    private Context mCtx;
    private List<Occupancy> occupancyList;
    Class<?> hostActivityClass;
    PrefsManager prefsManager;

    public OccupanciesAdapter(Context mCtx, List<Occupancy> occupancyList, Class<?> hostActivityClass) {
        this.mCtx = mCtx;
        this.occupancyList = occupancyList;
        this.hostActivityClass = hostActivityClass;
        prefsManager = new PrefsManager(mCtx);
    }

    @Override
    public OccupanciesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.item_card, null);
        return new OccupanciesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OccupanciesViewHolder holder, int position) {
        Occupancy occupancy = occupancyList.get(position);
        // The URL is a fixed base path plus occupancy_img1. skipMemoryCache(true) keeps Glide from
        // reading or storing this image in its memory cache, and the placeholder shows until the
        // load completes.
        Glide.with(mCtx).load( "http://portal.propertyhub.example/scriptcase/file/img/"+ occupancy.occupancy_img1)
                .centerCrop()
                .skipMemoryCache(true)
                .placeholder(R.drawable.ic_image_placeholder)
                .into(holder.imageView);

        // hse_num is a format string that receives house_number as its argument.
        holder.apartment_name.setText(String.format(mCtx.getString(R.string.hse_num), occupancy.house_number));
        holder.textViewShortDesc.setText(occupancy.occupancy_desc);

        // Set on each bind, this replaces the listener the holder's constructor attached, and it
        // captures this occupancy rather than looking the row up at tap time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCtx.startActivity(new Intent(mCtx, OccupancyActivity.class)
                        .putExtra("isAgent", false)
                        .putExtra("occupancy", occupancy));
            }
        });
    }

    @Override
    public int getItemCount() {
        return occupancyList.size();
    }

    @Override
    public long getItemId(int position) {
        // An item's id is its index, so after the list changes an id may belong to a different
        // occupancy.
        return position;
    }

    class OccupanciesViewHolder extends RecyclerView.ViewHolder {

        TextView apartment_name;
        TextView textViewShortDesc;
        TextView textViewRating;
        TextView section;
        TextView textViewPrice;
        TextView url;
        TextView textViewTags;
        ImageView imageView;
        ProgressBar progressBar;

        private OccupanciesViewHolder(View itemView) {
            super(itemView);
            apartment_name = itemView.findViewById(R.id.apartment_name);
            imageView = itemView.findViewById(R.id.card_image);
            textViewShortDesc = itemView.findViewById(R.id.apartment_short_desc);
            progressBar = itemView.findViewById(R.id.img_progress);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }
}
