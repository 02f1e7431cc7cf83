/*
 * Shows one project's details as a vertical list: an auto-advancing image slider and a detail card
 * with an embedded map. onCreate sets up the shared ImageLoader and reads the project and flags
 * from the intent. It builds the request map and calls getProjectDetails, which sends that map as
 * encrypted JSON. On a successful decrypted reply it fills recyclerViewItems with an ImageFile,
 * then the Project, and attaches a MyAdapter. showError toggles the error panel and the add
 * button, and its retry button resends the same request map.
 */
package com.velvaro.activities.views;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velvaro.R;
import com.velvaro.adapters.ImageSlideAdapter;
import com.velvaro.model.FileModel;
import com.velvaro.model.ImageFile;
import com.velvaro.model.LatLngBean;
import com.velvaro.model.Project;
import com.velvaro.model.RecyclerViewItem;
import com.velvaro.slideshow.PageIndicator;
import com.velvaro.utils.Constants;
import com.velvaro.utils.CurrencyFormat;
import com.velvaro.utils.CustomImageDownloader;
import com.velvaro.utils.HttpTasks;
import com.velvaro.utils.LogCS;
import com.velvaro.utils.PrefsManager;
import com.velvaro.utils.Tools;
import com.velvaro.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectDetailsActivity extends AppCompatActivity {
    private static String TAG = "ProjectDetailsActivity";
    ProgressBar progressBar;
    PrefsManager prefsManager;
    String projectId = "";
    RecyclerView recyclerView;
    /**
     * Set in onCreate only when a project extra is present. The adapter's map and the expand
     * button both read it.
     */
    LatLng latLng;
    FloatingActionButton add;
    /**
     * Passed to MyAdapter by reference. getProjectDetails appends the ImageFile and then the
     * Project on each successful reply.
     */
    ArrayList<RecyclerViewItem> recyclerViewItems = new ArrayList<>();
    Project project;

    MyAdapter adapter;


    TextView error;
    Button retry;
    LinearLayout errorLayout;

    /**
     * Looks the views up on every call. It reads prefsManager and add, so it may only run after
     * onCreate has assigned both. For admins the add button is hidden while the error shows and
     * shown otherwise. An agent always ends with it hidden.
     */
    private void showError(boolean visible, String message) {
        errorLayout = findViewById(R.id.error_layout);
        error = findViewById(R.id.error);
        retry = findViewById(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //re-execute the task
                showError(false, "");
                // Reuses the hashMap field built in onCreate, so the same session, apicall and
                // project id are sent again.
                getProjectDetails(hashMap);
            }
        });


        errorLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        error.setText(visible ? message : "");
        if (prefsManager.isAdmin()) {
            if (visible) {
                add.hide();
            } else add.show();
        }
        // Checked after the admin branch, so an agent never sees the button even when the prefs
        // say admin.
        if (isAgent) {
            add.hide();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow behaves like back. Any other item is left unconsumed by
        // returning false.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefsManager = new PrefsManager(this);
        recyclerView = findViewById(R.id.recycler_view);
        progressBar = findViewById(R.id.progress);
        // These headers ride along as downloader extras on the default display options, so every
        // image load that uses the defaults carries them.
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Referer", "http://portal.example/app/");

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .extraForDownloader(extraHeaders)
                .build();

        // ImageLoader is a process-wide singleton. It is configured here with three download
        // threads and memory and disk caching for each display.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(3)
                .defaultDisplayImageOptions(defaultOptions)
                .imageDownloader(new CustomImageDownloader(this))
                .build();
        ImageLoader.getInstance().init(config);
        projectId = getIntent().getStringExtra("projectId");
        // The project extra is optional. Without it there is no title, no latLng and no detail
        // card.
        if (getIntent().hasExtra("project"))
            project = getIntent().getParcelableExtra("project");
        // isAgent stays false unless the extra is present.
        if (getIntent().hasExtra("isAgent")) {
            isAgent = getIntent().getBooleanExtra("isAgent", false);
        }

        // Request body fields. The session token comes from the stored preferences.
        hashMap.put("session", prefsManager.getSession());
        hashMap.put("apicall", "get_project_images");
        hashMap.put("projectid", projectId);

        if (project != null) {
            this.setTitle(project.project_name);
            // Latitude and longitude are strings. A value that is not numeric throws
            // NumberFormatException here and stops onCreate.
            latLng = new LatLng(Double.parseDouble(project.latitude), Double.parseDouble(project.longitude));
        }
        add = findViewById(R.id.add_image);
        // Hidden by default. Only admins get it shown and wired to open ImagesActivity with this
        // project.
        add.hide();
        if (prefsManager.isAdmin()) {
            add.show();
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), ImagesActivity.class);
                    intent.putExtra("project", project);
                    startActivity(intent);

                }
            });
        }
        if (isAgent) {
            add.hide();
        }

        // Resets the error panel and button visibility before the first request starts.
        showError(false, "");
        getProjectDetails(hashMap);


    }

    /**
     * Initialised when the object is constructed, so it is ready for onCreate to set from the
     * intent.
     */
    boolean isAgent = false;
    /**
     * Built once in onCreate and reused by the retry button.
     */
    HashMap<String, String> hashMap = new HashMap<>();

    /**
     * Serialises the map to JSON and encrypts it with a key derived from a fresh random string. It
     * sends "encrypted:base64(random)" so the receiver can derive the same key. The reply is
     * handled in the listener callback, not here.
     */
    private void getProjectDetails(HashMap<String, String> hashMap) {
        progressBar.setVisibility(View.VISIBLE);
        Gson gson = new GsonBuilder().create();
        String request = gson.toJson(hashMap);
        // the request carries the session token, so only the api call is logged
        LogCS.i(TAG, " request " + hashMap.get("apicall"));
        // A new random string per call, so each request is encrypted with a different derived key.
        String randomString = Utils.getRandomString();
        String encryptionKey = Utils.getRandomKeyString(randomString);
        String encodedRandomString = Base64.encodeToString(randomString.getBytes(), Base64.DEFAULT);

        try {
            String encryptedData = Utils._encrypt(request, encryptionKey);
            byte[] data = Base64.decode(encodedRandomString, Base64.DEFAULT);
            String text = new String(data);
            String defaultKey = Utils.getRandomKeyString(text);
            // Body format is the encrypted payload, a colon, then the Base64 of the random seed.
            HttpTasks.getProjects(this, encryptedData + ":" + encodedRandomString, new HttpTasks.HttpResponseListener() {
                @Override
                public void onHttpResponse(String result) {
                    // Hidden for every reply, whether it succeeds or fails.
                    progressBar.setVisibility(View.GONE);
                    LogCS.i(TAG, "Response " + result);
                    try {
                        // A plain JSON reply is an unencrypted status message. Only the FAIL code
                        // shows its message, and other codes leave the screen unchanged.
                        if (Tools.isJSONValid(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            if(status == Constants.ResponseCode.FAIL)
                                showError(true, jsonObject.getString("message"));
                        } else {
                            // encrypted response: "<payload>:<base64 key seed>"
                            String[] responseParts = result.split(":");
                            String encryptedResponse = responseParts[0];
                            byte[] randomBytes = Base64.decode(responseParts[1], Base64.DEFAULT);
                            String responseKey = Utils.getRandomKeyString(new String(randomBytes));

                            String decRes = Utils._decrypt(encryptedResponse, responseKey);
                            if (decRes != null && decRes.length() > 0) {
                                int pos = decRes.lastIndexOf("}");
                                if (pos != -1) {
                                    String responseLog = decRes.substring(0, pos);
                                    LogCS.i(TAG, responseLog);
                                }
                            }
                            LogCS.i(TAG, "decRes " + decRes);

                            // Cuts everything after the last closing brace and adds one back,
                            // dropping trailing characters; for example {"message":"success"}xx
                            // becomes {"message":"success"}. With no brace at all, lastIndexOf
                            // gives -1 and substring throws into the outer catch.
                            String responseJson = decRes.substring(0, decRes.lastIndexOf("}")).concat("}");
                            LogCS.i(TAG, "jSon\t " + responseJson);
                            final JSONObject response = new JSONObject(responseJson);
                            // The message must equal "success" before projectimages is read.
                            if(response.getString("message").equals("success")) {
                                JSONArray jsonArray = response.getJSONArray("projectimages");
                                ArrayList<FileModel> images = new ArrayList<>();
                                // Each row adds exactly six FileModels, projectimage1 to
                                // projectimage6 in order; two rows give twelve images. A missing
                                // key throws JSONException and ends in the generic error.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject imageRow = jsonArray.getJSONObject(i);
                                    images.add(new FileModel(imageRow.getString("projectimage1")));
                                    images.add(new FileModel(imageRow.getString("projectimage2")));
                                    images.add(new FileModel(imageRow.getString("projectimage3")));
                                    images.add(new FileModel(imageRow.getString("projectimage4")));
                                    images.add(new FileModel(imageRow.getString("projectimage5")));
                                    images.add(new FileModel(imageRow.getString("projectimage6")));
                                }
                                // The ImageFile goes first so the slider sits at position 0. The
                                // project card follows only when a project extra was given.
                                recyclerViewItems.add(new ImageFile(images));
                                if (project != null)
                                    recyclerViewItems.add(project);
                                // Two-column grid. The span lookup makes both known item types
                                // take the full width, and any other type takes one column.
                                GridLayoutManager layoutManager = new GridLayoutManager(ProjectDetailsActivity.this, 2);
                                adapter = new MyAdapter(ProjectDetailsActivity.this, recyclerViewItems);
                                try {
                                    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                        @Override
                                        public int getSpanSize(int position) {
                                            switch (adapter.getItemViewType(position)) {
                                                case MyAdapter.IMAGE_ITEM:
                                                case MyAdapter.BODY_ITEM:
                                                    return 2;
                                                default:
                                                    return 1;
                                            }
                                        }
                                    });
                                    recyclerView.setLayoutManager(layoutManager);
                                } catch (Exception e) {
                                    LogCS.i(TAG, Log.getStackTraceString(e));
                                    showError(true, "An error has occurred while processing your request. Please try loading the project details again.");
                                }

                                recyclerView.setAdapter(adapter);

                            } else if(response.equals("relogin")){


                            }else if(response.equals("invalid api call")){


                            }else if(response.equals("unauthorised")){

                                showError(true, "An error has occurred while processing your request. Please try loading the project details again.");

                            } else{
                                //error
                                showError(true, "An error has occurred while processing your request. Please try loading the project details again.");
                            }
                        }
                    } catch (Exception e) {
                        LogCS.i(TAG, Log.getStackTraceString(e));
                        showError(true, "An error has occurred while processing your request. Please try loading the project details again.");
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Setting stopSliding makes the next timer run neither advance the pager nor post itself
        // again.
        super.onDestroy();
        if (adapter != null) {
            adapter.stopSliding = true;
        }
    }

    /**
     * Adapter for the two item kinds in recyclerViewItems. It is also the map callback for the
     * detail card's map fragment and owns the slider's timer state.
     */
    class MyAdapter extends RecyclerView.Adapter implements OnMapReadyCallback {
        /**
         * Returned by getItemViewType and matched by the activity's span lookup. Both take the
         * full row.
         */
        public static final int IMAGE_ITEM = 2;
        public static final int BODY_ITEM = 3;
        private GoogleMap mMap;

        /**
         * Milliseconds between automatic slides, used with Handler.postDelayed.
         */
        private static final long ANIM_VIEWPAGER_DELAY = 5000;

        /**
         * Longer pause, in milliseconds, before sliding resumes after the user lifts a finger.
         */
        private static final long ANIM_VIEWPAGER_DELAY_USER_VIEW = 10000;

        /**
         * Recreated by runnable(). animateViewPager is the pending slide task posted to it.
         */
        private Handler handler;

        private Runnable animateViewPager;
        /**
         * Shared switch for the timer chain. Touch drags and onDestroy set it, and a touch release
         * clears it.
         */
        boolean stopSliding = false;
        List<RecyclerViewItem> recyclerViewItems;
        Context context;

        public MyAdapter(Context context, List<RecyclerViewItem> recyclerViewItems) {
            this.recyclerViewItems = recyclerViewItems;
            this.context = context;
        }


        /**
         * Inflates the slider layout for IMAGE_ITEM and the detail layout for BODY_ITEM.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == IMAGE_ITEM) {
                view = inflater.inflate(R.layout.list_item_images, parent, false);
                return new ImageHolder(view);
            } else if (viewType == BODY_ITEM) {
                view = inflater.inflate(R.layout.list_item_project_details, parent, false);
                return new ProjectHolder(view);
            }
            return null;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The item's class matches the holder because getItemViewType chose the layout from
            // this same item.
            final RecyclerViewItem item = recyclerViewItems.get(position);
            if (holder instanceof ProjectHolder) {
                final ProjectHolder projectHolder = (ProjectHolder) holder;
                final Project project = (Project) item;
                projectHolder.title.setText(project.project_name);
                // The amount string is parsed to a double, and a null amount is shown as a
                // formatted 0.
                projectHolder.amount.setText(CurrencyFormat.formatCurrency(project.amount != null ? Double.parseDouble(project.amount) : 0));
                projectHolder.description.setText(project.projectdescription);
                projectHolder.call.setVisibility(View.GONE);
                projectHolder.message.setVisibility(View.GONE);
                // The map fragment is found through the activity's fragment manager, not inside
                // the holder's view. getMapAsync then calls this adapter's onMapReady.
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);
                mapFragment.getMapAsync(this);
                projectHolder.mapView = mapFragment.getView();

                MapsInitializer.initialize(context);
                projectHolder.expand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the activity's latLng and the project location name under the
                        // extra keys FullScreenMapActivity reads.
                        startActivity(new Intent(getApplicationContext(), FullScreenMapActivity.class)
                                .putExtra("latitude", latLng.latitude)
                                .putExtra("longitude", latLng.longitude)
                                .putExtra("location", project.project_location));
                    }
                });


            } else if (holder instanceof ImageHolder) {
                final ImageHolder sliderHolder = (ImageHolder) holder;
                final ArrayList<FileModel> images = ((ImageFile) item).images;
                // Both listeners are no-ops. Only the anonymous listener added further down
                // updates the count text.
                sliderHolder.mIndicator.setOnPageChangeListener(new PageChangeListener());
                sliderHolder.mViewPager.setOnPageChangeListener(new PageChangeListener());
                sliderHolder.mViewPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Stops the RecyclerView from taking over horizontal swipes on the pager.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        switch (event.getAction()) {
                            // On release the timer is rebuilt and the first automatic slide waits
                            // the longer user-view delay.
                            case MotionEvent.ACTION_UP:
                                // calls when touch release on ViewPager
                                if (images != null) {
                                    stopSliding = false;
                                    runnable(sliderHolder.mViewPager, images.size());
                                    handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY_USER_VIEW);
                                }
                                break;
                            // While dragging, the pending slide is cancelled once. The stopSliding
                            // check prevents repeated cancels during the same drag.
                            case MotionEvent.ACTION_MOVE:
                                // calls when ViewPager touch
                                if (handler != null && !stopSliding) {
                                    stopSliding = true;
                                    handler.removeCallbacks(animateViewPager);
                                }
                                break;
                        }
                        // Returning false lets the ViewPager still handle the touch for manual
                        // swiping.
                        return false;
                    }
                });


                if (images != null) {
                    sliderHolder.mViewPager.setAdapter(new ImageSlideAdapter(context, images, false));
                    // Keeps up to six pages on each side of the current one loaded.
                    sliderHolder.mViewPager.setOffscreenPageLimit(6);
                    sliderHolder.mIndicator.setViewPager(sliderHolder.mViewPager);
                    // Starts the timer on bind. The first automatic slide comes after the normal
                    // delay.
                    runnable(sliderHolder.mViewPager, images.size());
                    handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                    sliderHolder.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i1) {
                            // Shows the 1-based page over a fixed six; for example, index 2 reads
                            // "3/6".
                            sliderHolder.count.setText((i + 1) + "/" + 6);
                        }

                        @Override
                        public void onPageSelected(int i) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }
                    });
                }
            }
        }

        /**
         * On API 23 and above, asks for fine location permission when it is not granted and
         * continues without waiting for the answer. It then styles the map, places a marker at
         * latLng and animates the camera to zoom 14.
         */
        @Override
        public void onMapReady(GoogleMap googleMap) {
            mMap = googleMap;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ProjectDetailsActivity.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            Constants.PermissionCode.ACCESS_FINE_LOCATION
                    );
                }
            }
            try {
                boolean success = googleMap.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(
                                ProjectDetailsActivity.this, R.raw.map_style));

                // setMapStyle returns false when the style cannot be parsed. The map then keeps
                // its default look.
                if (!success) {
                    LogCS.e(TAG, "Style parsing failed.");
                }
            } catch (Resources.NotFoundException e) {
                LogCS.e(TAG, "Can't find style. Error: " + e.getMessage());
            }
            // latLng is non-null here because the project card exists only when onCreate built
            // latLng from the same project.
            mMap.addMarker(new MarkerOptions().position(latLng));
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLng)      // Sets the center of the map to the project location
                    .zoom(14)                   // Sets the zoom
                    .build();                   // Creates a CameraPosition from the builder
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        }


        /**
         * Cancels any task pending on the old handler before replacing both, so only one timer
         * chain runs. The task advances one page and wraps from the last page to the first; with
         * size 6, index 5 jumps to 0 without animation. It re-posts itself every 5 seconds while
         * stopSliding is false.
         */
        private void runnable(final ViewPager mViewPager, final int size) {
            if (handler != null) handler.removeCallbacks(animateViewPager);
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

        private class PageChangeListener implements ViewPager.OnPageChangeListener {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pos) {
            }
        }

        /**
         * ImageFile maps to the slider type, and Project or LatLngBean to the detail type.
         * Anything else falls back to the default type.
         */
        @Override
        public int getItemViewType(int position) {
            RecyclerViewItem item = recyclerViewItems.get(position);
            if (item instanceof ImageFile) {
                return IMAGE_ITEM;
            } else if (item instanceof LatLngBean || item instanceof Project) {
                return BODY_ITEM;
            }
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return recyclerViewItems.size();
        }


        /**
         * mapView is not set in the constructor; binding fills it from the activity's map
         * fragment.
         */
        public class ProjectHolder extends RecyclerView.ViewHolder {

            TextView title;
            TextView amount;
            TextView description;
            ImageView call;
            ImageView message;
            View mapView;
            ImageView expand;

            public ProjectHolder(View view) {
                super(view);
                title = view.findViewById(R.id.title);
                amount = view.findViewById(R.id.amount);
                description = view.findViewById(R.id.description);
                call = view.findViewById(R.id.call);
                message = view.findViewById(R.id.message);
                expand = view.findViewById(R.id.expand);
            }
        }

        /**
         * Holds the pager, its page indicator and the count text. The timer and touch handling are
         * wired up during binding.
         */
        public class ImageHolder extends RecyclerView.ViewHolder {

            PageIndicator mIndicator;
            private ViewPager mViewPager;
            TextView count;


            public ImageHolder(View view) {
                super(view);
                mViewPager = view.findViewById(R.id.view_pager);
                mIndicator = view.findViewById(R.id.indicator);
                count = view.findViewById(R.id.count);

            }
        }

    }
}
