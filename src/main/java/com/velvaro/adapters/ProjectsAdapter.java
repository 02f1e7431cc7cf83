/*
 * Binds a list of Project items to cards with a name, a description and a remotely loaded image
 * under a spinner. Tapping a card starts ProjectDetailsActivity for the project at that card's
 * current position, with isAgent set to false. Image loading goes through UtilsImage, whose
 * callback hides the spinner whether the load succeeds or fails.
 */
package com.velvaro.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvaro.R;
import com.velvaro.activities.views.ProjectDetailsActivity;
import com.velvaro.model.Project;
import com.velvaro.utils.LogCS;
import com.velvaro.utils.UtilsImage;

import java.util.List;

public class ProjectsAdapter extends RecyclerView.Adapter<ProjectsAdapter.ProjectsViewHolder> {
    private static String TAG = "ProjectsAdapter";
    private Context mCtx;
    /**
     * Stored as given, not copied; the click handler indexes this same list at tap time.
     */
    private List<Project> projectList;
    private Typeface guildFordFont;

    public ProjectsAdapter(Context mCtx, List<Project> projectList, Typeface guildFordFont) {
        this.mCtx = mCtx;
        this.projectList = projectList;
        this.guildFordFont = guildFordFont;
    }

    @Override
    public ProjectsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.item_card_projects, null);
        return new ProjectsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProjectsViewHolder holder, int position) {
        Project project = projectList.get(position);

        // Logs the image URL, a fixed base path with project_image appended, before loading
        // starts.
        LogCS.i(TAG, "http://portal.propertyhub.example/scriptcase/file/img/"+project.project_image);
        // Raises the spinner above the image view so it stays visible while the image loads.
        holder.progressBar.bringToFront();
        // Passes -1 where LandsAdapter passes a placeholder drawable id.
        UtilsImage.setImageWithLoaderAndCallback(holder.imageView, -1,
                holder.progressBar, "http://portal.propertyhub.example/scriptcase/file/img/"+project.project_image,
                new UtilsImage.ImageCallback() {
            // Each outcome hides the spinner, so it does not stay over the card once the load
            // reports back.
            @Override
            public void onSuccess() {
                holder.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                holder.progressBar.setVisibility(View.GONE);
            }
        });

        // The texts are set after the image request starts and do not wait for it to finish.
        holder.apartment_name.setText(project.project_name);
        holder.textViewShortDesc.setText(project.projectdescription);

    }

    @Override
    public int getItemCount() {
        return projectList.size();
    }

    class ProjectsViewHolder extends RecyclerView.ViewHolder {

        TextView apartment_name;
        TextView textViewShortDesc;
        TextView textViewRating;
        TextView section;
        TextView textViewPrice;
        TextView url;
        TextView textViewTags;
        ImageView imageView;
        ProgressBar progressBar;

        /**
         * The listener is attached once per holder and reads getAdapterPosition at tap time, so a
         * recycled holder opens the project it currently shows.
         */
        public ProjectsViewHolder(View itemView) {
            super(itemView);
            apartment_name = itemView.findViewById(R.id.apartment_name);
            imageView = itemView.findViewById(R.id.card_image);
            textViewShortDesc = itemView.findViewById(R.id.apartment_short_desc);
            progressBar = itemView.findViewById(R.id.img_progress);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the project id as its own extra alongside the whole project.
                    mCtx.startActivity(new Intent(mCtx, ProjectDetailsActivity.class)
                            .putExtra("projectId", projectList.get(getAdapterPosition()).project_id)
                            .putExtra("project", projectList.get(getAdapterPosition()))
                            .putExtra("isAgent", false));
                }
            });
        }
    }
}
