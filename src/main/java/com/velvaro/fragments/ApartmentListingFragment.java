/*
 * Shows the user's apartments in a two-column staggered grid, fetched through an encrypted API
 * call. onCreateView wires the views, configures the shared image loader and the adapter, then
 * starts loadApartments. loadApartments encrypts a JSON request, sends it, and in the callback
 * either shows a plain JSON message or decrypts the reply, fills the list the adapter shares and
 * reacts to the server's status message. showError toggles the error panel and arms the retry
 * button, which hides the panel and reloads.
 */
package com.velvaro.fragments;

import android.graphics.Typeface;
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
import com.velvaro.adapters.ApartmentsAdapter;
import com.velvaro.model.Apartment;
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

public class ApartmentListingFragment extends Fragment {

    View contentView;
    RecyclerView recyclerView;
    /**
     * The same list object is handed to the adapter, so clearing and refilling it followed by
     * notifyDataSetChanged is how the grid gets new items.
     */
    ArrayList<Apartment> apartmentArrayList;
    ApartmentsAdapter adapter;
    StaggeredGridLayoutManager staggeredGridLayoutManager;
    PrefsManager prefsManager;
    String session_id;
    Typeface guildFordFont;
    ProgressBar progress;
    LinearLayout errorLayout;
    TextView error;
    FirebaseAuth mAuth;
    Button retry;
    private String TAG = ApartmentListingFragment.class.getSimpleName();
    HashMap<String, String> hashMap = new HashMap<>();

