/*
 * Supplies ViewPager pages with one page per FileModel. A page shows a remote image fetched from
 * filePath by UtilsImage with a spinner, or a drawable resource id when filePath is null. isHome
 * chooses FIT_XY, which stretches the image to the view, or CENTER_CROP, which fills the view and
 * crops the overflow. Tapping a page opens FullScreenImage with the whole image list plus the
 * extras of the intent that started the current activity.
 */
package com.velvaro.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.velvaro.R;
import com.velvaro.fragments.FullScreenImage;
import com.velvaro.model.FileModel;
import com.velvaro.utils.LogCS;
import com.velvaro.utils.UtilsImage;

import java.util.ArrayList;

public class ImageSlideAdapter extends PagerAdapter {

    ArrayList<FileModel> images;
    Context context;
    boolean isHome;
    
    public ImageSlideAdapter(Context context, ArrayList<FileModel> images, boolean isHome) {
        this.images = images;
        this.context = context;
        this.isHome = isHome;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page View itself as its key object, so a page matches its
        // key only when both are the same instance.
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        final View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_image_slider, container, false);

        ImageView imageView = view.findViewById(R.id.image_display);
        if (isHome) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FullScreenImage.class);
                // hand on the details screen's "project", "lands" or "occupancy" extra, which FullScreenImage uploads for
                if (context instanceof Activity) intent.putExtras(((Activity) context).getIntent());
                // The list travels as a Serializable extra, so every FileModel in it must be
                // serializable when the intent is sent. It is put after the copied extras, so it
                // replaces any "imageFile" entry that came from the activity's intent.
                intent.putExtra("imageFile", images);
                context.startActivity(intent);

            }
        });
        final ProgressBar progressBar = view.findViewById(R.id.progress);
        // A path that starts with ".." loses its first three characters, so "../a.jpg" becomes
        // "a.jpg" before it is appended to the base URL.
        if (images.get(position).filePath != null) {
            String filePath = images.get(position).filePath;
            if (filePath.startsWith("..")) {
                filePath = filePath.substring(3);
            }

            // The spinner is hidden on both outcomes, so it never keeps spinning over a page whose
            // load has finished.
            UtilsImage.setImageWithLoaderAndCallback(imageView, R.drawable.ic_image_placeholder, progressBar, "http://portal.example/scriptcase/file/img/" + filePath, new UtilsImage.ImageCallback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            // Any exception thrown while setting the resource is logged with its message, and the
            // page is still added.
            try {
                imageView.setImageResource(images.get(position).resource);
            } catch (Exception e) {
                LogCS.i("ImageSlider", e.getMessage());
            }
        }

        // The pager expects instantiateItem to add the page to the container itself, and
        // destroyItem removes that same view again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
