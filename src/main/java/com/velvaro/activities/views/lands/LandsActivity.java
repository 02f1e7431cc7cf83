/*
 * Shows land listings on a Google Map and in a horizontal card list, fetched from a server around
 * the device's last known position or around a place the user picks in a search box. onCreate sets
 * up the image loader, the Places search box, the async map and the land-size filter chips, then
 * starts the first fetch through getMinAndMaxLoc. Fetches in getMainLands and searchLocations post
 * an encrypted JSON request as "cipher:base64RandomString" and decode replies in the same shape. A
 * successful reply refills the shared landArrayList, which then drives both showResultOnMap
 * (markers and camera) and showLands (cards). The field latLng is shared state, seeded from
 * preferences and replaced by "new_location" broadcasts while the receiver is registered between
 * onResume and onDestroy.
 */
package com.velvaro.activities.views.lands;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.api.ResultCallback;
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
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velvaro.R;
import com.velvaro.activities.AgentActivity;
import com.velvaro.adapters.MyAdapter;
import com.velvaro.deprecated.Endpoints;
import com.velvaro.model.HouseUnit;
import com.velvaro.model.Land;
import com.velvaro.model.LatLngBean;
import com.velvaro.model.RecyclerViewItem;
import com.velvaro.services.LocationService;
import com.velvaro.utils.CustomImageDownloader;
import com.velvaro.utils.HttpTasks;
import com.velvaro.utils.LogCS;
import com.velvaro.utils.PrefsManager;
import com.velvaro.utils.RecyclerTouchListener;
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

/**
 * Acts as its own map-ready callback, marker click listener, Status result callback and popup menu
 * listener, so all of these events arrive on this activity instance.
 */
