/*
 * Shows each Apartment as a card with its name, its location and a remote image loaded by
 * UtilsImage, while a progress bar spins over the image. Tapping a card builds an
 * OccupancyListingFragment, puts that apartment's id and name in its arguments and passes it to
 * the hosting AgentActivity through transact. The context given to the constructor is used both to
 * inflate cards and as that activity. A context of any other class makes the cast in the click
 * handler throw ClassCastException.
 */
package com.velvaro.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvaro.R;
import com.velvaro.activities.AgentActivity;
import com.velvaro.fragments.OccupancyListingFragment;
import com.velvaro.model.Apartment;
import com.velvaro.utils.LogCS;
import com.velvaro.utils.UtilsImage;

import java.util.List;

public class ApartmentsAdapter extends RecyclerView.Adapter<ApartmentsAdapter.ApartmentsViewHolder> {
    private static String TAG = "ApartmentsAdapter";
    private Context mCtx;
    private List<Apartment> apartmentList;
    private Typeface guildFordFont;

    public ApartmentsAdapter(Context mCtx, List<Apartment> apartmentList, Typeface guildFordFont) {
        this.mCtx = mCtx;
        this.apartmentList = apartmentList;
        this.guildFordFont = guildFordFont;
    }

    @Override
    public ApartmentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.item_card, null);
        return new ApartmentsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ApartmentsViewHolder holder, int position) {
        Apartment apartment = apartmentList.get(position);

        // Raises the spinner above its siblings, so it draws over the image view while the picture
        // loads.
        holder.progressBar.bringToFront();

        // Logs the full image URL, which is built from the apartment's image file name and is the
        // same URL loaded below.
        LogCS.i(TAG, "http://portal.example/scriptcase/file/img/" + apartment.apartmentImage);
        // Both callbacks hide the spinner, so the bar goes away whether the image arrived or not.
        UtilsImage.setImageWithLoaderAndCallback(holder.imageView, R.drawable.ic_image_placeholder, holder.progressBar, "http://portal.example/scriptcase/file/img/" + apartment.apartmentImage, new UtilsImage.ImageCallback() {
            @Override
            public void onSuccess() {
                holder.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                holder.progressBar.setVisibility(View.GONE);
            }
        });
        holder.apartment_name.setText(apartment.apartmentName);
        holder.textViewShortDesc.setText(apartment.location);
    }


    @Override
    public int getItemCount() {
        return apartmentList.size();
    }

    /**
     * The holder is an inner class rather than a static one, so its click listener can read
     * apartmentList and mCtx from the adapter that created it.
     */
    class ApartmentsViewHolder extends RecyclerView.ViewHolder {

        TextView textViewTags;
        ProgressBar progressBar;
        TextView section;
        TextView url;

        TextView textViewShortDesc;
        TextView textViewRating;
        TextView textViewPrice;
        ImageView imageView;
        TextView apartment_name;

        private ApartmentsViewHolder(final View itemView) {
            super(itemView);

            apartment_name = itemView.findViewById(R.id.apartment_name);
            imageView = itemView.findViewById(R.id.card_image);
            textViewShortDesc = itemView.findViewById(R.id.apartment_short_desc);
            progressBar = itemView.findViewById(R.id.img_progress);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    // getAdapterPosition reads the row's position when the tap happens, not the
                    // position it had when it was bound, so the id and name sent match the row as
                    // it is now placed.
                    args.putString("apartment_id", apartmentList.get(getAdapterPosition()).apartmentId);
                    args.putString("apartmentname",apartmentList.get(getAdapterPosition()).apartmentName);
                    OccupancyListingFragment occupancyListingFragment = new OccupancyListingFragment();
                    occupancyListingFragment.setArguments(args);
                    ((AgentActivity)mCtx).transact(occupancyListingFragment, "OccupancyListingFragment");
                }
            });
        }
    }
}
