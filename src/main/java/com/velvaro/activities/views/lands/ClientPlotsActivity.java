/*
 * Shows the plots that belong to one land passed in through the intent, fetched from the server
 * with an encrypted request and laid out in a two-column grid. onCreate reads the land, fills the
 * request map (first page, land id, session) and calls getPlots. getPlots JSON-encodes the map,
 * encrypts it with a key derived from a fresh random seed, and sends the cipher text and the
 * Base64 seed joined by ":". A reply that is plain JSON is shown as an error; any other reply is
 * decrypted the same way and its plots are handed to the nested adapter, which draws plot cards
 * that open PlotActivity and image sliders that auto-advance on a shared Handler.
 */
package com.velvaro.activities.views.lands;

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
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velvaro.R;
import com.velvaro.adapters.ImageSlideAdapter;
import com.velvaro.model.ImageFile;
import com.velvaro.model.Land;
import com.velvaro.model.RecyclerViewItem;
import com.velvaro.slideshow.PageIndicator;
import com.velvaro.utils.Constants;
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

public class ClientPlotsActivity extends AppCompatActivity {
    private static String TAG = "ClientPlotsActivity";
    /**
     * Backing list given to MyAdapter; the class of each item (Land or ImageFile) decides which
     * row layout it gets.
     */
    ArrayList<RecyclerViewItem> recyclerViewItems = new ArrayList<>();
    Button retry;
    LinearLayout errorLayout;
    TextView error;
    RecyclerView recyclerView;
    PrefsManager prefsManager;
    ProgressBar progressBar;
    /**
     * Request parameters built once in onCreate; the retry button resends this same map unchanged.
     */
    HashMap<String, String> hashMap = new HashMap<>();
    String filter;
    MyAdapter adapter;
    /**
     * Parent land from the "lands" extra: its id keys the request, its number becomes the title,
     * and its payment and caretaker fields are copied onto every plot.
     */
    Land land;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts as back; returning false for other items lets the framework
        // keep handling them.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_plots);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = findViewById(R.id.progress);
        recyclerView = findViewById(R.id.recycler_view);
        errorLayout = findViewById(R.id.error_layout);
        error = findViewById(R.id.error);
        retry = findViewById(R.id.retry);

        prefsManager = new PrefsManager(ClientPlotsActivity.this);
        // The caller passes the selected land as a Parcelable under "lands"; land is read right
        // below, so this extra is expected.
        if (getIntent().hasExtra("lands")) {
            land = getIntent().getParcelableExtra("lands");
        }

        setTitle(land.landNumber);

        // Hides the error panel and wires the retry button before the first request goes out.
        showError(false, "");
        hashMap.put("apicall", "maps_get_plots");
        // Only the first page is asked for: offset 0 with at most 10 rows; no later page is
        // requested here.
        hashMap.put("offset", "0");
        hashMap.put("limit", "10");
        hashMap.put("landid", land.landId);
        hashMap.put("session", prefsManager.getSession());