    /**
     * err true shows the panel with msg, while err false hides it and clears the text. The retry
     * listener is re-set on every call, so the first showError call in onCreateView is what arms
     * the button.
     */
    private void showError(boolean err, String msg) {

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showError(false, "");
                loadApartments();
            }
        });

        errorLayout.setVisibility(err ? View.VISIBLE : View.GONE);
        error.setText(!err ? "" : msg);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAuth = FirebaseAuth.getInstance();
        prefsManager = new PrefsManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_property_listing, container, false);
        contentView = getActivity().findViewById(android.R.id.content);
        recyclerView = layout.findViewById(R.id.property_list);
        progress = layout.findViewById(R.id.progress);
        errorLayout = layout.findViewById(R.id.error_layout);
        error = layout.findViewById(R.id.error);
        retry = layout.findViewById(R.id.retry);

        Map<String, String> headers = new HashMap<>();
        // This map travels with every display request as the downloader's extra data, for
        // CustomImageDownloader to use.
        headers.put("Referer", "http://portal.example/app/");

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .extraForDownloader(headers)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getActivity())
                .threadPoolSize(3)
                .defaultDisplayImageOptions(defaultOptions)
                .imageDownloader(new CustomImageDownloader(getActivity()))
                .build();
        // ImageLoader is a process-wide singleton, so this configuration applies to every image
        // displayed by the adapter, not just this fragment.
        ImageLoader.getInstance().init(config);


        session_id = prefsManager.getSession();
        apartmentArrayList = new ArrayList<>();
        guildFordFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/guild_ford_pro_medium.ttf");

        adapter = new ApartmentsAdapter(getActivity(), apartmentArrayList, guildFordFont);
        recyclerView.setHasFixedSize(true);
        // Two vertical columns, where items of different heights pack into whichever column is
        // shorter.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        showError(false, "");
        loadApartments();
        return layout;
    }

    private void loadApartments() {
        progress.setVisibility(View.VISIBLE);
        // The request body is a flat JSON object naming the API call and carrying the stored
        // session, read fresh on every load so a retry picks up the current session.
        Map get_apartments = new HashMap();
        get_apartments.put("apicall", "get_apartments");
        get_apartments.put("session", prefsManager.getSession());

        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(get_apartments);

        // The encryption key is derived from a random seed, and the seed is Base64-encoded and
        // sent alongside the ciphertext. The response uses the same "ciphertext:seed" layout and
        // is decoded the same way further down.
        String randomString = Utils.getRandomString();
        String encryptionKey = Utils.getRandomKeyString(randomString);
        String encodedRandomString = Base64.encodeToString(randomString.getBytes(), Base64.DEFAULT);
        try {
            String encryptedData = Utils._encrypt(json, encryptionKey);
            String decryptionKey = Utils.getRandomKeyString(new String(Base64.decode(encodedRandomString, Base64.DEFAULT)));
            String decryptedData = Utils._decrypt(encryptedData, decryptionKey);
            // Payload is sent as "<encrypted json>:<base64 key seed>"
            String payload = encryptedData + ":" + encodedRandomString;
            HttpTasks.getApartmentsByAgent(getActivity(), payload, new HttpTasks.HttpResponseListener() {
                @Override
                public void onHttpResponse(String response) {
                    // The spinner is hidden before any branching, so every reply path leaves it
                    // off.
                    progress.setVisibility(View.GONE);
                    // A reply that already parses as JSON is treated as an unencrypted server
                    // message. Its "message" text is shown and the method returns before the
                    // adapter refresh below, so the grid keeps whatever it had.
                    if (Tools.isJSONValid(response)) {
                        try {
                            error.setVisibility(View.VISIBLE);
                            error.setText(new JSONObject(response).getString("message"));
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    } else {

                        try {
                            // If the reply has no ':' separator, responseParts[1] throws and the
                            // catch below shows the generic error.
                            String[] responseParts = response.split(":");
                            String encryptedResponse = responseParts[0];
                            String key = responseParts[1];

                            // The seed comes back Base64-encoded and is turned into the key with
                            // the same derivation used for the request.
                            byte[] randomBytes = Base64.decode(key, Base64.DEFAULT);
                            key = Utils.getRandomKeyString(new String(randomBytes));

                            String json = Utils._decrypt(encryptedResponse, key);
                            if (json != null && json.length() > 0) {
                                int lastBrace = json.lastIndexOf("}");
                                if (lastBrace != -1) {
                                    String beforeLastBrace = json.substring(0, lastBrace);
                                }
                            }
                            // Everything after the last '}' is dropped and one '}' is re-added.
                            // For example, "{...}xyz" becomes "{...}". If there is no '}',
                            // lastIndexOf gives -1, substring throws, and the generic error is
                            // shown.
                            json = json.substring(0, json.lastIndexOf("}")).concat("}");
                            JSONObject object = new JSONObject(json);
                            String message = object.getString("message");
                            if (message.equals("success")) {

                                JSONArray apartments = object.getJSONArray("apartments");

                                // The old items are cleared only when the new array is non-empty.
                                // An empty result shows the message and leaves any previously
                                // loaded apartments in the list.
                                if (apartments.length() > 0) {
                                    apartmentArrayList.clear();
                                    for (int i = 0, len = apartments.length(); i < len; i++) {
                                        JSONObject apartmentObject = apartments.getJSONObject(i);
                                        // getString throws when "apartmentimage" is missing, so a
                                        // single such item aborts the whole load into the generic
                                        // error.
                                        LogCS.i(TAG, "image "+apartmentObject.getString("apartmentimage"));
                                        LogCS.i(TAG, "obj "+apartmentObject.toString());

                                        // Each item is re-serialised and mapped onto Apartment by
                                        // Gson's field-name matching.
                                        Apartment apartment = new Gson().fromJson(apartmentObject.toString(), Apartment.class);

                                        apartmentArrayList.add(apartment);
                                    }
                                } else {
                                    showError(true, "No apartments found within your current location");
                                }
                            } else if (message.equals("relogin")) {

                                showError(true, "An error has occurred while processing your request. Please try again");
                                // The user is signed out of Firebase first, then Utils.logOut
                                // handles the app's own logout with the preferences manager.
                                mAuth.signOut();
                                Utils.logOut(getActivity(), prefsManager);
                            } else if (message.equals("invalid api call")) {

                                showError(true, "An error has occurred while processing your request. Please try again");
                            } else if (message.equals("unauthorised")) {

                                showError(true, "An error has occurred while processing your request. Please try again");
                                // The admin flag is cleared, and the host activity is closed only
                                // if the fragment is still attached.
                                prefsManager.setIsAdmin(false);
                                if (getActivity() != null)
                                    getActivity().finish();
                            } else {
                                showError(true, "An error has occurred while processing your request. Please try again");
                                Log.e(TAG, "Unknown error other than success or relogin: ' " + message + " '");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showError(true, "An error has occurred while processing your request. Please try again");
                        }
                    }
                    // This runs after every decrypted reply, including failures. A fresh layout
                    // manager and a re-set adapter make the grid lay out the current list from the
                    // top.
                    adapter.notifyDataSetChanged();
                    staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(staggeredGridLayoutManager);
                    recyclerView.setAdapter(adapter);

                }
            });
        } catch (Exception e) {
            // This is reached when building the request fails before anything is sent. The
            // callback never runs, so the spinner is not hidden here.
            showError(true, "An error has occurred while processing your request. Please try again");
            e.printStackTrace();
        }
    }
}
