/*
 * Binds a list of BasicModel entries into rows that show a title, a description and an optional
 * icon taken from a drawable resource. Each position is its own view type, so a description hidden
 * for one empty entry is never carried onto another row.
 */
package com.velvaro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvaro.R;
import com.velvaro.model.BasicModel;

import java.util.ArrayList;

public class BasicAdapter extends RecyclerView.Adapter<BasicAdapter.ViewHolder> {

    private static final String TAG = "BasicAdapter";
    private ArrayList<BasicModel> basicModels;
    private Context mContext;

    public BasicAdapter(Context context, ArrayList<BasicModel> basicModels) {
        this.mContext = context;
        this.basicModels = basicModels;
    }

    @Override
    public BasicAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_basic, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BasicAdapter.ViewHolder holder, int position) {
        BasicModel basicModel = basicModels.get(position);
        holder.title.setText(basicModel.getText());
        holder.textDesc.setText(basicModel.getDescription());
        // An icon value of -1 marks an entry without an icon, and the layout's own image is left
        // as it is.
        if (basicModel.getIcon() != -1){
            holder.icon.setImageResource(basicModel.getIcon());
        }
        // An empty description collapses its view to GONE, so the view takes no space under the
        // title.
        if (basicModel.getDescription().equals("")){
            holder.textDesc.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return basicModels.size();
    }

    /**
     * Returning the position gives every row its own view type. A holder is then only reused for
     * the same position, so changes made to one row's views stay with that row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView textDesc;
        ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text);
            textDesc = itemView.findViewById(R.id.text_desc);
            icon = itemView.findViewById(R.id.icon);
        }
    }
}