public class LandsActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener,
        ResultCallback<Status>, PopupMenu.OnMenuItemClickListener {

    /**
     * Request code that onActivityResult matches for the enable-location flow; an OK result sets
     * isFirstTime.
     */
    static final int REQUEST_LOCATION = 199;
    int unicode;
    private static final String TAG = "LandsActivity";
    MapFragment mapFragment;
    private GoogleMap map;
    private boolean isMapReady;
    ProgressBar progressBar;
    private MenuItem refreshMenuItem;
    LatLng latLng;
    private LatLng mCenterLatLong;
    public HashMap<Marker, LatLngBean> hashMapMarker = new HashMap<>();
    EditText autoCompleteEdt;
    private boolean hasGPS;
    RecyclerView recyclerView;
    ArrayList<Land> landArrayList;
    ArrayList<LatLng> listLatLng;
    View anchor;
    TextView error, title;

    /**
     * Read by getMinAndMaxLoc as one of the two conditions that allow a fetch; onCreate, onStart,
     * onMapReady and the permission results all set it to true.
     */
    private boolean isFirstTime = false;
    FirebaseAuth mAuth;
    FirebaseUser firebaseUser;
    PrefsManager prefsManager;
    Dialog myDialog;
    ProgressBar popProgressBar;
    LocationService locationService;
    RecyclerView rv_chips;
    MyAdapter myAdapter;
    ArrayList<HouseUnit> listItems;
    /**
     * Label of the chip currently selected; both null and "none" mean no size filter, and "none"
     * is only the starting value set in onCreate.
     */
    String selectedFilter;
    /**
     * Chip labels in display order; each must also be a case in getSelectedFilter, which returns
     * the same text as the server's landsize value.
     */
    String[] landSizes = {"1/8 ACRE", "1/4 ACRE", "1/2 ACRE", "1 ACRE", "MORE THAN 1 ACRE"};
    /**
     * Holds chip names toggled by multiSelect and is handed to the adapter on every change.
     */
    private List<String> selectedIds = new ArrayList<>();
    int retries;
    String action;


    /**
     * Declared request code for place selection; place results here arrive through the
     * autocomplete fragment's listener rather than onActivityResult.
     */
    private static final int REQUEST_SELECT_PLACE = 1000;
    Location markLocation;
    /**
     * Set to false once a place is picked and back to true when the autocomplete reports an error.
     */
    boolean isMyLocation = true;
    String placeName = "";
    /**
     * Request code shared by onActivityResult and onRequestPermissionsResult for the location
     * permission flow.
     */
    private final int REQ_PERMISSION = 999;

    /**
     * Southwest and northeast corners of the rectangle passed to the autocomplete as a location
     * bias, so suggestions inside it are favoured.
     */
    RectangularBounds BOUNDS_KENYA = RectangularBounds.newInstance(
            new LatLng(-02.2801230, 34.864145),
            new LatLng(03.3972200, 41.016489));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lands);

        // Set before the fetch at the end of onCreate so getMinAndMaxLoc lets the first request
        // through.
        isFirstTime = true;
        retries = 0;
        prefsManager = new PrefsManager(this);
        // Starting centre for the map camera and for every land fetch until a location broadcast
        // replaces it.
        latLng = prefsManager.getMyLocation();
        mAuth = FirebaseAuth.getInstance();
        firebaseUser = mAuth.getCurrentUser();
        anchor = findViewById(android.R.id.content);
        progressBar = findViewById(R.id.progressBar);
        landArrayList = new ArrayList<>();
        myDialog = new Dialog(this);
        //get service to retrieve my location
        locationService = new LocationService(this);
        // Starts the location service whose "new_location" broadcasts feed locationReceiver, which
        // updates latLng.
        startService(new Intent(this, LocationService.class));

        Map<String, String> headers = new HashMap<>();
        // Header map attached to every image request through extraForDownloader, so the downloader
        // can send it with each image URL.
        headers.put("Referer", "http://portal.example/app/");

        // display options
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .extraForDownloader(headers)
                .build();

        // Three loader threads, the caching options above as defaults, and the custom downloader
        // that receives the extra header map.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(3)
                .defaultDisplayImageOptions(options)
                .imageDownloader(new CustomImageDownloader(getApplicationContext()))
                .build();
        // The ImageLoader singleton is configured here, before any card in MyBottomAdapter asks it
        // to load an image.
        ImageLoader.getInstance().init(config);

        selectedFilter = "none";

        // The action extra becomes the category passed on by showDetails and is read by setImage,
        // so it stays null when the launching intent does not carry it.
        if (getIntent() != null) {
            action = getIntent().getStringExtra("action");
        }

        // Places must be initialised with the API key before the autocomplete fragment in
        // searchView can query it; the check skips a second initialisation within the same
        // process.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), getResources().getString(R.string.google_maps_key));
        }

        //  location search view
        searchView();
        //init google maps
        initGMaps();
        // chips
        rv_chips = findViewById(R.id.list_chips);
        // Builds the chip row; it must follow the findViewById above because initRvChips uses
        // rv_chips immediately.
        initRvChips();

        // First fetch, centred on the stored location; refresh is true so it runs whatever
        // isFirstTime holds.
        getMinAndMaxLoc(latLng, true);
    }

    /**
     * Fills listItems from landSizes, lays the chips out horizontally and wires touch handling; a
     * tap changes selectedFilter and refetches, a long press only changes the highlight.
     */
    private void initRvChips() {
        listItems = new ArrayList<>();
        rv_chips.setHasFixedSize(true);
        initChips();
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_chips.setLayoutManager(horizontalLayoutManager);
        myAdapter = new MyAdapter(listItems, this);
        rv_chips.setAdapter(myAdapter);
        rv_chips.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), rv_chips, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                // Toggle rule: tapping a chip other than the selected one selects it, tapping the
                // selected one clears the filter to null. Starting from "none", a tap on "1 ACRE"
                // selects "1 ACRE"; a second tap on it sets null.
                if (selectedFilter == null) {
                    selectedFilter = listItems.get(position).getUnit_name();
                } else {
                    if (!selectedFilter.equals(listItems.get(position).getUnit_name())) {
                        selectedFilter = listItems.get(position).getUnit_name();
                    } else {
                        selectedFilter = null;
                    }
                }
                // The adapter needs the new label so it can redraw which chip is highlighted.
                myAdapter.setSelectedItem(selectedFilter);
                // Refetches around latLng with the new filter; getMainLands turns the label into
                // the landsize parameter.
                getMinAndMaxLoc(latLng, true);
            }

            @Override
            public void onLongClick(View view, final int position) {
                // Same toggle as a tap, but no fetch follows, so the lands shown stay those of the
                // previous filter until the next fetch.
                if (selectedFilter == null) {
                    selectedFilter = listItems.get(position).getUnit_name();
                } else {
                    if (!selectedFilter.equals(listItems.get(position).getUnit_name())) {
                        selectedFilter = listItems.get(position).getUnit_name();
                    } else {
                        selectedFilter = null;
                    }
                }
                myAdapter.setSelectedItem(selectedFilter);
            }
        }));
    }

    /**
     * Rebuilds listItems from landSizes, one HouseUnit per label, clearing first so repeated calls
     * do not duplicate chips.
     */
    private void initChips() {
        String[] _itemsList = landSizes;
        listItems.clear();
        for (String _item : _itemsList) {
            HouseUnit item = new HouseUnit();
            item.setUnit_name(_item);
            listItems.add(item);
        }
    }


    /**
     * Fills the bottom card list from lands, which both fetch callbacks build from landArrayList;
     * with an empty list it hides the list and title and shows the "No lands found" message
     * instead.
     */
    private void showLands(ArrayList<RecyclerViewItem> lands) {

        recyclerView = findViewById(R.id.list);
        error = findViewById(R.id.error);
        title = findViewById(R.id.title);
        title.setText("Available Lands");

        LogCS.i(TAG, "show lands");
        if (lands.size() == 0) {
            LogCS.i(TAG, "No land");
            error.setVisibility(View.VISIBLE);
            error.setText("No lands found within the search location");
            recyclerView.setVisibility(View.GONE);
            title.setVisibility(View.GONE);

        } else {
            error.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            // A new horizontal layout manager and adapter are set on every call, so each fetch
            // replaces the whole list.
            LinearLayoutManager layoutManager = new LinearLayoutManager(LandsActivity.this);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);

            MyBottomAdapter adapter = new MyBottomAdapter(lands);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Card adapter for the bottom list; every element handed in by showLands is a Land, which
     * getItemViewType maps to BODY_ITEM.
     */
    class MyBottomAdapter extends RecyclerView.Adapter {
        public static final int BODY_ITEM = 2;
        List<RecyclerViewItem> recyclerViewItems;

        public MyBottomAdapter(List<RecyclerViewItem> recyclerViewItems) {
            this.recyclerViewItems = recyclerViewItems;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());


            // Only BODY_ITEM gets a holder, inflated from the card layout shared with apartments.
            if (viewType == BODY_ITEM) {
                View v = inflater.inflate(R.layout.list_item_apartments, parent, false);
                holder = new LandHolder(v);
                return holder;
            }
            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RecyclerViewItem recyclerViewItem = recyclerViewItems.get(position);

            if (holder instanceof LandHolder) {
                LandHolder landHolder = (LandHolder) holder;
                Land land = (Land) recyclerViewItem;

                landHolder.title.setText(land.landNumber);
                landHolder.description.setText(land.location);

                landHolder.layout.requestLayout();
                // With more than one land each card is fixed at 400 pixels wide so the row
                // scrolls; a single land gets a card spanning the full width.
                if (recyclerViewItems.size() > 1) {
                    landHolder.layout.getLayoutParams().width = 400;
                } else {
                    landHolder.layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                // Keeps the spinner drawn above the image until the load callback hides it on
                // success or error.
                landHolder.progressBar.bringToFront();
                // The image URL is the server's image path prefix plus land.landImage, so a land
                // with no image name asks for the bare prefix and falls to the error callback.
                UtilsImage.setImageWithLoaderAndCallback(landHolder.imageView,
                        R.drawable.ic_image_placeholder, landHolder.progressBar,
                        "http://portal.example/scriptcase/file/img/" + land.landImage,
                        new UtilsImage.ImageCallback() {
                            @Override
                            public void onSuccess() {
                                landHolder.progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                landHolder.progressBar.setVisibility(View.GONE);
                            }
                        });

                // Tapping a card opens the plots screen for that land; request code 300 makes
                // onActivityResult refetch the lands when that screen returns.
                landHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogCS.i(TAG, "got to plots");
                        Intent plotsIntent = new Intent(getApplicationContext(), ClientPlotsActivity.class);
                        plotsIntent.putExtra("lands", land);
                        startActivityForResult(plotsIntent, 300);
                    }
                });
            }
        }

        /**
         * Land entries map to BODY_ITEM; anything else falls back to the default type, for which
         * onCreateViewHolder creates no holder.
         */
        @Override
        public int getItemViewType(int position) {

            if (recyclerViewItems.get(position) instanceof Land) {
                return BODY_ITEM;
            }
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return recyclerViewItems.size();
        }

        /**
         * Caches the card's views once per holder so binding does not search the view tree again.
         */
        public class LandHolder extends RecyclerView.ViewHolder {
            TextView title, description;
            ImageView imageView;
            CardView layout;
            ProgressBar progressBar;


            public LandHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.title);
                imageView = itemView.findViewById(R.id.image);
                layout = itemView.findViewById(R.id.layout);
                description = itemView.findViewById(R.id.description);
                progressBar = itemView.findViewById(R.id.progress);
            }
        }
    }

    /**
     * Adds one marker per land at its parsed latitude and longitude, centred on the point and
     * drawn from the lands pin labelled with the land number.
     */
    public void setMarkers(GoogleMap map, ArrayList<Land> lands) {
        for (int i = 0; i < lands.size(); i++) {
            try {
                Land land = lands.get(i);
                map.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(land.latitude),
                                Double.parseDouble(land.longitude)))
                        .anchor(.5f, .5f)
                        .icon(Utils.getMarkerIconFromDrawable(Utils.generateDrawable(LandsActivity.this,
                                R.drawable.ic_lands_pin, land.landNumber)))
                );
            } catch (Exception ex) {
                // A land whose coordinates do not parse is reported to Crashlytics and skipped, so
                // the rest still get markers.
                Crashlytics.logException(ex);
            }
        }
    }

    /**
     * Configures the Places autocomplete fragment to return id, name and coordinates, limited to
     * country code "ke" and biased to BOUNDS_KENYA; a picked place triggers both a box fetch and a
     * name search.
     */
    private void searchView() {
        final AutocompleteSupportFragment autocompleteFragment = (AutocompleteSupportFragment)
                getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);
        autocompleteFragment.setPlaceFields(Arrays.asList(
                Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG));
        autocompleteFragment.setHint("Search");
        autocompleteFragment.setCountry("ke");
        autocompleteFragment.setLocationBias(BOUNDS_KENYA);

        // Reaches into the fragment's own search field to restyle its text colour and size; the
        // fragment's view must already exist, which holds once setContentView has inflated the
        // layout.
        autoCompleteEdt = autocompleteFragment.getView().findViewById(R.id.places_autocomplete_search_input);
        autoCompleteEdt.setTextColor(ContextCompat.getColor(LandsActivity.this, R.color.secondary_text));
        autoCompleteEdt.setTextSize(14);

        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(@NonNull Place place) {

                // Stored so showResultOnMap can include the searched place in the camera bounds
                // when isSearch is true.
                mCenterLatLong = place.getLatLng();

                placeName = place.getName();
                isMyLocation = false;

                // Fetches lands in a box around the picked place; getMainLands still sends the
                // field latLng as its latitude and longitude.
                markerLocation(mCenterLatLong);
                String Request_URL = Endpoints.APARTMENTS_URL;

                // Second request, by place name and centre, whose results replace the list and
                // markers again when they arrive.
                searchLocations(placeName, mCenterLatLong);
            }

            @Override
            public void onError(@NonNull Status status) {
                // On a search error the centre is dropped and later camera fitting goes back to
                // the device location.
                mCenterLatLong = null;
                isMyLocation = true;
            }
        });
    }

    /**
     * The map loads asynchronously; onMapReady stores it, and until then map is null and
     * showResultOnMap only shows a toast.
     */
    private void initGMaps() {
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // From here on fetch results can draw on the map; the listener routes marker taps to
        // onMarkerClick.
        this.map = googleMap;
        this.map.setOnMarkerClickListener(this);
        isFirstTime = true;
        this.map.getUiSettings().setMapToolbarEnabled(false);
        // Opens on the stored location at zoom 14, before any lands are fitted into view.
        LatLng place = latLng;
        float zoom = 14;
        final CameraUpdate update = CameraUpdateFactory.newLatLngZoom(place, zoom);
        this.map.animateCamera(update);
        // Applies the raw map_style resource; a false return or a missing resource is only logged
        // and the default style stays.
        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            boolean success = this.map.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            LandsActivity.this, R.raw.map_style));

            if (!success) {
                LogCS.e(TAG, "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            LogCS.e(TAG, "Can't find style. Error: " + e.getMessage());
        }
    }

    /**
     * Derives a bounding box around the given point and fetches lands in it. Every caller passes
     * refresh true, so the fetch always runs.
     */
    private void getMinAndMaxLoc(LatLng latLng, boolean refresh) {

        LatLng min = getMinLoc(latLng);
        LatLng max = getMaxLoc(latLng);

        String request_url = Endpoints.LANDS_URL;
        if (isFirstTime || refresh) {
            getMainLands(min, max);
        }
    }

    /**
     * Returns the northeast corner of the box: the constant, read as radians, is converted to
     * degrees and added to longitude, and the same value divided by cos(latitude) is added to
     * latitude.
     */
    private LatLng getMaxLoc(LatLng location) {
        double radius = 0.0001569612305760477;
        double lon0 = location.longitude;
        double lat0 = location.latitude;

        // Angular displacement in radians
        double latOffset = radius;
        double lonOffset = radius;

        // Position, decimal degrees
        double lat = lat0 + Math.toDegrees(lonOffset / Math.cos(Math.toRadians(lat0)));
        double lon = lon0 + Math.toDegrees(latOffset);
        return new LatLng(lat, lon);
    }

    /**
     * Mirror of getMaxLoc giving the southwest corner; the two corners are the same distance
     * either side of the point.
     */
    private LatLng getMinLoc(LatLng location) {
        double radius = 0.0001569612305760477;
        double lon0 = location.longitude;
        double lat0 = location.latitude;

        // Angular displacement in radians
        double latOffset = radius;
        double lonOffset = radius;

        // Position, decimal degrees
        double lat = lat0 - Math.toDegrees(lonOffset / Math.cos(Math.toRadians(lat0)));
        double lon = lon0 - Math.toDegrees(latOffset);
        return new LatLng(lat, lon);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        LogCS.i(TAG, "position: " + marker.getPosition());
        LogCS.i(TAG, "id: " + marker.getId());
        LogCS.i(TAG, "title: " + marker.getTitle());
        LogCS.i(TAG, "Snippet: " + marker.getSnippet());

        // Returning false lets the map apply its default marker tap behaviour after the logging.
        return false;
    }

    /**
     * Copies the land fields from extras into a new bundle, adds the slideshow flag and category,
     * and opens AgentActivity; with null extras nothing happens.
     */
    private void showDetails(Bundle extras) {

        if (extras != null) {
            String title = extras.getString("title");


            Bundle data = new Bundle();
            data.putString("slideshow", "gotToSlide");
            data.putString("category", action);
            data.putString("title", title);
            data.putString("ownername", extras.getString("ownername"));
            data.putString("ownerphone", extras.getString("ownerphone"));
            data.putString("owneremail", extras.getString("owneremail"));
            data.putString("landid", extras.getString("landid"));
            data.putString("landnumber", extras.getString("landnumber"));
            data.putString("landdescription", extras.getString("landdescription"));
            data.putString("leaseorsale", extras.getString("leaseorsale"));
            data.putString("landuse", extras.getString("landuse"));
            data.putString("encumberances", extras.getString("encumberances"));
            data.putString("amount", extras.getString("amount"));
            data.putString("status", extras.getString("status"));
            data.putString("latitude", extras.getString("latitude"));
            data.putString("longitude", extras.getString("longitude"));


            Intent mIntent = new Intent(LandsActivity.this, AgentActivity.class);
            mIntent.putExtras(data);
            startActivity(mIntent);
        }
    }

    /**
     * Shows an image in a dialog: the spinner is looked up in the dialog once and then reused on
     * later calls.
     */
    private void setImage(Dialog myDialog, String urlImage, ImageView imageView) {

        if (popProgressBar == null) {
            popProgressBar = myDialog.findViewById(R.id.pop_img_progress);
        }

        popProgressBar.setVisibility(View.VISIBLE);

        // Only a non-null, non-empty URL other than "none" is loaded; anything else clears the
        // image and shows the placeholder as background.
        if (urlImage != null && !urlImage.equals("none") && !urlImage.equals("")) {
            UtilsImage.setImageWithLoaderAndCallback(imageView, R.drawable.ic_image_placeholder,
                    null,
                    urlImage,
                    new UtilsImage.ImageCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                        }
                    });
        } else {
            // Reads action, which onCreate fills from the intent extra; both branches set the same
            // placeholder.
            if (action.equals("lands")) {
                imageView.setImageDrawable(null);
                imageView.setBackgroundResource(R.drawable.ic_image_placeholder);
            } else {
                imageView.setImageDrawable(null);
                imageView.setBackgroundResource(R.drawable.ic_image_placeholder);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return false;
        }
    }

    /**
     * Dispatches results of screens started from here: permission and location-enable flows, the
     * plots screen, and request code 1234, which is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A cancelled result is ignored; OK sets isFirstTime, any other code shows a toast.
            case REQ_PERMISSION:
                if (resultCode != RESULT_CANCELED) {
                    if (resultCode == RESULT_OK) {
                        isFirstTime = true;
                    } else {
                        Toast.makeText(LandsActivity.this, "Error trying to grant location permission",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Return from ClientPlotsActivity; lands are refetched around latLng whatever result
            // code it sent back.
            case 300:
                LogCS.i(TAG, "Reload lands");
                getMinAndMaxLoc(latLng, true);
                break;
            case REQUEST_LOCATION:
                if (resultCode != RESULT_CANCELED) {
                    if (resultCode == RESULT_OK) {
                        unicode = 0x1F60A;
                        isFirstTime = true;
                    } else {
                        Toast.makeText(LandsActivity.this, "Error trying to enable location",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 1234:
                if (resultCode == RESULT_OK) {
                    Log.i("onActivityResult", "Request code is 1234");
                }
                break;
        }

    }

    /**
     * Only the first grant result is checked; when granted, isFirstTime is set so the next
     * getMinAndMaxLoc call is allowed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case REQ_PERMISSION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    unicode = 0x1F60A;
                    isFirstTime = true;
                }
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.w(TAG, "onPause()");
    }

    /**
     * A picked place is turned into a box fetch centred on that place.
     */
    private void markerLocation(LatLng latLng) {
        getMinAndMaxLoc(latLng, true);
    }

    /**
     * Status callback that only logs the status it receives.
     */
    @Override
    public void onResult(@NonNull Status status) {
        Log.i(TAG, "onResult: " + status);
        status.isSuccess();
    }

    /**
     * Builds the box request, encrypts it, posts it, and on reply decodes, parses and redraws. The
     * apicall chooses an unfiltered or filtered query; the same request always carries the field
     * latLng as centre and min and max as the box.
     */
    private void getMainLands(LatLng min, LatLng max) {

        Map<String, String> params = new HashMap<>();
        // Null and "none" both mean unfiltered; any other label adds a landsize value from
        // getSelectedFilter.
        if (selectedFilter == null || selectedFilter.equals("none")) {
            params.put("apicall", "maps_get_main_lands");
        } else {
            params.put("landsize", getSelectedFilter(selectedFilter));
            params.put("apicall", "maps_get_lands_filtered");
        }

        params.put("latitude", String.valueOf(latLng.latitude));
        params.put("longitude", String.valueOf(latLng.longitude));
        params.put("minLat", String.valueOf(min.latitude));
        params.put("minLon", String.valueOf(min.longitude));
        params.put("maxLat", String.valueOf(max.latitude));
        params.put("maxLon", String.valueOf(max.longitude));
        // The stored session travels inside the encrypted body with every request.
        params.put("session", prefsManager.getSession());

        Gson gson = new GsonBuilder().create();

        // The body is the params map as JSON, encrypted with a key derived from a fresh random
        // string; that string is Base64 encoded and sent with the cipher text so the other side
        // can derive the same key.
        String json = gson.toJson(params); //converts hashmap to json string
        String randomString = Utils.getRandomString();  //generates random string used as key
        String encryptionKey = Utils.getRandomKeyString(randomString); //generates encrpyption key
        String encodedRandomString = Base64.encodeToString(randomString.getBytes(), Base64.DEFAULT);

        try {
            String encryptedData = null;
            encryptedData = Utils._encrypt(json, encryptionKey);
            byte[] kk = Base64.decode(encodedRandomString, Base64.DEFAULT);

            String encrKey2 = new String(kk);

            // Wire format is cipher text, a colon, then the Base64 random string; replies use the
            // same shape.
            String postData = encryptedData + ":" + encodedRandomString;
            progressBar.setVisibility(View.VISIBLE);
            // The spinner is shown before posting and hidden first thing in the reply callback.
            HttpTasks.getLands(getApplicationContext(), postData, new HttpTasks.HttpResponseListener() {
                @Override
                public void onHttpResponse(String response) {
                    progressBar.setVisibility(View.GONE);
                    String decryptedData;
                    try {
                        // A reply that parses as plain JSON is treated as an error object: its
                        // message is shown in a dialog and in the error view and decoding stops.
                        if (Tools.isJSONValid(response)) {
                            JSONObject obj = new JSONObject(response);
                            Utils.showError(LandsActivity.this, obj.getString("message"));
                            error = findViewById(R.id.error);
                            error.setVisibility(View.VISIBLE);
                            error.setText(new JSONObject(response).getString("message"));
                            return;
                        }

                        progressBar.setVisibility(View.GONE);
                        LogCS.i(TAG, "Response " + response);
                        // Splits the reply on ":" into cipher text and Base64 random string; the
                        // key is derived from the decoded string the same way as for the request.
                        String[] responseParts = response.split(":");

                        String encryptedResponse = responseParts[0];
                        byte[] randomBytes = android.util.Base64.decode(responseParts[1],
                                android.util.Base64.DEFAULT);

                        // Any failure to split, decode or decrypt is caught and ends the callback
                        // without changing the screen.
                        String responseKey = Utils.getRandomKeyString(new String(randomBytes));
                        try {
                            decryptedData = Utils._decrypt(encryptedResponse, responseKey);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return;
                        }
                    } catch (Exception ex) {
                        LogCS.i(TAG, Log.getStackTraceString(ex));
                        return;
                    }
                    try {
                        int len;
                        if (decryptedData != null && decryptedData.length() > 0) {
                            len = decryptedData.lastIndexOf("}");
                            if (len != -1) {
                                decryptedData.substring(0, len);
                            }
                        }
                        // keep the payload up to its last closing brace
                        len = decryptedData.lastIndexOf("}");
                        // Cutting at the last "}" and appending one drops anything after it, for
                        // example "{...}xx" becomes "{...}". With no "}" at all the substring
                        // throws and the outer catch only prints it.
                        decryptedData = decryptedData.substring(0, len);
                        decryptedData = decryptedData.concat("}");
                        if (decryptedData != null && decryptedData.length() > 0) {
                            JSONObject jObj = new JSONObject(decryptedData);

                            String msg = jObj.getString("message");
                            // The message field selects the outcome: success, relogin, invalid api
                            // call or unauthorised; any other message leaves the screen unchanged.
                            if (msg.equals("success")) {
                                JSONArray jsonArray = jObj.getJSONArray("lands");
                                LogCS.i(TAG, jsonArray.toString());
                                if (jsonArray.length() > 0) {
                                    // Results replace landArrayList only when at least one land
                                    // came back, so the list is not cleared for an empty reply.
                                    landArrayList.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject landObject = jsonArray.getJSONObject(i);
                                        Gson gson = new Gson();
                                        Land land = gson.fromJson(landObject.toString(), Land.class);
                                        LogCS.i(TAG, land.landNumber+"\tNo \t"+land.careTakerPhone);
                                        landArrayList.add(land);
                                    }

                                    ArrayList<RecyclerViewItem> lands = new ArrayList<>();
                                    lands.addAll(landArrayList);

                                    // Map and cards are both fed from landArrayList; false means
                                    // the camera fits only the lands, not a searched place.
                                    showResultOnMap(landArrayList, false);
                                    showLands(lands);
                                } else {
                                    // No lands: markers are cleared and showLands receives an
                                    // empty list, which already shows the empty message; the lines
                                    // after it set the same views again.
                                    if (map != null) {
                                        map.clear();
                                    }
                                    showLands(new ArrayList<RecyclerViewItem>());
                                    error.setVisibility(View.VISIBLE);
                                    error.setText("No lands found within the search location");
                                    recyclerView.setVisibility(View.GONE);
                                    title.setVisibility(View.GONE);
                                }
                            } else if (msg.equals("relogin")) {
                                    /*
                                    force user to logOut
                                     */
                                mAuth.signOut();
                                // Signs out of Firebase first, then hands the stored preferences
                                // to the app's logout routine.
                                Utils.logOut(LandsActivity.this, prefsManager);
                            } else if (msg.equals("invalid api call")) {
                                Toast.makeText(getApplicationContext(), "Error retrieving properties", Toast.LENGTH_SHORT).show();
                            } else if (msg.equals("unauthorised")) {
                                // An unauthorised reply drops the stored admin flag and closes
                                // this screen.
                                Toast.makeText(getApplicationContext(), "You're not an authorised agent", Toast.LENGTH_SHORT).show();
                                prefsManager.setIsAdmin(false);
                                finish();
                            }

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Searches lands by place name and centre with the same encrypted format as getMainLands;
     * results replace landArrayList and the camera includes the searched place.
     */
    private void searchLocations(String location, LatLng center) {
        progressBar.setVisibility(View.VISIBLE);

        Map<String, String> params = new HashMap<>();
        params.put("apicall", "maps_lands_get_locations");
        params.put("latitude", String.valueOf(center.latitude));
        params.put("longitude", String.valueOf(center.longitude));
        params.put("session", prefsManager.getSession());

        params.put("location", location);

        Gson gson = new GsonBuilder().create();

        String json = gson.toJson(params); //converts hashmap to json string
        String randomString = Utils.getRandomString();  //generates random string used as key
        String encryptionKey = Utils.getRandomKeyString(randomString); //generates encrpyption key
        String encodedRandomString = Base64.encodeToString(randomString.getBytes(), Base64.DEFAULT);

        try {
            String encryptedData = null;
            String decryptedData = null;

            encryptedData = Utils._encrypt(json, encryptionKey);
            byte[] kk = Base64.decode(encodedRandomString, Base64.DEFAULT);
            String encrKey2 = new String(kk);

            String checkKey = Utils.getRandomKeyString(encrKey2);

            decryptedData = Utils._decrypt(encryptedData, checkKey);
            // Same "cipher:base64RandomString" body as getMainLands, posted through the search
            // endpoint instead.
            String postData = encryptedData + ":" + encodedRandomString;
            HttpTasks.searchLand(LandsActivity.this, postData, new HttpTasks.HttpResponseListener() {
                @Override
                public void onHttpResponse(String response) {
                    progressBar.setVisibility(View.GONE);
                    // Plain JSON is an error reply: the message is shown and the list and title
                    // hidden. These views are assigned in showLands, so they exist only after a
                    // list has been shown once.
                    if (Tools.isJSONValid(response)) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            Utils.showError(LandsActivity.this, obj.getString("message"));
                            recyclerView.setVisibility(View.GONE);
                            error.setVisibility(View.VISIBLE);
                            title.setVisibility(View.GONE);
                            error.setText(new JSONObject(response).getString("message"));
                        } catch (Exception ex) {
                            LogCS.i(TAG, Log.getStackTraceString(ex));
                        }
                        return;
                    }

                    ArrayList<Land> nearestApartmentArrayList = new ArrayList<>();

                    try {
                        String[] responseParts = response.split(":");
                        String encryptedResponse = responseParts[0];
                        byte[] randomBytes = Base64.decode(responseParts[1], Base64.DEFAULT);
                        // The random string is read back as UTF-8 before deriving the reply key.
                        String responseRandomString = new String(randomBytes, "UTF-8");
                        String responseKey = Utils.getRandomKeyString(responseRandomString);
                        String resultData = Utils._decrypt(encryptedResponse, responseKey);

                        int len;
                        if (resultData != null && resultData.length() > 0) {
                            len = resultData.lastIndexOf("}");
                            if (len != -1) {
                                resultData.substring(0, len);
                            }
                        }

                        // keep the payload up to its last closing brace
                        len = resultData.lastIndexOf("}");
                        // Trims the decrypted text to its last "}" and closes it again, as in
                        // getMainLands.
                        resultData = resultData.substring(0, len);
                        resultData = resultData.concat("}");
                        JSONObject jsonObject = new JSONObject(resultData);
                        if (jsonObject.getString("message") != null) {
                            jsonObject.getString("message");
                            if (jsonObject.getString("message").equals("success")) {
                                LogCS.i(TAG, jsonObject.toString());

                                JSONArray landsArray = jsonObject.getJSONArray("lands");

                                // Unlike getMainLands, the list is cleared even when the lands
                                // array is empty, so an empty success reply leaves no markers or
                                // cards and showLands shows its empty message.
                                landArrayList.clear();
                                for (int i = 0; i < landsArray.length(); i++) {
                                    JSONObject landObject = landsArray.getJSONObject(i);
                                    LogCS.i(TAG, landObject.toString());
                                    Gson gson = new Gson();
                                    Land land = gson.fromJson(landObject.toString(), Land.class);
                                    landArrayList.add(land);
                                }

                                ArrayList<RecyclerViewItem> lands = new ArrayList<>();
                                lands.addAll(landArrayList);

                                // true adds mCenterLatLong to the bounds, so the searched place
                                // stays in view with its results.
                                showResultOnMap(landArrayList, true);
                                showLands(lands);

                            } else if (jsonObject.getString("message").equals("relogin")) {
                                mAuth.signOut();
                                Utils.logOut(LandsActivity.this, prefsManager);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogCS.i(TAG, Log.getStackTraceString(e));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Clears the map, turns on the my-location layer when both location permissions are held, then
     * adds markers and moves the camera to fit the lands, or the lands plus the searched place
     * when isSearch is true.
     */
    void showResultOnMap(ArrayList<Land> lands, boolean isSearch) {

        if (map != null) {
            map.clear();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                map.setMyLocationEnabled(true);
                map.getUiSettings().setMyLocationButtonEnabled(true);
            }
            try {

                // listLatLng is rebuilt on each call and collects only lands whose coordinates
                // parse.
                listLatLng = new ArrayList<>();
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (int i = 0; i < lands.size(); i++) {
                    Land land = lands.get(i);
                    try {
                        // Lands with empty or unparsable coordinates are left out of the bounds; a
                        // parse error is logged and the loop continues.
                        if (land.latitude.length() > 0 && land.longitude.length() > 0) {
                            double lat = Double.parseDouble(land.latitude);
                            double lng = Double.parseDouble(land.longitude);
                            LogCS.i(TAG, lat + "," + lng);
                            builder.include(new LatLng(lat, lng));
                            LatLng latLng = new LatLng(lat, lng);
                            listLatLng.add(latLng);
                        }
                    } catch (NumberFormatException ex) {
                        LogCS.i(TAG, Log.getStackTraceString(ex));
                    }
                }
                // Including the searched centre means the bounds are never empty after a search,
                // even with no lands.
                if (isSearch) {
                    builder.include(mCenterLatLong);
                }

                // With no points included, building the bounds throws, the outer catch logs it,
                // and no markers are added.
                LatLngBounds bounds = builder.build();

                setMarkers(map, lands);
                // The fit area is half the screen in each direction. On a 1080-pixel-wide screen
                // width is 540 and padding starts at 5%, 27 pixels.
                int width = getResources().getDisplayMetrics().widthPixels / 2;
                int height = getResources().getDisplayMetrics().heightPixels / 2;

                double paddingPercent = 0.05;
                int paddingPixel = (int) (width * paddingPercent);

                // One land with coordinates skips bounds fitting and zooms straight to it at level
                // 15, since a box around one point has no size.
                if (lands.size() == 1) {
                    paddingPercent = 0.2;
                    paddingPixel = (int) (width * paddingPercent);
                    Land land = lands.get(0);
                    if (land.latitude.length() > 0 && land.longitude.length() > 0) {
                        double lat = Double.parseDouble(land.latitude);
                        double lng = Double.parseDouble(land.longitude);
                        final CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15);
                        map.animateCamera(update);
                        return;
                    }
                }

                // Fewer than four lands get 20% padding so markers sit away from the edges: 540 ×
                // 0.2 gives 108 pixels.
                if (lands.size() < 4) {
                    paddingPercent = 0.2;
                    paddingPixel = (int) (width * paddingPercent);
                }

                // Fits the bounds into the width-by-height area with the chosen padding.
                final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(
                        bounds, width, height, paddingPixel);

                map.animateCamera(cu);

            } catch (Exception ex) {
                LogCS.i(TAG, Log.getStackTraceString(ex));
            }
        } else {
            // Shown when a fetch returns before onMapReady has stored the map.
            Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every return to the foreground marks the next getMinAndMaxLoc call as a first load.
        isFirstTime = true;
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Toggles a chip name in selectedIds and pushes the list to the adapter; when the list ends up
     * empty it is replaced by a fresh one.
     */
    private void multiSelect(int position) {
        HouseUnit data = myAdapter.getUnit(position);

        if (data != null) {
            if (selectedIds.contains(data.getUnit_name()))
                selectedIds.remove(data.getUnit_name());
            else
                selectedIds.add(data.getUnit_name());

            if (selectedIds.size() <= 0)
                nullifyMultiSelect();
            myAdapter.setSelectedIds(selectedIds);
        }
    }

    /**
     * Swaps in a new empty list instead of clearing, so the adapter receives a different list
     * object.
     */
    private void nullifyMultiSelect() {
        selectedIds = new ArrayList<>();
        myAdapter.setSelectedIds(selectedIds);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the location receiver that onResume registers.
        unregisterReceiver(locationReceiver);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Delegates to the base class's onOptionsItemSelected, so popup items do not reach the
        // home handling above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps a chip label to the server's landsize value; land and apartment labels both appear, a
     * null label gives "" and an unknown label gives null.
     */
    private String getSelectedFilter(String selectedFilter) {
        if (selectedFilter == null) {
            return "";
        } else {
            switch (selectedFilter) {
                case "Single RM":
                    return "SINGLE";
                case "Bedsitter":
                    return "BEDSITTER";
                case "1 Bed RM":
                    return "1 BEDROOM";
                case "2 Bed RM":
                    return "2 BEDROOM";
                case "3 Bed RM":
                    return "3 BEDROOM";
                case "4 Bed RM":
                    return "4 BEDROOM";
                case "5 Bed RM":
                    return "5 BEDROOM";
                case "6 Bed RM":
                    return "6 BEDROOM";
                case "7 Bed RM":
                    return "7 BEDROOM";
                case "8 Bed RM":
                    return "8 BEDROOM";
                case "9 Bed RM":
                    return "9 BEDROOM";
                case "10 Bed RM":
                    return "10 BEDROOM";
                case "OFFICE SPACE":
                    return "OFFICE SPACE";
                case "WAREHOUSE":
                    return "WAREHOUSE";
                case "SINGLE 2 SHARING":
                    return "SINGLE 2 SHARING";
                case "SINGLE 3 SHARING":
                    return "SINGLE 3 SHARING";
                case "BEDSITTER 2 SHARING":
                    return "BEDSITTER 2 SHARING";
                case "1/8 ACRE":
                    return "1/8 ACRE";
                case "1/4 ACRE":
                    return "1/4 ACRE";
                case "1/2 ACRE":
                    return "1/2 ACRE";
                case "1 ACRE":
                    return "1 ACRE";
                case "MORE THAN 1 ACRE":
                    return "MORE THAN 1 ACRE";
                default:
                    return null;
            }
        }
    }

    /**
     * Listens for "new_location" broadcasts from the location service and, when a latitude extra
     * is present, replaces latLng, which the next fetch and the plots-return refresh use; it does
     * not start a fetch itself.
     */
    BroadcastReceiver locationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            registerReceiver(locationReceiver, new IntentFilter("new_location"));
            if (intent.hasExtra("latitude")) {
                try {
                    // A missing longitude extra defaults to 0, paired with the broadcast latitude.
                    LatLng newLatLng = new LatLng(intent.getDoubleExtra("latitude", 0),
                            intent.getDoubleExtra("longitude", 0));
                    Location location = new Location("");
                    location.setLatitude(newLatLng.latitude);
                    location.setLongitude(newLatLng.longitude);
                    latLng = newLatLng;
                } catch (Exception e) {
                    LogCS.i(TAG, Log.getStackTraceString(e));
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registered each time the activity resumes, so location updates reach latLng only while
        // it is in the foreground.
        registerReceiver(locationReceiver, new IntentFilter("new_location"));
    }
}
