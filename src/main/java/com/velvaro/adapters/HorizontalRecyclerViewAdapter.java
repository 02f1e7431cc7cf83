/*
 * Shows a horizontal strip of thumbnails, each decoded from a Base64 string, and gives the row at
 * selectedPosition a different background. setSelectedPosition moves that highlight and rebinds
 * every row. A null or empty string, or "NULL" or "none" in any letter case, gets the placeholder
 * drawable instead.
 */
package com.velvaro.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velvaro.R;

import java.util.ArrayList;

public class HorizontalRecyclerViewAdapter extends RecyclerView.Adapter<HorizontalRecyclerViewAdapter.ThumbnailViewHolder> {

    private ArrayList<String> imagesList;
    private Context context;
    /**
     * Index of the row that gets the selected background. A value outside the list highlights no
     * row.
     */
    int selectedPosition;
    String action;

    public HorizontalRecyclerViewAdapter(String type, ArrayList<String> imagesList, Context context, int selectedPosition) {
        this.imagesList = imagesList;
        this.context = context;
        this.selectedPosition = selectedPosition;
        // The constructor's type argument is kept as action and compared with "lands" in
        // loadImage.
        this.action = type;
    }

    @Override
    public int getItemCount() {
        return imagesList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
        String base64Image = imagesList.get(position);
        // Both branches set a background, so a recycled row never keeps the highlight from its
        // earlier position.
        if (position == selectedPosition) {
            holder.relativeLayout.setBackgroundResource(R.drawable.slider_rv_bg_selected);
        } else {
            holder.relativeLayout.setBackgroundResource(R.drawable.slider_rv_bg);
        }
        loadImage(base64Image, holder.imageView);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Every row is rebound because both the row that loses the highlight and the row that
        // gains it have to change.
        notifyDataSetChanged();
    }

    private void loadImage(String base64Image, ImageView imageView) {
        if (base64Image != null && !base64Image.equalsIgnoreCase("NULL") && !base64Image.equalsIgnoreCase("none") && !base64Image.equals("")) {
            // The white background replaces a placeholder background that a recycled view may
            // still carry from an earlier bind.
            imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            // Base64.decode throws IllegalArgumentException for text that is not valid Base64.
            // decodeByteArray returns null for bytes that are not an image, and that null clears
            // the view.
            byte[] decodedString = Base64.decode(base64Image, Base64.DEFAULT);
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length));
        } else {
            if (this.action != null && this.action.equals("lands")) {
                // Clearing the drawable first drops any bitmap from an earlier bind, so only the
                // placeholder background shows.
                imageView.setImageDrawable(null);
                imageView.setBackgroundResource(R.drawable.ic_image_placeholder);
            } else {
                imageView.setImageDrawable(null);
                imageView.setBackgroundResource(R.drawable.ic_image_placeholder);
            }
        }
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item, parent, false);
        return new ThumbnailViewHolder(view);
    }

    public class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        RelativeLayout relativeLayout;

        private ThumbnailViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);

            relativeLayout = itemView.findViewById(R.id.row_item);

        }
    }
}
