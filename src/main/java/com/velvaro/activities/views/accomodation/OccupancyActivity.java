/*
 * Shows one house's occupancy record with its images, fetched from the server through an encrypted
 * request. onCreate reads the Occupancy parcel and the isAgent flag from the intent, puts the
 * request parameters into hashMap and calls getOccupancy. getOccupancy turns the map into JSON
 * with Gson, encrypts it with a key derived from a per-request random string, and sends it through
 * HttpTasks. The listener decrypts the reply, turns each houseimages row into six FileModel
 * entries, and gives an ImageFile item plus the Occupancy to a GeneralAdapter on a two-column
 * grid. Every failure ends in showError, whose retry button resends the same hashMap, and the
 * add-image button is shown only to admins who are not agents.
 */
package com.velvaro.activities.views.accomodation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velvaro.R;
import com.velvaro.activities.views.ImagesActivity;
import com.velvaro.adapters.GeneralAdapter;
import com.velvaro.model.FileModel;
import com.velvaro.model.ImageFile;
import com.velvaro.model.Occupancy;
import com.velvaro.model.RecyclerViewItem;
import com.velvaro.utils.HttpTasks;
import com.velvaro.utils.LogCS;
import com.velvaro.utils.PrefsManager;
import com.velvaro.utils.Tools;
import com.velvaro.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Views and request state are package-private fields because the anonymous listeners inside the
 * request methods read and update them.
 */
public class OccupancyActivity extends AppCompatActivity {

    /**
     * Log tag passed to LogCS for every message from this screen.
     */
    private static String TAG = "OccupancyActivity";

    RecyclerView recyclerView;
    /**
     * Backing list handed to GeneralAdapter. Each successful load appends an ImageFile and then
     * the Occupancy, and the code here never clears it, so every further success adds two more
     * items.
     */
    ArrayList<RecyclerViewItem> recyclerViewItems = new ArrayList<>();
    GeneralAdapter adapter;
    LinearLayout errorLayout;
    TextView error;
    Button retry;
    ProgressBar progressBar;
    /**
     * Set from the isAgent intent extra. When true it overrides the admin check and keeps the add
     * button hidden, and it is also passed to GeneralAdapter.
     */
    boolean isAgent = false;

    /**
     * Request parameters built once in onCreate (session, apicall, apartmentid, housenumber). The
     * retry button resends this same map, so the session value is the one read at creation.
     */
    HashMap<String,String> hashMap = new HashMap<>();
    /**
     * Parcel from the occupancy intent extra. It supplies apartment_id, house_number and the
     * title, becomes the last list item, and is forwarded to ImagesActivity.
     */
    Occupancy occupancy;
    PrefsManager prefsManager;
    FloatingActionButton add;


