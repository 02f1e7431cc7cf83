/*
 * Shows a map of projects fetched from the backend, a horizontal card list of the same projects,
 * and a place search box that moves the map. onCreate starts loading the map, sets up the shared
 * ImageLoader and Places, and then wires the search box before calling getProjects. getProjects
 * sends an encrypted request through HttpTasks and turns the reply into Project objects. The list
 * gets them at once through showProjects and MyBottomAdapter; the map gets them a second later
 * through setProjectsOnMap and setMarkers. Both map methods depend on googleMap, which stays null
 * until onMapReady runs, so projects reach the map only if it is ready by then.
 */
package com.velvaro.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velvaro.R;
import com.velvaro.activities.views.ProjectDetailsActivity;
import com.velvaro.model.LatLngBean;
import com.velvaro.model.Project;
import com.velvaro.model.RecyclerViewItem;
import com.velvaro.utils.CustomImageDownloader;
import com.velvaro.utils.HttpTasks;
import com.velvaro.utils.LogCS;
import com.velvaro.utils.PrefsManager;
import com.velvaro.utils.Tools;
import com.velvaro.utils.Utils;
import com.velvaro.utils.UtilsImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectsActivity extends FragmentActivity implements OnMapReadyCallback {

    private static final String TAG = ProjectsActivity.class.getSimpleName();


    FirebaseAuth mAuth;
    PrefsManager prefsManager;

    View anchor;
    ProgressBar progressBar;
    TextView title;
    EditText autoCompleteEdt;
    TextView error;


    RecyclerView recyclerView;

    HashMap<Marker, LatLngBean> hashMapMarker = new HashMap<>();

    /**
     * Set to false when the user picks a place and back to true when the autocomplete reports an
     * error.
     */
    boolean isMyLocation = true;

    private GoogleMap googleMap;
    /**
     * Rebuilt on every setProjectsOnMap call, holding only the projects whose coordinates parsed.
     */
    private ArrayList<LatLng> listLatLng;
    /**
     * Saved location from PrefsManager, read by onMapReady as the first camera target at zoom 14.
     */
    LatLng latLng;

    /**
     * Coordinates of the last place picked in the search box, or null after an autocomplete error.
     */
    private LatLng mCenterLatLong;
    String placeName = "";
    MapFragment mapFragment;

    /**
     * The first corner is the south-west point and the second the north-east point; the rectangle
     * is passed to the autocomplete as a location bias.
     */
    RectangularBounds BOUNDS_KENYA = RectangularBounds.newInstance(
            new LatLng(-2.280123, 34.864145), new LatLng(3.39722, 41.016489));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projects);

        // The map is a framework MapFragment found through getFragmentManager, while the
        // autocomplete below is found through getSupportFragmentManager, so both ids must be in
        // activity_projects.
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called later with the map; until then googleMap is null.
        mapFragment.getMapAsync(this);


        mAuth = FirebaseAuth.getInstance();
        prefsManager = new PrefsManager(this);
        progressBar = findViewById(R.id.progressBar);
        anchor = findViewById(android.R.id.content);
        latLng = prefsManager.getMyLocation();

        //-------------------------------------------------//
        // Init ImageLoader with configuration
        Map<String, String> headers = new HashMap<>();
        // The header map is handed to the image downloader as extra data on every display request,
        // through the default options.
        headers.put("Referer", "http://portal.example/portal/");
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .extraForDownloader(headers)
                .build();

        // Three download threads, with memory and disk caching on by default for every image
        // loaded through the shared ImageLoader.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(3)
                .defaultDisplayImageOptions(defaultOptions)
                .imageDownloader(new CustomImageDownloader(this))
                .build();
        ImageLoader.getInstance().init(configuration);
        //-------------------------------------------------//


        if (!Places.isInitialized())
            Places.initialize(getApplicationContext(), getResources().getString(R.string.google_maps_key));

        // searchView runs before getProjects so the search box is configured before the request
        // starts.
        searchView();

        getProjects();
    }

    private void searchView() {

        // The fragment must exist in the layout; the cast and every later call assume it is
        // non-null.
        AutocompleteSupportFragment autocompleteSupportFragment = (AutocompleteSupportFragment) getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);

        // LAT_LNG has to be requested here, because onPlaceSelected reads place.getLatLng() to
        // move the camera.
        autocompleteSupportFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG));

        autocompleteSupportFragment.setHint("Search");

        autocompleteSupportFragment.setCountry("ke");
        autocompleteSupportFragment.setLocationBias(BOUNDS_KENYA);
        // The inner EditText is looked up by the Places library's own view id so its text can be
        // restyled; this works only after the fragment's view exists.
        autoCompleteEdt = autocompleteSupportFragment.getView().findViewById(R.id.places_autocomplete_search_input);

        autoCompleteEdt.setTextColor(ContextCompat.getColor(this, R.color.secondary_text));
        autoCompleteEdt.setTextSize(14f);


        // Set up a PlaceSelectionListener to handle the response.
        autocompleteSupportFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {

                mCenterLatLong = place.getLatLng();
                placeName = place.getName();

                // Zoom 14 matches the starting zoom used in onMapReady.
                CameraUpdate updateCamera = CameraUpdateFactory.newLatLngZoom(mCenterLatLong, 14);
                googleMap.animateCamera(updateCamera);

                isMyLocation = false;
            }

            @Override
            public void onError(Status status) {

                // Handle the error or null
                mCenterLatLong = null;
                isMyLocation = true;
            }
        });
    }

    /***
     * Service call to get all projects
     */
    private void getProjects() {

        // The spinner stays visible until one of the two response branches hides it.
        progressBar.setVisibility(View.VISIBLE);

        // The request body is this map serialized by Gson into a JSON object holding the API call
        // name and the stored session.
        Map<String, String> map = new HashMap<>();
        map.put("apicall", "maps_get_projects");
        map.put("apicall", "maps_get_projects");
        map.put("session", prefsManager.getSession());
        final Gson gson = new GsonBuilder().create();
        String requestString = gson.toJson(map);

        // A fresh random string is made for each request, and the encryption key is derived from
        // it by Utils.getRandomKeyString.
        String randomString = Utils.getRandomString();
        String encryptionKey = Utils.getRandomKeyString(randomString);
        // The random string travels Base64-encoded next to the ciphertext, so the receiver can
        // derive the same key; the response below uses the same layout.
        String encodedRandomString = Base64.encodeToString(randomString.getBytes(), Base64.DEFAULT);

        try {

            // The wire format sent below is "ciphertext:encodedRandomString", joined with a colon.
            String encryptedRequest = Utils._encrypt(requestString, encryptionKey);

            byte[] data = Base64.decode(encodedRandomString, Base64.DEFAULT);
            String randomId = new String(data);
            String randomNumber = Utils.getRandomKeyString(randomId);

            String decryptedResponse = Utils._decrypt(encryptedRequest, randomNumber);

            // Connecting to the Internet get the response
            HttpTasks.getProjects(ProjectsActivity.this, encryptedRequest + ":" + encodedRandomString, new HttpTasks.HttpResponseListener() {

                @Override
                public void onHttpResponse(String result) {

                    // A reply that is already valid JSON is treated as a plain error message,
                    // which is shown in the error view instead of any list; encrypted replies take
                    // the else branch.
                    if (Tools.isJSONValid(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            progressBar.setVisibility(View.GONE);
                            error = findViewById(R.id.error);
                            error.setVisibility(View.VISIBLE);
                            error.setText(jsonObject.getString("message"));
                        } catch (Exception e) {

                        }

                    } else {

                        // Declared outside the try so the delayed map update below still runs,
                        // with an empty or partial list, when parsing fails.
                        final ArrayList<Project> projectItems = new ArrayList<>();
                        try {

                            // The reply is expected as "ciphertext:Base64(random string)"; with no
                            // colon, responseParts[1] throws and the catch below swallows it.
                            String[] responseParts = result.split(":");
                            String encryptedResponse = responseParts[0];

                            byte[] randomBytes = Base64.decode(responseParts[1], Base64.DEFAULT);
                            String responseRandomString = new String(randomBytes, "UTF-8");

                            // The key is derived from the response's own random string, not the
                            // one used for the request.
                            String responseKey = Utils.getRandomKeyString(responseRandomString);
                            String response = Utils._decrypt(encryptedResponse, responseKey);

                            if (response != null && response.length() > 0) {

                                int position = response.lastIndexOf("}");

                                if (position != -1) {
                                    response.substring(0, position);
                                }
                            }

                            // Cuts everything after the last closing brace and puts one brace
                            // back, e.g. a decrypted text of {"message":"success"} followed by
                            // padding bytes becomes just the JSON object. With no brace,
                            // lastIndexOf returns -1 and substring throws; a null response throws
                            // too; both end in the catch below.
                            String cleanedString = response.substring(0, response.lastIndexOf("}")).concat("}");

                            JSONObject jsonObject = new JSONObject(cleanedString);

                            final String statusMessage = jsonObject.getString("message");

                            // Only "success" fills the list; "relogin" ends the session, and any
                            // other message is only reported or logged.
                            if (statusMessage.equals("success")) {

                                JSONArray jArray = jsonObject.getJSONArray("projects");

                                if (jArray.length() > 0) {

                                    for (int loop = 0; loop < jArray.length(); loop++) {
                                        JSONObject jsonObj = jArray.getJSONObject(loop);

                                        LogCS.i(TAG, "project " + jsonObj.toString());

                                        // Each array element is turned back into a string and
                                        // mapped onto Project fields by the same Gson instance.
                                        Project item = gson.fromJson(jsonObj.toString(), Project.class);
                                        projectItems.add(item);
                                    }

                                    // The adapter takes RecyclerViewItem, so the projects are
                                    // copied into a list of that supertype.
                                    ArrayList<RecyclerViewItem> recyclerViewItems = new ArrayList<>();
                                    recyclerViewItems.addAll(projectItems);
                                    showProjects(recyclerViewItems);


                                } else {
                                    // With an empty array showProjects is never called, so the
                                    // list views keep their layout state and the map receives an
                                    // empty list.
                                    snackCustomMsg("No projects found", Snackbar.LENGTH_LONG);
                                }
                            } else if (statusMessage.equals("relogin")) {
                                // Firebase is signed out before Utils.logOut clears the app's own
                                // session.
                                mAuth.signOut();
                                Utils.logOut(ProjectsActivity.this, prefsManager);
                            } else if (statusMessage.equals("invalid api call")) {
                                snackCustomMsg("Error retrieving projects", Snackbar.LENGTH_LONG);
                            } else {
                                Log.e(TAG, "Unknown error other than success or relogin: ' " + statusMessage + " '");


                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                        // Markers are placed one second later with whatever projectItems holds at
                        // that time; if googleMap is still null then, setProjectsOnMap shows a
                        // toast instead.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setProjectsOnMap(projectItems);
                            }
                        }, 1000);

                        progressBar.setVisibility(View.GONE);
                    }
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The snackbar uses the primary color and the app typeface, anchored on the activity's content
     * root.
     */
    private void snackCustomMsg(String msg, int duration) {

        int colorActionbar = ContextCompat.getColor(ProjectsActivity.this, R.color.colorPrimary);
        Utils.snackIt(anchor, msg, colorActionbar, duration, Utils.velvaroTypeface(ProjectsActivity.this));
    }


    /**
     * Looks up the list views on every call and replaces the adapter each time, so calling it
     * again shows only the new list.
     */
    private void showProjects(ArrayList<RecyclerViewItem> projectsArrayList) {

        recyclerView = findViewById(R.id.list);
        error = findViewById(R.id.error);
        title = findViewById(R.id.title);

        title.setText("Available Projects");

        // An empty list hides both the list and its title and shows the message instead.
        if (projectsArrayList.size() == 0) {
            error.setVisibility(View.VISIBLE);
            error.setText("No Projects found within your current location");
            recyclerView.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
        } else {
            error.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Cards scroll sideways in a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        MyBottomAdapter adapter = new MyBottomAdapter(projectsArrayList);

        recyclerView.setAdapter(adapter);

    }


    /**
     * Only Project items get a view type that this adapter creates a holder for.
     */
    class MyBottomAdapter extends RecyclerView.Adapter {
        /**
         * Differs from the default type 0 that super.getItemViewType returns for items that are
         * not Project.
         */
        public static final int BODY_ITEM = 2;
        List<RecyclerViewItem> recyclerViewItems;

        public MyBottomAdapter(List<RecyclerViewItem> recyclerViewItems) {
            this.recyclerViewItems = recyclerViewItems;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder viewHolder;

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view;

            if (viewType == BODY_ITEM) {
                view = inflater.inflate(R.layout.list_item_apartments, parent, false);
                viewHolder = new ProjectHolder(view);
            } else {
                viewHolder = null;
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            final RecyclerViewItem recyclerViewItem = recyclerViewItems.get(position);
            // viewType is already handled by getItemViewType
            if (holder instanceof ProjectHolder) {
                // Both casts hold because ProjectHolder is created only for BODY_ITEM, which
                // getItemViewType gives only to Project items.
                final ProjectHolder projectHolder = (ProjectHolder) holder;
                final Project item = (Project) recyclerViewItem;

                projectHolder.title.setText(item.project_name);
                projectHolder.description.setText(item.projectdescription);
                projectHolder.layout.requestLayout();

                projectHolder.progressBar.bringToFront();

                // With two or more cards each gets a fixed width of 400 pixels, not dp; a single
                // card is given new params that match the parent's width.
                if (recyclerViewItems.size() > 1) {
                    projectHolder.layout.getLayoutParams().width = 400;
                } else {
                    projectHolder.layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                LogCS.i(TAG, "image " + item.project_image);

                // Both callbacks hide the per-card spinner, so it goes away whether the image
                // loads or fails.
                UtilsImage.setImageWithLoaderAndCallback(projectHolder.imageView, -1, projectHolder.progressBar, item.project_image, new UtilsImage.ImageCallback() {
                    @Override
                    public void onSuccess() {
                        projectHolder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        projectHolder.progressBar.setVisibility(View.GONE);
                    }
                });

                projectHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The Project is put in the Intent whole, so Project has to be
                        // Serializable or Parcelable; isAgent is always true from this screen.
                        startActivity(new Intent(getApplicationContext(), ProjectDetailsActivity.class)
                                .putExtra("projectId", item.project_id)
                                .putExtra("project", item)
                                .putExtra("isAgent", true));
                    }
                });

            }
        }

        @Override
        public int getItemViewType(int position) {
            // A position that holds a Project maps to BODY_ITEM; anything else falls back to the
            // default type.
            RecyclerViewItem recyclerViewItem = recyclerViewItems.get(position);
            if (recyclerViewItem instanceof Project) {
                return BODY_ITEM;
            }
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return recyclerViewItems.size();
        }

        public class ProjectHolder extends RecyclerView.ViewHolder {
            TextView title, description;
            ImageView imageView;
            CardView layout;
            ProgressBar progressBar;

            /**
             * Views come from list_item_apartments; the card root with id layout is what
             * onBindViewHolder resizes.
             */
            public ProjectHolder(View view) {
                super(view);
                title = view.findViewById(R.id.title);
                imageView = view.findViewById(R.id.image);
                layout = view.findViewById(R.id.layout);
                description = view.findViewById(R.id.description);
                progressBar = view.findViewById(R.id.progress);
            }
        }

    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Stored first so setProjectsOnMap and the place listener can use the map even if the
        // styling below fails.
        googleMap = map;
        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            this, R.raw.map_style));

            // setMapStyle returns false when the JSON does not parse; the map is still used with
            // its default style.
            if (!success) {
                LogCS.e(TAG, "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            LogCS.e(TAG, "Can't find style. Error: " + e.getMessage());
        }

        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
    }


    /**
     * Clears all earlier markers, fits the camera to the parsed coordinates, and adds one marker
     * per project. LatLngBounds.Builder.build throws IllegalStateException when no point was
     * included, for example when every project has empty or unparsable coordinates; the outer
     * catch then skips the markers and the camera move.
     */
    void setProjectsOnMap(final ArrayList<Project> projects) {

        if (googleMap != null) {

            googleMap.clear();
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.getUiSettings().setMapToolbarEnabled(false);


            if (projects.size() > 0) {
                try {
                    listLatLng = new ArrayList<>();

                    LatLngBounds.Builder builder = new LatLngBounds.Builder();

                    for (int loop = 0; loop < projects.size(); loop++) {
                        Project item = projects.get(loop);

                        double lat, lng;

                        try {
                            // Empty coordinate strings are skipped, and unparsable ones are caught
                            // per project, so a single bad project does not stop the others.
                            if (item.latitude.length() > 0 && item.longitude.length() > 0) {
                                lat = Double.parseDouble(item.latitude);
                                lng = Double.parseDouble(item.longitude);

                                LatLng latLng = new LatLng(lat, lng);
                                builder.include(latLng);

                                latLng = new LatLng(lat, lng);
                                listLatLng.add(latLng);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    LatLngBounds bounds = builder.build();
                    int padding;


                    // setMarkers parses the coordinates again on its own, so a project left out of
                    // the bounds is also left without a marker.
                    setMarkers(googleMap, projects);

                    // newLatLngBounds fits the bounds into a box half the screen's size. For
                    // example, a 1080×1920 screen gives width 540 and height 960, and a padding of
                    // (int)(540 × 0.04) = 21 pixels.
                    int width = getResources().getDisplayMetrics().widthPixels / 2;
                    int height = getResources().getDisplayMetrics().heightPixels / 2;

                    padding = (int) (width * 0.04); // offset from edges of the map
                    // A single project is centered at zoom 15 with no bounds fitting; the return
                    // skips the bounds animation below.
                    if (projects.size() == 1) {
                        padding = (int) (width * 0.20);

                        Project item = projects.get(0);

                        double lat, lng;

                        if (item.latitude.length() > 0 && item.longitude.length() > 0) {
                            lat = Double.parseDouble(item.latitude);
                            lng = Double.parseDouble(item.longitude);

                            LatLng latLng = new LatLng(lat, lng);


                            CameraUpdate updateCamera = CameraUpdateFactory.newLatLngZoom(latLng, 15);
                            googleMap.animateCamera(updateCamera);

                            return;
                        }
                    }

                    // Two or three projects get the wider padding of 20 %, which is 108 pixels for
                    // a width of 540; four or more keep 4 %.
                    if (projects.size() < 4) {
                        padding = (int) (width * 0.20);
                    }

                    LogCS.i(TAG, "width " + width);
                    LogCS.i(TAG, "Padding " + padding);

                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
                    googleMap.animateCamera(cu);

                } catch (NumberFormatException | IllegalStateException e) {
                    e.printStackTrace();
                }
            } else {
                LogCS.i(TAG, "Sorry! array size is 0");
            }

        } else {
            // Reached when the delayed call runs before onMapReady has set googleMap.
            Toast.makeText(getApplicationContext(),
                    "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                    .show();
            LogCS.i(TAG, "Sorry! unable to create maps");
        }
    }

    /**
     * Adds one marker per project, with the icon drawn from the pin drawable and the project name.
     * Each project is in its own try, so a bad coordinate is logged to Crashlytics and only that
     * marker is missing.
     */
    public void setMarkers(GoogleMap googleMap, ArrayList<Project> projects) {

        for (int loop = 0; loop < projects.size(); loop++) {

            try {

                Project item = projects.get(loop);

                double lat = Double.parseDouble(item.latitude);
                double lon = Double.parseDouble(item.longitude);

                // An anchor of 0.5, 0.5 puts the center of the icon, rather than its bottom edge,
                // on the coordinate.
                googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(lat, lon))
                        .anchor(0.5f, 0.5f)
                        .icon(Utils.getMarkerIconFromDrawable(
                                Utils.generateDrawable(ProjectsActivity.this,
                                        R.drawable.projects_map_pin, item.project_name))));
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }
}
