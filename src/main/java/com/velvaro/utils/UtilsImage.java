/*
 * Loads one image into an ImageView. It shows the placeholder and progress bar, initialises the
 * loader singleton with CustomImageDownloader if nothing has yet, starts the asynchronous load and
 * maps its completion or failure to the caller's callback. The progress bar is only ever made
 * visible here; this method never hides it again.
 */
package com.velvaro.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads images from a URL into an ImageView with the ImageLoader the screens configure
 * (their default display options carry the headers CustomImageDownloader sends).
 */
public class UtilsImage {

    public interface ImageCallback {
        void onSuccess();

        void onError();
    }

    /**
     * Shows the placeholder (a drawable id, or -1 for none) and the progress bar (may be null)
     * while the image loads, then reports the outcome to the callback. An empty URL loads nothing:
     * the view stays as the caller set it, and the callback hears onError.
     */
    public static void setImageWithLoaderAndCallback(ImageView imageView, int placeholder, ProgressBar progressBar,
                                                     String url, final ImageCallback callback) {
        if (placeholder != -1) {
            imageView.setImageResource(placeholder);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // TextUtils.isEmpty treats null and the empty string alike. The check runs after the
        // progress bar is shown, so an empty URL leaves it visible.
        if (TextUtils.isEmpty(url)) {
            // callback is used without a null check, so callers must always pass one.
            callback.onError();
            return;
        }

        ImageLoader imageLoader = ImageLoader.getInstance();
        // If the loader was initialised elsewhere first, that configuration and its downloader
        // stay in force.
        if (!imageLoader.isInited()) {
            imageLoader.init(new ImageLoaderConfiguration.Builder(imageView.getContext())
                    .imageDownloader(new CustomImageDownloader(imageView.getContext()))
                    .build());
        }
        // This overload passes no options, so the loader uses its configuration's default display
        // options, extraForDownloader included.
        imageLoader.displayImage(url, imageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                callback.onSuccess();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A cancelled load calls neither method, because only complete and failed are
                // overridden.
                callback.onError();
            }
        });
    }
}