    /**
     * Toggles the error panel and re-applies the add button's visibility. It looks up its views
     * and replaces the retry listener on every call. It uses prefsManager and add, so both must be
     * assigned in onCreate before it runs. The order at the end matters: the admin branch may show
     * the button, and the agent check then hides it again.
     */
    private void showError(boolean isError, String message) {
        errorLayout = findViewById(R.id.error_layout);
        error = findViewById(R.id.error);
        retry = findViewById(R.id.retry);

        // Retry first hides the panel, then repeats getOccupancy with the unchanged hashMap.
        retry.setOnClickListener(view -> {
            showError(false, "");
            getOccupancy(hashMap);

        });

        errorLayout.setVisibility(isError ? View.VISIBLE : View.GONE);

        // Clears the text when hiding, so an old message isn't left in the layout.
        error.setText(isError ? message : "");
        // For admins the button follows the error state: hidden while an error shows, visible
        // otherwise. For other users this method leaves it as it was.
        if(prefsManager.isAdmin()){
            if(isError){
                add.hide();
            }
            else {
                add.show();
            }

        }
        if(isAgent){
            add.hide();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocuppancy);
        recyclerView = findViewById(R.id.recycler_view);
        progressBar = findViewById(R.id.progress);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Everything that needs the Occupancy, including creating prefsManager, sits inside this
        // branch. The request is sent here, before isAgent and the add button are read below.
        if(getIntent().hasExtra("occupancy")){
            occupancy  = getIntent().getParcelableExtra("occupancy");
            prefsManager = new PrefsManager(this);
            hashMap.put("session", prefsManager.getSession());
            hashMap.put("apicall", "get_house_images");
            hashMap.put("apartmentid", occupancy.apartment_id);
            hashMap.put("housenumber", occupancy.house_number);
            setTitle(occupancy.house_number);
            getOccupancy(hashMap);
        }
        // isAgent stays false when the extra is absent.
        if(getIntent().hasExtra("isAgent")){
             isAgent = getIntent().getBooleanExtra("isAgent",false);
        }
        add = findViewById(R.id.add_image);
        // Starts hidden and is shown only for admins; the agent check afterwards can hide it
        // again.
        add.hide();
        if(prefsManager.isAdmin()){
            add.show();
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the same Occupancy parcel to ImagesActivity under the occupancy key.
                    Intent goImages = new Intent(getApplicationContext(),ImagesActivity.class);
                    goImages.putExtra("occupancy",occupancy);
                    startActivity(goImages);
                }
            });
        }

        if(isAgent){
            add.hide();
        }
        // Hides the error panel and applies the same admin and agent rules once more through
        // showError.
        showError(false, "");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow, enabled in onCreate, acts like the back button. Any other item
        // returns false, so default menu handling continues.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Performs the same request and reply handling as getOccupancy step by step, with the same
     * hashMap shape and the same HttpTasks.getApartments call. It differs only in an extra log of
     * the trimmed text and the order of logging and showError in one catch block.
     */
    private void getApartments(HashMap<String, String> hashMap) {
        progressBar.setVisibility(View.VISIBLE);
        Gson gson = new GsonBuilder().create();
        String requestJson = gson.toJson(hashMap);
        // A fresh random string for each call. The encryption key is derived from it by
        // Utils.getRandomKeyString, and only the Base64 form of the random string goes into the
        // payload.
        String randomString = Utils.getRandomString();
        String encryptionKey = Utils.getRandomKeyString(randomString);
        String encodedRandomString = Base64.encodeToString(randomString.getBytes(), Base64.DEFAULT);

        LogCS.i(TAG, "load occupancy");
        try {
            String encryptedData = Utils._encrypt(requestJson, encryptionKey);
            byte[] randomBytes = Base64.decode(encodedRandomString, Base64.DEFAULT);
            Utils.getRandomKeyString(new String(randomBytes));
            // Payload is the encrypted request followed by the Base64 random string the key derives from
            String payload = encryptedData +":" +encodedRandomString;

            HttpTasks.getApartments(this, payload, new HttpTasks.HttpResponseListener() {
                @Override
                public void onHttpResponse(String response) {
                    // The spinner is hidden before any parsing, so it stops whatever the reply
                    // turns out to be.
                    progressBar.setVisibility(View.GONE);

                    LogCS.i(TAG, "Response " + response);
                    try {
                        // A reply that parses as plain JSON counts as a failure; only the
                        // encrypted form is decoded below.
                        if (Tools.isJSONValid(response)) {
                            JSONObject responseObject = new JSONObject(response);
                            // The value is not used. If status is missing or not numeric, getInt
                            // throws, the catch below runs, and the same message is shown anyway.
                            responseObject.getInt("status");
                            showError(true,"An error has occurred while processing your request. Please try loading the apartment again.");

                        } else {
                            // Expects the encrypted text, a colon, then the random string; for
                            // example "X:Y" gives X and Y. With no colon, responseParts[1] throws
                            // and the catch shows the error.
                            String[] responseParts = response.split(":");
                            String encryptedResponse = responseParts[0];
                            byte[] randomBytes = Base64.decode(responseParts[1], Base64.DEFAULT);

                            // The reply's key is derived from the reply's own random string, in
                            // the same way as the request key.
                            String responseKey = Utils.getRandomKeyString(new String(randomBytes));
                            String decRes = Utils._decrypt(encryptedResponse, responseKey);

                            if (decRes != null && decRes.length() > 0) {
                                int index = decRes.lastIndexOf("}");
                                String val = "";
                                if (index != -1) {
                                    val = decRes.substring(0, index);
                                    LogCS.i(TAG, val);
                                }


                            }
                            LogCS.i(TAG, "decres " + decRes);

                            // Keeps everything up to the last closing brace and adds the brace
                            // back, dropping anything after it; for example
                            // {"message":"success"}xx becomes {"message":"success"}.
                            String jSon = decRes.substring(0, decRes.lastIndexOf("}")).concat("}");

                            LogCS.i(TAG, "jSon\t " + jSon);
                            JSONObject jsonObject = new JSONObject(jSon);
                            String message = jsonObject.getString("message");
                            switch (message) {
                                case "success": {

                                    JSONArray jsonArray = jsonObject.getJSONArray("houseimages");
                                    ArrayList<FileModel> houseimages = new ArrayList<>();


                                        for (int j = 0; j < jsonArray.length(); j++) {

                                            JSONObject imageRow = jsonArray.getJSONObject(j);


                                             houseimages.add( new FileModel(imageRow.getString("occupancyimage1")));
                                            houseimages.add( new FileModel(imageRow.getString("occupancyimage2")));
                                            houseimages.add( new FileModel(imageRow.getString("occupancyimage3")));
                                            houseimages.add( new FileModel(imageRow.getString("occupancyimage4")));
                                            houseimages.add( new FileModel(imageRow.getString("occupancyimage5")));
                                            houseimages.add( new FileModel(imageRow.getString("occupancyimage6")));

                                        }

                                    recyclerViewItems.add(new ImageFile(houseimages));
                                    recyclerViewItems.add(occupancy);


                                    // Two columns; the lookup below lets some view types span
                                    // both.
                                    GridLayoutManager gridLayoutManager = new GridLayoutManager(OccupancyActivity.this, 2);
                                    adapter = new GeneralAdapter(OccupancyActivity.this, recyclerViewItems,isAgent);

                                    try {
                                        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                            @Override
                                            public int getSpanSize(int position) {
                                                // View types 2 and 4 take the full width of two
                                                // spans, and every other type takes one column. The
                                                // type numbers come from GeneralAdapter's
                                                // getItemViewType.
                                                switch(adapter.getItemViewType(position)){
                                                    case 2:
                                                        return 2;
                                                    case 4:
                                                        return 2;
                                                    default:
                                                        return 1;
                                                }
                                            }
                                        });

                                        recyclerView.setLayoutManager(gridLayoutManager);
                                    } catch (Exception e) {
                                        LogCS.i(TAG, Log.getStackTraceString(e));
                                        showError(true,"An error has occurred while processing your request. Please try loading the apartment again.");
                                    }
                                    recyclerView.setAdapter(adapter);


                                    break;
                                }
                                case "relogin": {
                                    // No error is shown for a relogin response
                                    break;
                                }
                                case "invalid api call": {
                                    showError(true,"An error has occurred while processing your request. Please try loading the apartment again.");
                                    break;
                                }
                                case "unauthorised": {
                                    showError(true,"An error has occurred while processing your request. Please try loading the apartment again.");
                                    break;
                                }
                                default: {
                                    showError(true,"An error has occurred while processing your request. Please try loading the apartment again.");
                                    break;
                                }
                            }


                        }


                    } catch (Exception e) {

                        showError(true,"An error has occurred while processing your request. Please try loading the apartment again.");
                        LogCS.i(TAG, Log.getStackTraceString(e));

                    }

                }
            });
        } catch (Exception e) {
            showError(true,"An error has occurred while processing your request. Please try loading the apartment again.");
            e.printStackTrace();
        }
    }

    /**
     * Sends the house-images request for the given parameters and renders the reply; onCreate and
     * the retry button call this method. Failures at any stage, whether sending or inside the
     * listener, end in showError with the same generic message.
     */
    private void getOccupancy(HashMap<String, String> hashMap) {
        progressBar.setVisibility(View.VISIBLE);
        Gson gson = new GsonBuilder().create();
        String requestJson = gson.toJson(hashMap);
        String randomString = Utils.getRandomString();
        String encryptionKey = Utils.getRandomKeyString(randomString);
        // Without NO_WRAP, Base64.DEFAULT ends its output with a newline, and that newline is
        // carried into the payload after the colon. The String is turned into bytes with the
        // platform default charset.
        String encodedRandomString = Base64.encodeToString(randomString.getBytes(), Base64.DEFAULT);

        LogCS.i(TAG, "load occupancy");
        try {
            // Any exception from encryption or from handing the payload to HttpTasks lands in the
            // outer catch at the end.
            String encryptedData = Utils._encrypt(requestJson, encryptionKey);
            byte[] randomBytes = Base64.decode(encodedRandomString, Base64.DEFAULT);
            Utils.getRandomKeyString(new String(randomBytes));
            // Payload is the encrypted request followed by the Base64 random string the key derives from
            String payload = encryptedData +":" +encodedRandomString;

            HttpTasks.getApartments(this, payload, new HttpTasks.HttpResponseListener() {
                @Override
                public void onHttpResponse(String response) {
                    progressBar.setVisibility(View.GONE);

                    LogCS.i(TAG, "Response " + response);
                    try {
                        // Same rule as the other request method: plain JSON means failure,
                        // whatever its status holds.
                        if (Tools.isJSONValid(response)) {
                            JSONObject responseObject = new JSONObject(response);
                            responseObject.getInt("status");
                            showError(true,"An error has occurred while processing your request. Please try loading the apartment again.");

                        } else {
                            // A reply without a colon makes responseParts[1] throw, which the
                            // catch at the end of the listener turns into the error message.
                            String[] responseParts = response.split(":");
                            String encryptedResponse = responseParts[0];
                            byte[] randomBytes = Base64.decode(responseParts[1], Base64.DEFAULT);

                            String responseKey = Utils.getRandomKeyString(new String(randomBytes));
                            String decRes = Utils._decrypt(encryptedResponse, responseKey);

                            if (decRes != null && decRes.length() > 0) {
                                int index = decRes.lastIndexOf("}");
                                String val = "";
                                if (index != -1) {
                                    val = decRes.substring(0, index);
                                }


                            }
                            LogCS.i(TAG, "decres " + decRes);

                            // With no closing brace, lastIndexOf returns -1 and substring throws;
                            // a null decRes throws here too. Both paths end in the listener's
                            // catch.
                            String jSon = decRes.substring(0, decRes.lastIndexOf("}")).concat("}");

                            LogCS.i(TAG, "jSon\t " + jSon);
                            JSONObject jsonObject = new JSONObject(jSon);
                            String message = jsonObject.getString("message");
                            switch (message) {
                                case "success": {

                                    // getJSONArray throws if houseimages is missing, which leads
                                    // to the catch and the error message.
                                    JSONArray jsonArray = jsonObject.getJSONArray("houseimages");
                                    ArrayList<FileModel> houseimages = new ArrayList<>();


                                    // Each row yields exactly six FileModel entries, in key order
                                    // 1 to 6, so two rows give twelve. A missing key in any row
                                    // throws before anything is added to recyclerViewItems, and an
                                    // empty array gives an ImageFile with no files.
                                    for (int j = 0; j < jsonArray.length(); j++) {

                                        JSONObject imageRow = jsonArray.getJSONObject(j);


                                        houseimages.add( new FileModel(imageRow.getString("occupancyimage1")));
                                        houseimages.add( new FileModel(imageRow.getString("occupancyimage2")));
                                        houseimages.add( new FileModel(imageRow.getString("occupancyimage3")));
                                        houseimages.add( new FileModel(imageRow.getString("occupancyimage4")));
                                        houseimages.add( new FileModel(imageRow.getString("occupancyimage5")));
                                        houseimages.add( new FileModel(imageRow.getString("occupancyimage6")));

                                    }

                                    // The images item always comes first and the Occupancy second.
                                    recyclerViewItems.add(new ImageFile(houseimages));
                                    recyclerViewItems.add(occupancy);


                                    GridLayoutManager gridLayoutManager = new GridLayoutManager(OccupancyActivity.this, 2);
                                    // The adapter is created before the lookup is installed,
                                    // because getSpanSize reads it through the adapter field.
                                    adapter = new GeneralAdapter(OccupancyActivity.this, recyclerViewItems,isAgent);

                                    // If installing the layout manager throws, the error is shown,
                                    // but setAdapter still runs after the catch.
                                    try {
                                        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                            @Override
                                            public int getSpanSize(int position) {
                                                switch(adapter.getItemViewType(position)){
                                                    case 2:
                                                        return 2;
                                                    case 4:
                                                        return 2;
                                                        default:
                                                            return 1;
                                                }
                                            }
                                        });

                                        recyclerView.setLayoutManager(gridLayoutManager);
                                    } catch (Exception e) {
                                        showError(true,"An error has occurred while processing your request. Please try loading the apartment again.");

                                        LogCS.i(TAG, Log.getStackTraceString(e));
                                    }
                                    recyclerView.setAdapter(adapter);


                                    break;
                                }
                                case "relogin": {
                                    // No error is shown for a relogin response
                                    break;
                                }
                                // Every message other than success and relogin, including unknown
                                // ones, shows the same text.
                                case "invalid api call": {
                                    showError(true,"An error has occurred while processing your request. Please try loading the apartment again.");
                                    break;
                                }
                                case "unauthorised": {
                                    showError(true,"An error has occurred while processing your request. Please try loading the apartment again.");
                                    break;
                                }
                                default: {
                                    showError(true,"An error has occurred while processing your request. Please try loading the apartment again.");
                                    break;
                                }
                            }


                        }


                    } catch (Exception e) {

                        // Catches any decode, split or JSON failure inside the listener.
                        showError(true,"An error has occurred while processing your request. Please try loading the apartment again.");
                        LogCS.i(TAG, Log.getStackTraceString(e));

                    }

                }
            });
        } catch (Exception e) {
            // Reached when serialising, encrypting or handing the payload to HttpTasks throws,
            // before any reply exists.
            showError(true,"An error has occurred while processing your request. Please try loading the apartment again.");
            e.printStackTrace();
        }
    }
}
