/*
 * Fetches the occupancies of one apartment and shows them in a two-column staggered grid. onCreate
 * prepares the Firebase auth handle and preferences. onCreateView binds the views, reads the
 * apartment_id argument, configures the shared image loader and starts loadOccupancies.
 * loadOccupancies serialises a request map to JSON and encrypts it with a key derived from a fresh
 * random string. It sends the ciphertext and the Base64 random string joined by a colon. The reply
 * is either plain JSON carrying an error message or the same ciphertext:random form, which is
 * decrypted into Occupancy rows; showError wires Retry back into loadOccupancies.
 */
package com.velvaro.fragments;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velvaro.R;
import com.velvaro.activities.AgentActivity;
import com.velvaro.adapters.OccupanciesAdapter;
import com.velvaro.model.Occupancy;
import com.velvaro.utils.CustomImageDownloader;
import com.velvaro.utils.HttpTasks;
import com.velvaro.utils.LogCS;
import com.velvaro.utils.PrefsManager;
import com.velvaro.utils.Tools;
import com.velvaro.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OccupancyListingFragment extends Fragment {
    private static String TAG = "OccupancyListingFragment";
    RecyclerView recyclerView;
    ProgressBar progress;
    OccupanciesAdapter adapter;
    /**
     * The fragment owns this list and shares it with the adapter; each successful load clears and
     * refills this same instance, so the adapter sees new rows without being recreated.
     */
    ArrayList<Occupancy> occupancyArrayList;
    LinearLayout errorLayout;
    TextView error;
    Button retry;
    FirebaseAuth mAuth;
    /**
     * passedApartmentId stays null when the fragment is created without arguments.
     */
    String session_id, passedApartmentId;
    PrefsManager prefsManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAuth = FirebaseAuth.getInstance();

        // Created here so it exists before onCreateView reads the session and before any request
        // is built.
        prefsManager = new PrefsManager(getActivity());

    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast assumes the host is AgentActivity; the null check skips the title when the
        // fragment is detached.
        if (getActivity() != null) {
            ((AgentActivity) getActivity()).setTitle("Occupancies");
        }

    }

    /**
     * Registers the Retry listener again on every call; a click hides the panel and reloads. With
     * show false the message is ignored and the text is cleared.
     */
    private void showError(boolean show, String message) {

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showError(false, "");
                loadOccupancies();
            }
        });
        errorLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        error.setText(show ? message : "");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_property_listing, container, false);
        recyclerView = view.findViewById(R.id.property_list);
        progress = view.findViewById(R.id.progress);

        // Read here only for the log line; loadOccupancies reads the session from prefsManager
        // again for each request.
        session_id = prefsManager.getSession();
        LogCS.i(TAG, "session id is " + (session_id != null ? "present" : "missing"));

        errorLayout = view.findViewById(R.id.error_layout);
        error = view.findViewById(R.id.error);
        retry = view.findViewById(R.id.retry);


        // Passed to the downloader through extraForDownloader, so each image request made with
        // these options carries this Referer header.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Referer", "http://web.rentals.example/APP/");

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .extraForDownloader(headers)
                .build();

        // Configures the shared ImageLoader singleton: three download threads, with memory and
        // disk caching as the default display options.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .threadPoolSize(3)
                .defaultDisplayImageOptions(options)
                .imageDownloader(new CustomImageDownloader(getActivity()))
                .build();
        ImageLoader.getInstance().init(config);

        Bundle extras = getArguments();

        if (extras != null) {
            passedApartmentId = extras.getString("apartment_id");
        }

        occupancyArrayList = new ArrayList<>();
        // The adapter is built over the shared list but attached to the RecyclerView only after a
        // successful load, so an early error leaves the grid empty.
        adapter = new OccupanciesAdapter(getActivity(), occupancyArrayList, AgentActivity.class);


        recyclerView.setHasFixedSize(true);

        // Two columns scrolling vertically; the staggered layout lets cards of different heights
        // pack under each other.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);


        // Clears any earlier error before the first request.
        showError(false, "");
        loadOccupancies();


        return view;
    }


    private void loadOccupancies() {


        // Hidden again at the start of the response callback or in either catch block.
        progress.setVisibility(View.VISIBLE);


        // Request body: the call name, the session token and the apartment id.
        HashMap<String, String> data = new HashMap<>();
        data.put("apicall", "get_occupancies");
        data.put("session", prefsManager.getSession());
        data.put("apartmentid", passedApartmentId);

        Gson gson = new GsonBuilder().create();
        String plainTextJSON = gson.toJson(data);

        // A new random string per request. The key comes from it, and only the string itself
        // travels with the payload (Base64 encoded), the same way the response key is rebuilt
        // below.
        String randomString = Utils.getRandomString();

        String encryptionKey = Utils.getRandomKeyString(randomString);

        String encodedRandomString = Base64.encodeToString(randomString.getBytes(), Base64.DEFAULT);

        // decoded is randomString recovered from its Base64 form, so decryptionKey is derived from
        // the same input as encryptionKey.
        String decoded = "";
        try {
            String encryptedData = Utils._encrypt(plainTextJSON, encryptionKey);
            byte[] randomStringBytes = Base64.decode(encodedRandomString, Base64.DEFAULT);
            decoded = new String(randomStringBytes);
            String decryptionKey = Utils.getRandomKeyString(decoded);

            // decrypting once checks the key round trip; the result is not used
            Utils._decrypt(encryptedData, decryptionKey);

            // Wire format: ciphertext, a colon, then the Base64 random string. Base64.DEFAULT ends
            // its output with a newline, which is sent too.
            String payload = encryptedData + ":" + encodedRandomString;
            HttpTasks.getApartmentsByAgent(getActivity(), payload, new HttpTasks.HttpResponseListener() {
                @Override
                public void onHttpResponse(String response) {


                    try {
                        progress.setVisibility(View.GONE);

                        // A reply that parses as JSON is taken as a plain error and its message is
                        // shown.
                        if (Tools.isJSONValid(response)) {
                            JSONObject jsonObject = new JSONObject(response);
                            showError(true, jsonObject.getString("message"));
                        } else {
                            // Encrypted replies use the same ciphertext:Base64 form; part 0 is
                            // decrypted with a key derived from the decoded part 1. A reply
                            // without a colon throws here and reaches the catch below.
                            String[] responseParts = response.split(":");
                            String encryptedResponse = responseParts[0];
                            String responseRandomString = "";
                            byte[] randomBytes = Base64.decode(responseParts[1], Base64.DEFAULT);
                            responseRandomString = new String(randomBytes);

                            String responseKey = Utils.getRandomKeyString(responseRandomString);

                            String plainTextJSON = Utils._decrypt(encryptedResponse, responseKey);
                            if (plainTextJSON != null && plainTextJSON.length() > 0) {
                                int lastBrace = plainTextJSON.lastIndexOf("}");
                                if (lastBrace != -1) {
                                    String sub = plainTextJSON.substring(0, lastBrace);
                                }
                            }
                            // Drops everything after the last closing brace and adds the brace
                            // back, so trailing bytes after the object are removed; for example
                            // {"a":1}xx becomes {"a":1}. With no brace, lastIndexOf gives -1 and
                            // substring throws into the catch.
                            plainTextJSON = plainTextJSON.substring(0, plainTextJSON.lastIndexOf("}"));
                            plainTextJSON = plainTextJSON + "}";

                            JSONObject jsonObject = new JSONObject(plainTextJSON);
                            String serverResponse = jsonObject.getString("message");
                            // Any message other than success signs the user out of Firebase and
                            // out of the app session.
                            if (serverResponse.equals("success")) {

                                JSONArray occupancies = jsonObject.getJSONArray("occupancies");


                                //clear previously loaded occupancies
                                occupancyArrayList.clear();

                                // Every field is read with getString, so a missing key throws a
                                // JSONException and ends the load in the catch.
                                for (int i = 0; i < occupancies.length(); i++) {
                                    JSONObject object = occupancies.getJSONObject(i);
                                    LogCS.i(TAG, "House " + object.toString());

                                    Occupancy occupancy = new Occupancy(
                                            object.getString("occupancyid"),
                                            object.getString("apartmentid"),
                                            object.getString("apartmentname"),
                                            object.getString("apartmentlocation"),
                                            object.getString("housenumber"),
                                            object.getString("caretakerphone"),
                                            object.getString("caretakername"),
                                            object.getString("occupancydescription"),
                                            object.getString("occupancyimage1"),
                                            object.getString("deposit"),
                                            object.getString("monthlyrent"),
                                            object.getString("branch")
                                    );

                                    occupancyArrayList.add(occupancy);


                                }

                                // Both run on every success: the notify covers an adapter attached
                                // by an earlier load, and setAdapter attaches it the first time.
                                adapter.notifyDataSetChanged();


                                recyclerView.setAdapter(adapter);


                            } else {
                                showError(true, "An error has occurred while processing your request. Please try again");
                                mAuth.signOut();
                                Utils.logOut(getActivity(), prefsManager);

                            }
                        }
                    } catch (Exception e) {
                        // Parse, decrypt and field failures all end here with the generic message
                        // and Retry available.
                        showError(true, "An error has occurred while processing your request. Please try again");
                        progress.setVisibility(View.GONE);
                        LogCS.i(TAG, Log.getStackTraceString(e));


                    }
                }
            });
        } catch (Exception e) {
            // Reached when building or encrypting the request fails, before any network call.
            showError(true, "An error has occurred while processing your request. Please try again");

            progress.setVisibility(View.GONE);

            e.printStackTrace();
        }

    }

    HashMap<String, String> hashMap = new HashMap<>();
}
