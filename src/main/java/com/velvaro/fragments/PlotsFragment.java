/*
 * Lists the plots of one land in a two-column grid and opens PlotActivity for a tapped plot.
 * onCreateView reads the Land and an isAgent flag from the arguments, fills requestParams with the
 * first page and calls getPlots; Retry in showError resends the same map. getPlots encrypts the
 * request JSON with a key derived from a fresh random string and posts ciphertext:Base64(random).
 * It decodes the reply the same way, then turns each entry of its lands array into a Land through
 * Gson. MyAdapter shows ImageFile items as a full-width image slider that advances on a Handler
 * timer, and Land items as cards.
 */
package com.velvaro.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velvaro.R;
import com.velvaro.activities.views.lands.PlotActivity;
import com.velvaro.model.FileModel;
import com.velvaro.model.ImageFile;
import com.velvaro.model.Land;
import com.velvaro.model.RecyclerViewItem;
import com.velvaro.slideshow.PageIndicator;
import com.velvaro.utils.HttpTasks;
import com.velvaro.utils.LogCS;
import com.velvaro.utils.PrefsManager;
import com.velvaro.utils.Tools;
import com.velvaro.utils.Utils;
import com.velvaro.utils.UtilsImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlotsFragment extends Fragment {
    ProgressBar progressBar;
    RecyclerView recyclerView;
    private PrefsManager prefsManager;
    private MyAdapter adapter;
    ArrayList<RecyclerViewItem> recyclerViewItems = new ArrayList<>();
    private static String TAG = "PlotsFragment";
    /**
     * Set from the lands argument; onCreateView dereferences it for the title and the landid, so
     * that argument is required.
     */
    private Land land;
    /**
     * Forwarded to PlotActivity on every card tap; stays false when the argument is absent.
     */
    private boolean isAgent = false;

    LinearLayout errorLayout;
    TextView error;
    Button retry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_land, container, false);
        progressBar = view.findViewById(R.id.progress);
        // Keeps the spinner drawn above the list that shares its parent.
        progressBar.bringToFront();
        recyclerView = view.findViewById(R.id.recycler_view);
        // The list stays hidden until the first response arrives, whatever its outcome.
        recyclerView.setVisibility(View.GONE);
        errorLayout = view.findViewById(R.id.error_layout);
        error = view.findViewById(R.id.error);
        retry = view.findViewById(R.id.retry);


        prefsManager = new PrefsManager(getActivity());

        // getArguments is dereferenced without a check, so a fragment created without arguments
        // throws here.
        if (getArguments().containsKey("lands")) {
            land = getArguments().getParcelable("lands");
        }

        if (getArguments().containsKey("isAgent")) {
            isAgent = getArguments().getBoolean("isAgent");
        }

        getActivity().setTitle("Land - " + land.landNumber);

        showError(false, "");

        // Filled once and reused by Retry, so a retry asks again for the first ten plots, with the
        // session token read at this point.
        requestParams.put("apicall", "get_plots");
        requestParams.put("offset", "0");
        requestParams.put("limit", "10");
        requestParams.put("landid", land.landId);
        requestParams.put("session", prefsManager.getSession());

        getPlots(requestParams);
        return view;
    }

    /**
     * Registers the Retry listener again on every call; a click clears the panel and re-requests
     * with the stored requestParams. With show false the text is cleared.
     */
    private void showError(boolean show, String message) {

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showError(false, "");
                getPlots(requestParams);
            }
        });
        errorLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        error.setText(show ? message : "");

    }


    /**
     * A field initialiser runs when the fragment object is constructed, so the map exists before
     * onCreateView fills it.
     */
    HashMap<String, String> requestParams = new HashMap<>();


    /**
     * Shows the spinner, encrypts the given parameters and posts them. The callback decodes the
     * reply and either shows an error or builds a fresh adapter and grid layout for the returned
     * plots.
     */
    private void getPlots(HashMap<String, String> requestParams) {
        progressBar.setVisibility(View.VISIBLE);

        Gson gson = new GsonBuilder().create();
        String plainTextJSON = gson.toJson(requestParams);


        // A new random string per request; the key is derived from it, and only the string
        // travels, Base64 encoded, next to the ciphertext.
        String randomString = Utils.getRandomString();

        String encryptionKey = Utils.getRandomKeyString(randomString);

        // Base64.DEFAULT ends its output with a newline, and that newline is part of the payload.
        String encodedRandomString = Base64.encodeToString(randomString.getBytes(), Base64.DEFAULT);

        String decoded = "";
        try {
            String encryptedData = Utils._encrypt(plainTextJSON, encryptionKey);
            byte[] keytext = Base64.decode(encodedRandomString, Base64.DEFAULT);
            decoded = new String(keytext);
            String newwKeyString = Utils.getRandomKeyString(decoded);

            // Wire format: ciphertext, a colon, then the Base64 random string; the reply is
            // decoded with the same layout.
            String payload = encryptedData + ":" + encodedRandomString;
            HttpTasks.getPlotsByAgent(getActivity(), payload, new HttpTasks.HttpResponseListener() {
                @Override
                public void onHttpResponse(String response) {
                    // Both run before parsing, so the list becomes visible even when the reply
                    // turns out to be an error.
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    LogCS.i(TAG, response);

                    try {

                        // A reply that parses as plain JSON is an error notice; its message goes
                        // straight to the error panel.
                        if (Tools.isJSONValid(response)) {
                            JSONObject jsonObject = new JSONObject(response);
                            String message = jsonObject.getString("message");

                            showError(true, message);

                        } else {

                            // Part 0 is the ciphertext and part 1 the Base64 random string that
                            // yields the response key; a reply without a colon throws here and
                            // reaches the outer catch.
                            String[] responseParts = response.split(":");
                            String encryptedResponse = responseParts[0];
                            String responseRandomString = "";
                            byte[] randomBytes = Base64.decode(responseParts[1], Base64.DEFAULT);
                            responseRandomString = new String(randomBytes);

                            String responseKey = Utils.getRandomKeyString(responseRandomString);

                            String decryptedResponse = Utils._decrypt(encryptedResponse, responseKey);
                            if (decryptedResponse != null && decryptedResponse.length() > 0) {
                                int lastBrace = decryptedResponse.lastIndexOf("}");
                                if (lastBrace != -1) {
                                    LogCS.i(TAG, decryptedResponse.substring(0, lastBrace));
                                }
                            }
                            // Keeps text up to the last closing brace and appends the brace again,
                            // so bytes after the JSON object are dropped; {"x":1}## becomes
                            // {"x":1}. If there is no brace, substring(0, -1) throws into the
                            // catch.
                            decryptedResponse = decryptedResponse.substring(0, decryptedResponse.lastIndexOf("}"));
                            decryptedResponse = decryptedResponse + "}";

                            JSONObject jsonObject = new JSONObject(decryptedResponse);
                            String message = jsonObject.getString("message");
                            if (message.equals("success")) {


                                // Plots arrive under the key lands and share the Land model with
                                // their parent land.
                                JSONArray plots = jsonObject.getJSONArray("lands");

                                // An empty array shows a message and returns before any layout
                                // manager or adapter is set.
                                if (plots.length() == 0) {
                                    showError(true, "No plots found under the selected land.");
                                    return;
                                }

                                // A new list per response; the adapter is rebuilt around it rather
                                // than refreshed.
                                ArrayList<RecyclerViewItem> plotArrayList = new ArrayList<>();
                                for (int x = 0; x < plots.length(); x++) {
                                    JSONObject plotObject = plots.getJSONObject(x);
                                    LogCS.i(TAG, "object " + plotObject.toString());
                                    // Gson fills Land from the entry's keys, so each key must
                                    // match a Land field or its serialized name; unmatched keys
                                    // are left out.
                                    Land plot = gson.fromJson(plotObject.toString(), Land.class);
                                    plotArrayList.add(plot);
                                }

                                // Two columns: ImageFile items span both, every other item one.
                                // The list built here holds only Land items, so three plots fill
                                // one row of two and a second row of one.
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);


                                adapter = new MyAdapter(getActivity(), plotArrayList);

                                try {
                                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                        @Override
                                        public int getSpanSize(int position) {
                                            switch (adapter.getItemViewType(position)) {
                                                case MyAdapter.IMAGE_ITEM:
                                                    return 2;
                                            }
                                            return 1;
                                        }
                                    });

                                    recyclerView.setLayoutManager(gridLayoutManager);
                                } catch (Exception exception) {
                                    LogCS.i(TAG, Log.getStackTraceString(exception));
                                    showError(true, "An error has occurred while processing your request. Please try loading the project details again.");
                                }

                                recyclerView.setAdapter(adapter);

                            } else if (!jsonObject.equals("relogin") && !jsonObject.equals("invalid api call")) {
                                if (jsonObject.equals("unauthorised")) {
                                    showError(true, "An error has occurred while processing your request. Please try loading the project details again.");


                                } else {
                                    showError(true, "An error has occurred while processing your request. Please try loading the project details again.");

                                }
                            }
                        }

                    } catch (Exception e) {
                        // Any decode, parse or layout failure in the callback ends here with the
                        // generic message and Retry.
                        showError(true, "An error has occurred while processing your request. Please try loading the project details again.");

                    }
                }
            });


        } catch (Exception e) {
            // Reached when encryption or sending fails, before a response can arrive.
            showError(true, "An error has occurred while processing your request. Please try loading the project details again.");
        }
    }

    /**
     * Chooses the row type from the item's class: ImageFile becomes an auto-advancing slider, Land
     * a clickable card.
     */
    class MyAdapter extends RecyclerView.Adapter {

        public static final int IMAGE_ITEM = 2;
        public static final int BODY_ITEM = 3;

        /**
         * Interval between automatic page advances, and the longer wait before advancing resumes
         * after the user lifts a finger.
         */
        private static final long ANIM_VIEWPAGER_DELAY = 5000;
        private static final long ANIM_VIEWPAGER_DELAY_USER_VIEW = 10000;

        /**
         * Shared by all slider rows; runnable() replaces both each time it is called, and the
         * touch handler cancels through whichever pair is current.
         */
        private Runnable animateViewPager;
        private Handler handler;
        private GoogleMap mMap;
        /**
         * Set while a finger moves across a slider so a pending tick neither advances nor reposts;
         * cleared when the finger lifts.
         */
        boolean stopSliding = false;
        List<RecyclerViewItem> recyclerViewItems;
        Context context;

        public MyAdapter(Context context, List<RecyclerViewItem> recyclerViewItems) {
            this.recyclerViewItems = recyclerViewItems;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            if (viewType == IMAGE_ITEM) {
                View listItem = inflater.inflate(R.layout.list_item_images, parent, false);
                return new ImageHolder(listItem);
            } else if (viewType == BODY_ITEM) {
                View listItem = inflater.inflate(R.layout.item_card_lands, parent, false);
                return new LandHolder(listItem);
            }

            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            RecyclerViewItem recyclerViewItem = recyclerViewItems.get(position);
            if (holder instanceof LandHolder) {

                LandHolder landHolder = (LandHolder) holder;

                Land land = (Land) recyclerViewItem;
                boolean isAgentStatus = isAgent;

                landHolder.landNumber.setText(land.landNumber);
                landHolder.textViewShortDesc.setText(land.location);

                // The spinner is hidden on both success and failure so it never stays over a card.
                UtilsImage.setImageWithLoaderAndCallback(landHolder.imageView, R.drawable.ic_image_placeholder,
                        landHolder.progressBar, "http://web.rentals.example/scriptcase/file/img/" + land.landImage, new UtilsImage.ImageCallback() {
                            @Override
                            public void onSuccess() {
                                landHolder.progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                landHolder.progressBar.setVisibility(View.GONE);
                            }
                        });

                // Opens PlotActivity with the tapped Land and the fragment's isAgent flag; Land
                // goes into the extras as the Parcelable it was read as.
                landHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), PlotActivity.class);
                        intent.putExtra("isAgent", isAgent);
                        intent.putExtra("lands", land);
                        startActivity(intent);
                    }
                });

            } else if (holder instanceof ImageHolder) {

                ImageHolder imageHolder = (ImageHolder) holder;
                // images may be null; then the slider gets no adapter and no advance is scheduled.
                ArrayList<FileModel> images = ((ImageFile) recyclerViewItem).images;


                imageHolder.mIndicator.setOnPageChangeListener(new PageChangeListener());
                imageHolder.mViewPager.setOnPageChangeListener(new PageChangeListener());

                imageHolder.mViewPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        //I am disallowing parent view from intercepting touch event, so that viewPager cane receive
                        //swipe events properly.
                        v.getParent().requestDisallowInterceptTouchEvent(true);

                        // The first move cancels the pending advance once; release rebuilds the
                        // tick and schedules it after ANIM_VIEWPAGER_DELAY_USER_VIEW.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_MOVE:
                                if (handler != null && !stopSliding) {
                                    stopSliding = true;
                                    handler.removeCallbacks(animateViewPager);
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                // calls when touch release on ViewPager
                                if (images != null) {
                                    stopSliding = false;
                                    runnable(imageHolder.mViewPager, images.size());
                                    handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY_USER_VIEW);
                                }
                                break;
                        }
                        //To allow swipe on viewPager
                        return false;
                    }
                });

                if (images != null) {
                    imageHolder.mViewPager.setAdapter(new ImageSlideAdapter(images));
                    // Keeps up to six pages on each side of the current one alive, so a slider of
                    // up to 13 images is not re-inflated while swiping.
                    imageHolder.mViewPager.setOffscreenPageLimit(6);
                    imageHolder.mIndicator.setViewPager(imageHolder.mViewPager);
                    // The first automatic advance comes after ANIM_VIEWPAGER_DELAY.
                    runnable(imageHolder.mViewPager, images.size());
                    handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);

                    ArrayList<Marker> matkers = new ArrayList<>();
                    HashMap<Marker, FileModel> hashMap = new HashMap<>();
                }
            }
        }


        /**
         * Builds a new Handler on the calling thread's looper and a tick that moves one page
         * forward, jumping from the last page to 0 without animation, then reposts itself. For
         * size 3 the pages go 0, 1, 2, 0 every five seconds. While stopSliding is set a tick
         * neither moves nor reposts, so the cycle waits until release schedules it again.
         */
        private void runnable(final ViewPager mViewPager, final int size) {
            handler = new Handler();
            animateViewPager = new Runnable() {
                public void run() {
                    if (!stopSliding) {
                        if (mViewPager.getCurrentItem() == size - 1) {
                            mViewPager.setCurrentItem(0);
                        } else {
                            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                        }
                        handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                    }
                }
            };
        }

        /**
         * ImageFile maps to IMAGE_ITEM and Land to BODY_ITEM; the span lookup in getPlots relies
         * on IMAGE_ITEM to give a row the full width.
         */
        @Override
        public int getItemViewType(int position) {
            RecyclerViewItem recyclerViewItem = recyclerViewItems.get(position);
            if (recyclerViewItem instanceof ImageFile) {
                return IMAGE_ITEM;
            } else if (recyclerViewItem instanceof Land) {
                return BODY_ITEM;
            }
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return recyclerViewItems.size();
        }

        public class LandHolder extends RecyclerView.ViewHolder {

            /**
             * These initialisers run after super(itemView) has stored the view, so the lookups
             * find the views of the inflated card.
             */
            TextView landNumber = itemView.findViewById(R.id.apartment_name);
            ImageView imageView = itemView.findViewById(R.id.card_image);
            TextView textViewShortDesc = itemView.findViewById(R.id.apartment_short_desc);
            ProgressBar progressBar = itemView.findViewById(R.id.img_progress);


            public LandHolder(View itemView) {
                super(itemView);

            }
        }

        public class ImageHolder extends RecyclerView.ViewHolder {

            private ViewPager mViewPager;
            PageIndicator mIndicator;

            public ImageHolder(View itemView) {
                super(itemView);

                mViewPager = itemView.findViewById(R.id.view_pager);
                mIndicator = itemView.findViewById(R.id.indicator);
            }
        }

        /**
         * Pages through one slider's images, inflating a page per position on demand.
         */
        class ImageSlideAdapter extends PagerAdapter {

            ArrayList<FileModel> images;

            public ImageSlideAdapter(ArrayList<FileModel> images) {
                this.images = images;
            }

            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public View instantiateItem(ViewGroup container, int position) {

                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View imageLayout = inflater.inflate(R.layout.list_item_image_slider, container,
                        false);

                ImageView imageView = imageLayout.findViewById(R.id.image_display);
                ProgressBar progressBar = imageLayout.findViewById(R.id.progress);

                String imagePath = images.get(position).filePath;
                // Paths starting with two dots lose their first three characters, so ../a.jpg
                // becomes a.jpg before it is appended to the image base path.
                if (imagePath.startsWith("..")) {
                    imagePath = imagePath.substring(3);
                }
                UtilsImage.setImageWithLoaderAndCallback(imageView, R.drawable.ic_image_placeholder, progressBar, "http://web.rentals.example/scriptcase/file/img/" + imagePath, new UtilsImage.ImageCallback() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        progressBar.setVisibility(View.GONE);
                    }
                });

                // The page must be added to the container here; the returned view is the key that
                // isViewFromObject compares and destroyItem removes.
                container.addView(imageLayout);

                return imageLayout;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        }

        /**
         * Every callback is empty, so page changes on the slider or its indicator trigger nothing.
         */
        private class PageChangeListener implements ViewPager.OnPageChangeListener {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        }
    }
}