        getPlots(hashMap);
    }

    /**
     * Re-attaches the retry listener on each call, so retry always hides the panel and resends the
     * field hashMap; when show is false the message text is cleared.
     */
    private void showError(boolean show, String message) {
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showError(false, "");
                getPlots(hashMap);
            }
        });
        errorLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        error.setText(show ? message : "");
    }

    /**
     * The spinner shown here is hidden at the start of the response callback; the parameter
     * shadows the field but every caller passes that same field.
     */
    private void getPlots(HashMap<String, String> hashMap) {
        progressBar.setVisibility(View.VISIBLE);
        Gson gson = new GsonBuilder().create();
        String jsonString = gson.toJson(hashMap);

        // The key is derived from the random seed, and it is the seed, Base64-encoded, that
        // travels with the cipher text rather than the key.
        String randomString = Utils.getRandomString();
        String encryptionKey = Utils.getRandomKeyString(randomString);
        String encodedRandomString = Base64.encodeToString(randomString.getBytes(), Base64.DEFAULT);

        try {
            String encryptedData = Utils._encrypt(jsonString, encryptionKey);
            byte[] randArray = Base64.decode(encodedRandomString, Base64.DEFAULT);
            Utils.getRandomKeyString(new String(randArray));

            // Payload format is "<cipher text>:<Base64 seed>"; Base64.DEFAULT wraps lines and ends
            // with a newline, which is part of the seed text sent.
            HttpTasks.getPlots(ClientPlotsActivity.this, encryptedData + ":" + encodedRandomString,
                    new HttpTasks.HttpResponseListener() {
                        @Override
                        public void onHttpResponse(String out) {
                            // The spinner goes away first, whatever the reply turns out to be.
                            progressBar.setVisibility(View.GONE);
                            LogCS.i(TAG, out);
                            try {
                                // A reply that parses as plain JSON is treated as a server error
                                // and its "message" is shown; only non-JSON replies are decrypted.
                                if (Tools.isJSONValid(out)) {
                                    JSONObject jsonObject = new JSONObject(out);
                                    showError(true, jsonObject.getString("message"));
                                } else {
                                    // Encrypted response: "<cipher text>:<base64 random key seed>"
                                    String[] parts = out.split(":");

                                    // Base64 has no ':' in its alphabet, so a well-formed reply
                                    // splits into exactly two parts; with no colon, parts[1]
                                    // throws and the outer catch shows the generic error.
                                    String enc = parts[0];
                                    byte[] randomBytes = Base64.decode(parts[1], Base64.DEFAULT);
                                    // The key is rebuilt from the returned seed in the same way
                                    // encryptionKey was built from randomString for the request.
                                    String randKeyStr = Utils.getRandomKeyString(new String(randomBytes));

                                    String result = Utils._decrypt(enc, randKeyStr);
                                    // Logs the decrypted text up to, but not including, the last
                                    // closing brace, and only when something was decrypted.
                                    if (result != null && result.length() > 0) {
                                        int lastBrace = result.lastIndexOf("}");
                                        if (lastBrace != -1) {
                                            String msg = result.substring(0, lastBrace);
                                            LogCS.i(TAG, msg);
                                        }
                                    }
                                    // Drops any trailing bytes after the last '}' and restores the
                                    // brace, e.g. '{"message":"success"}xyz' becomes
                                    // '{"message":"success"}'; with no '}' at all, substring
                                    // throws and the generic error is shown.
                                    String json = result.substring(0, result.lastIndexOf("}")).concat("}");
                                    JSONObject jsonObject = new JSONObject(json);
                                    // Rendering needs a "message" of exactly "success" plus a
                                    // "lands" array.
                                    if (jsonObject.getString("message").equals("success")) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("lands");
                                        ArrayList<Land> news = new ArrayList<>();
                                        // An empty array shows its own message and returns before
                                        // the grid is set up.
                                        if (jsonArray.length() == 0) {
                                            showError(true, "There are no plots available for this land. Please check again later.");
                                            return;
                                        }
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject obj = jsonArray.getJSONObject(i);
                                            LogCS.i(TAG, "object " + obj.toString());
                                            // Gson maps each object onto Land; the five parent
                                            // fields set next overwrite anything Gson read for
                                            // them.
                                            Land plot = gson.fromJson(obj.toString(), Land.class);
                                            plot.hasPaid = land.hasPaid;
                                            plot.findersFee = land.findersFee;
                                            plot.accountNumber = land.accountNumber;
                                            plot.careTakerName = land.careTakerName;
                                            plot.careTakerPhone = land.careTakerPhone;
                                            LogCS.i(TAG, "has paid " + plot.hasPaid);
                                            recyclerViewItems.add(plot);
                                        }
                                        // Two columns: slider rows span both, plot cards take one
                                        // each, e.g. a slider then three plots give rows of 1, 2
                                        // and 1 items.
                                        GridLayoutManager gridLayoutManager = new GridLayoutManager(ClientPlotsActivity.this, 2);
                                        adapter = new MyAdapter(ClientPlotsActivity.this, recyclerViewItems);
                                        try {
                                            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                                @Override
                                                public int getSpanSize(int position) {
                                                    return (adapter.getItemViewType(position) != MyAdapter.IMAGE_ITEM) ? 1 : 2;
                                                }
                                            });
                                            recyclerView.setLayoutManager(gridLayoutManager);
                                        } catch (Exception e) {
                                            LogCS.i(TAG,Log.getStackTraceString(e));
                                            showError(true, "An error has occurred while processing your request. Please try loading the project details again.");
                                        }
                                        recyclerView.setAdapter(adapter);

                                    } else if (jsonObject.equals("relogin") || jsonObject.equals("invalid api call")) {

                                    } else if (jsonObject.equals("unauthorised")) {
                                        showError(true, "An error has occurred while processing your request. Please try loading the project details again.");
                                    } else {
                                        showError(true, "An error has occurred while processing your request. Please try loading the project details again.");
                                    }
                                }

                            } catch (Exception ex) {
                                // Any failure in splitting, Base64 decoding, decryption or JSON
                                // lookups ends here with the generic message.
                                showError(true, "An error has occurred while processing your request. Please try loading the project details again.");
                            }
                        }
                    });

        } catch (Exception e) {
            showError(true, "An error has occurred while processing your request. Please try loading the project details again.");
        }
    }


    /**
     * Adapter over mixed items: getItemViewType maps ImageFile to IMAGE_ITEM and Land to
     * BODY_ITEM, and onCreateViewHolder and onBindViewHolder pick holders by that type. It also
     * implements the map callback, which centres on the activity's land rather than on a plot.
     */
    class MyAdapter extends RecyclerView.Adapter implements OnMapReadyCallback {

        public static final int BODY_ITEM = 3;
        public static final int IMAGE_ITEM = 2;
        List<RecyclerViewItem> recyclerViewItems;
        Context context;
        /**
         * Pauses the slideshow: set true on the first drag, false when the finger lifts; the
         * scheduled runnable checks it before each advance.
         */
        boolean stopSliding = false;

        public MyAdapter(Context context, List<RecyclerViewItem> list) {
            recyclerViewItems = list;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v;

            if (viewType == IMAGE_ITEM) {
                v = inflater.inflate(R.layout.list_item_images, parent, false);
                return new ImageHolder(v);
            } else if (viewType == BODY_ITEM) {
                v = inflater.inflate(R.layout.item_card_lands, parent, false);
                return new PlotHolder(v);
            }

            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RecyclerViewItem obj = recyclerViewItems.get(position);

            if (holder instanceof PlotHolder) {
                PlotHolder plotHolder = (PlotHolder) holder;
                // This local land is the plot for this row and shadows the activity's land, so a
                // click passes the plot, not the parent.
                final Land land = (Land) obj;
                plotHolder.plotName.setText(land.landNumber);
                plotHolder.textViewShortDesc.setText(land.location);
                // Keeps the per-card spinner drawn above the image while it loads.
                plotHolder.progressBar.bringToFront();
                // The image URL is a fixed base path plus landImage; the placeholder shows
                // meanwhile and both callbacks hide the spinner, so it never stays up after a
                // failed load.
                UtilsImage.setImageWithLoaderAndCallback(plotHolder.imageView, R.drawable.ic_image_placeholder,
                        plotHolder.progressBar,
                        "http://files.plotportal.example/scriptcase/file/img/" + land.landImage, new UtilsImage.ImageCallback() {
                            @Override
                            public void onSuccess() {
                                plotHolder.progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                plotHolder.progressBar.setVisibility(View.GONE);
                            }
                        });


                plotHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogCS.i(TAG, "got to single plot");
                        // Opens the plot detail with isAgent false and the plot under "lands", the
                        // same key this activity reads.
                        Intent intent = new Intent(ClientPlotsActivity.this, PlotActivity.class);
                        intent.putExtra("isAgent", false);
                        intent.putExtra("lands", land);
                        startActivity(intent);
                    }
                });
            } else if (holder instanceof ImageHolder) {
                final ImageHolder sliderHolder = (ImageHolder) holder;
                final ArrayList images = ((ImageFile) obj).images;
                sliderHolder.mIndicator.setOnPageChangeListener(new PageChangeListener());
                sliderHolder.mViewPager.setOnPageChangeListener(new PageChangeListener());
                sliderHolder.mViewPager.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Stops the enclosing RecyclerView from taking the gesture, so horizontal
                        // swipes reach the ViewPager.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                break;
                            // When the finger lifts, the runnable is rebuilt for this pager and
                            // resumes after the longer 10 s delay, giving the user time on the
                            // page they chose.
                            case MotionEvent.ACTION_UP:
                                // start auto slider
                                if (images != null) {
                                    stopSliding = false;
                                    runnable(sliderHolder.mViewPager, images.size());
                                    handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY_USER_VIEW);
                                }
                                break;
                            case MotionEvent.ACTION_BUTTON_PRESS:
                                break;
                            case MotionEvent.ACTION_BUTTON_RELEASE:
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                break;
                            // The first move pauses sliding and cancels the pending advance; the
                            // flag keeps later move events from repeating this.
                            case MotionEvent.ACTION_MOVE:
                                if (handler != null && !stopSliding) {
                                    stopSliding = true;
                                    handler.removeCallbacks(animateViewPager);
                                }
                                break;
                            case MotionEvent.ACTION_POINTER_DOWN:
                                break;
                            case MotionEvent.ACTION_POINTER_UP:
                                break;
                            case MotionEvent.ACTION_HOVER_MOVE:
                                break;
                            case MotionEvent.ACTION_SCROLL:
                                break;
                            case MotionEvent.ACTION_HOVER_ENTER:
                                break;
                            case MotionEvent.ACTION_HOVER_EXIT:
                                break;
                        }
                        // Returning false leaves the touch to the ViewPager's own swipe handling.
                        return false;
                    }

                });

                if (images != null) {
                    sliderHolder.mViewPager.setAdapter(new ImageSlideAdapter(context, images, false));
                    // Keeps up to six pages on each side of the current one alive, so nearby
                    // images are not reloaded while sliding.
                    sliderHolder.mViewPager.setOffscreenPageLimit(6);
                    sliderHolder.mIndicator.setViewPager(sliderHolder.mViewPager);
                    // Auto-advance starts 5 s after the row is bound.
                    runnable(sliderHolder.mViewPager, images.size());
                    handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);

                    ArrayList<LatLng> latLngs = new ArrayList<>();
                    HashMap<String, String> stringHashMap = new HashMap<>();

                }

            }
        }

        /**
         * One Handler and one Runnable serve every slider row; each call to runnable() replaces
         * both, so only the pager set up most recently is advanced and removeCallbacks only
         * cancels that current runnable.
         */
        private Handler handler;
        private Runnable animateViewPager;
        private static final long ANIM_VIEWPAGER_DELAY = 5000;
        private static final long ANIM_VIEWPAGER_DELAY_USER_VIEW = 10000;
        private GoogleMap mMap;

        @Override
        public void onMapReady(GoogleMap googleMap) {
            mMap = googleMap;
            // On API 23 and up, fine location is asked for at runtime; the result goes to the
            // activity under the code from Constants.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ClientPlotsActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, Constants.PermissionCode.ACCESS_FINE_LOCATION);
                }
            }

            // A style that fails to parse or load is only logged; the map still shows with its
            // default look.
            try {
                boolean success = mMap.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(ClientPlotsActivity.this, R.raw.map_style));

                if (!success) {
                    LogCS.e(TAG, "Style parsing failed.");
                }
            } catch (Resources.NotFoundException e) {
                LogCS.e(TAG, "Can't find style. Error: " + e.getMessage());
            }

            // Coordinates are stored as strings on the parent land; Double.parseDouble throws on
            // non-numeric text and on null.
            LatLng landLatLng = new LatLng(Double.parseDouble(land.latitude), Double.parseDouble(land.longitude));
            mMap.addMarker(new MarkerOptions().position(landLatLng));

            // Animates to the land's marker at zoom 14.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(landLatLng)      // Sets the center of the map to the land
                    .zoom(14)                   // Sets the zoom
                    .build();                   // Creates a CameraPosition from the builder
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        }

        /**
         * Builds a Handler on the calling thread's Looper and a Runnable that moves one page every
         * 5 s and wraps at the end: with 3 images the pages go 0, 1, 2, 0. It only re-posts itself
         * while stopSliding is false, so once paused the chain stops until ACTION_UP starts it
         * again.
         */
        private void runnable(final ViewPager mViewPager, int size) {
            handler = new Handler();
            animateViewPager = new Runnable() {
                public void run() {
                    if (!stopSliding) {
                        if (mViewPager.getCurrentItem() == size - 1) {
                            mViewPager.setCurrentItem(0);
                        } else {
                            mViewPager.setCurrentItem(
                                    mViewPager.getCurrentItem() + 1, true);
                        }
                        handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                    }
                }
            };
        }


        /**
         * Holder for a slider row: the ViewPager shows the images and the PageIndicator follows
         * its pages.
         */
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
         * Holder for one plot card: name, location text, image and its loading spinner.
         */
        public class PlotHolder extends RecyclerView.ViewHolder {
            TextView plotName;
            ImageView imageView;
            TextView textViewShortDesc;
            ProgressBar progressBar;

            public PlotHolder(View itemView) {
                super(itemView);
                plotName = itemView.findViewById(R.id.apartment_name);
                imageView = itemView.findViewById(R.id.card_image);
                textViewShortDesc = itemView.findViewById(R.id.apartment_short_desc);
                progressBar = itemView.findViewById(R.id.img_progress);
            }
        }

        /**
         * Items that are neither ImageFile nor Land fall back to the default type 0, which matches
         * neither constant used in onCreateViewHolder.
         */
        @Override
        public int getItemViewType(int position) {
            RecyclerViewItem feedItem = recyclerViewItems.get(position);
            if (feedItem instanceof ImageFile) {
                return IMAGE_ITEM;
            } else if (feedItem instanceof Land) {
                return BODY_ITEM;
            }
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return recyclerViewItems.size();
        }


        /**
         * Empty page callbacks attached to both pager and indicator, so page changes trigger
         * nothing beyond the views' own behaviour.
         */
        private class PageChangeListener implements ViewPager.OnPageChangeListener {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

        }

    }
}
