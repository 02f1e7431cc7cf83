/*
 * Binds a list of Land items to cards that show each land's number, location and a remotely loaded
 * image, with a spinner over the image until loading ends. Tapping a card builds a Bundle with the
 * land and the isAgent flag, puts it into a new PlotsFragment and hands that fragment to the
 * hosting AgentActivity. The context given to the constructor is used both to inflate cards and,
 * on tap, is cast to AgentActivity, so it has to be that activity.
 */
package com.velvaro.adapters;

import android.content.Context;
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
import com.velvaro.fragments.PlotsFragment;
import com.velvaro.model.Land;
import com.velvaro.utils.LogCS;
import com.velvaro.utils.UtilsImage;

import java.util.List;

public class LandsAdapter extends RecyclerView.Adapter<LandsAdapter.LandsViewHolder> {

    private Context mCtx;
    private List<Land> landList;
    private static String TAG = "LandsAdapter";
    boolean isAgent = false;

    /**
     * isAgent is passed on as the "isAgent" argument when a card is tapped.
     */
    public LandsAdapter(Context mCtx, List<Land> landList, boolean isAgent) {
        this.mCtx = mCtx;
        // The list is stored, not copied, so the adapter shows whatever the caller's list holds
        // the next time it binds.
        this.landList = landList;
        this.isAgent = isAgent;
    }

    @Override
    public LandsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mCtx).inflate(R.layout.item_card_lands, null);
        return new LandsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LandsViewHolder holder, int position) {
        Land land = landList.get(position);
        holder.apartment_name.setText(land.landNumber);
        holder.textViewShortDesc.setText(land.location);

        // The image URL is a fixed base path with land.landImage appended, and it is logged before
        // the load starts.
        LogCS.i(TAG, "http://portal.propertyhub.example/scriptcase/file/img/"+land.landImage);
        // Raises the spinner above its siblings so the image view does not draw over it while
        // loading.
        holder.progressBar.bringToFront();
        UtilsImage.setImageWithLoaderAndCallback( holder.imageView, R.drawable.ic_image_placeholder,
                holder.progressBar,
                "http://portal.propertyhub.example/scriptcase/file/img/"+land.landImage, new UtilsImage.ImageCallback() {
            // Both outcomes hide the spinner, so it does not stay up once the load has reported
            // back either way.
            @Override
            public void onSuccess() {
                holder.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                holder.progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return landList.size();
    }

    /**
     * Inner, not static, so each holder reads the adapter's landList, isAgent and mCtx directly.
     */
    class LandsViewHolder extends RecyclerView.ViewHolder {

        TextView apartment_name;
        TextView textViewShortDesc;
        TextView textViewRating;
        TextView section;
        TextView textViewPrice;
        TextView url;
        TextView textViewTags;
        ImageView imageView;
        ProgressBar progressBar;

        public LandsViewHolder(View itemView) {
            super(itemView);
            apartment_name = itemView.findViewById(R.id.apartment_name);
            imageView = itemView.findViewById(R.id.card_image);
            textViewShortDesc = itemView.findViewById(R.id.apartment_short_desc);
            progressBar = itemView.findViewById(R.id.img_progress);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("category", "lands");
                    // The land is taken from the holder's adapter position at click time, so a
                    // recycled holder opens the row it now shows.
                    bundle.putParcelable("lands", landList.get(getAdapterPosition()));
                    bundle.putBoolean("isAgent", isAgent);
                    PlotsFragment fragment = new PlotsFragment();
                    fragment.setArguments(bundle);
                    ((AgentActivity)mCtx).transact(fragment, "Lands");
                }
            });
        }
    }
}
