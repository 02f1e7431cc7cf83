/*
 * Shows projects fetched from the server in a two-column staggered grid and reloads them whenever
 * the fragment becomes visible. onCreate builds the auth and preferences objects, and onCreateView
 * binds the views, sets up the shared image loader and the adapter, then loads only if the page is
 * already visible. setUserVisibleHint covers the later case once the fragment is resumed.
 * loadProjects serializes the request to JSON, encrypts it with a key derived from a random seed
 * and sends both, and the callback either reads a plain JSON failure or splits and decrypts the
 * reply before refilling the list. showError toggles the error panel, whose retry button reruns
 * the load.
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
import android.widget.Toast;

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
import com.velvaro.adapters.ProjectsAdapter;
import com.velvaro.model.Project;
import com.velvaro.utils.Constants;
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

public class ProjectsListingFragment extends Fragment {
    private static final String TAG = "ProjectsListingFragment";
    ProgressBar progress;
    RecyclerView recyclerView;
    /**
     * The same list instance is handed to the adapter, and the response callback clears and
     * refills it in place, so it must not be reassigned once the adapter exists.
     */
    ArrayList<Project> projectArrayList;
    ProjectsAdapter adapter;
    Typeface guildFordFont;
    /**
     * Reset to 0 on every onCreateView and incremented by one after each successful load that
     * returned at least one project.
     */
    int offset;
    String session_id;
    PrefsManager prefsManager;
    HashMap<String, String> hashMap = new HashMap<>();
    StaggeredGridLayoutManager staggeredGridLayoutManager;
    LinearLayout errorLayout;
    TextView error;
    Button retry;
    FirebaseAuth mAuth;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAuth = FirebaseAuth.getInstance();
        prefsManager = new PrefsManager(getActivity());
    }

    /**
     * With state true the panel is shown with the message; with false it is hidden and its text
     * blanked. The retry listener is rebound on every call, and a click hides the panel and starts
     * a new load. It touches retry, errorLayout and error, so it can only run after onCreateView
     * has bound them.
     */
    private void showError(boolean state, String message) {
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showError(false, "");
                preLoadProjects();
            }
        });
        errorLayout.setVisibility(state ? View.VISIBLE : View.GONE);
        error.setText(!state ? "" : message);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_property_listing,
                container, false);
        recyclerView = view.findViewById(R.id.property_list);
        progress = view.findViewById(R.id.progress);
        session_id = prefsManager.getSession();
        offset = 0;
        errorLayout = view.findViewById(R.id.error_layout);
        error = view.findViewById(R.id.error);
        retry = view.findViewById(R.id.retry);
        // Handed to the downloader through extraForDownloader, so each image request made by
        // CustomImageDownloader can receive these headers.
        Map<String, String> headers = new HashMap<>();
        headers.put("Referer", "http://portal.example/app/");

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .extraForDownloader(headers)
                .build();

        // Three download threads, the caching defaults above and the custom downloader.
        // ImageLoader is a process-wide singleton: Universal Image Loader keeps the first
        // configuration and ignores later init calls, so recreating this view does not replace it.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .threadPoolSize(3)
                .defaultDisplayImageOptions(options)
                .imageDownloader( new CustomImageDownloader( getActivity() ) )
                .build();
        ImageLoader.getInstance().init(config);

        // The adapter is attached to recyclerView only inside the response callback, so the grid
        // stays empty until the first encrypted reply has been handled.
        projectArrayList = new ArrayList<Project>();
        guildFordFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/guild_ford_pro_medium.ttf");
        adapter = new ProjectsAdapter(getActivity(), projectArrayList, guildFordFont);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the recyclerView
        recyclerView.setHasFixedSize(true);
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // load the projects right away if the fragment is already visible
        if (getUserVisibleHint()) {
            preLoadProjects();
        }
        // Binds the retry listener and starts with the error panel hidden.
        showError(false, "");
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            preLoadProjects();
        }
    }

    private void preLoadProjects() {
        loadProjects();
    }

    private void loadProjects() {
        progress.setVisibility(View.VISIBLE);
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("apicall", "get_projects");
        requestParams.put("offset", "0");
        requestParams.put("limit", "10");
        requestParams.put("session", prefsManager.getSession());
        Gson gson = new GsonBuilder().create();
        String postData = gson.toJson(requestParams);
        // A fresh random seed is made per request and the key is derived from it. Only the Base64
        // form of the seed travels in the payload, never the key itself.
        String randomString = Utils.getRandomString();
        String encryptionKey = Utils.getRandomKeyString(randomString);
        String encodedRandomString = Base64.encodeToString(randomString.getBytes(), Base64.DEFAULT);
        try {
            String encryptedData = Utils._encrypt(postData, encryptionKey);
            byte[] b = Base64.decode(encodedRandomString, Base64.DEFAULT);
            String key = new String(b);
            String k = Utils.getRandomKeyString(key);
            String d = Utils._decrypt(encryptedData, k);
            // payload is sent as "<encrypted data>:<base64 of the random key seed>"
            String payload = encryptedData + ":" + encodedRandomString;
            HttpTasks.getProjectsByAgent(getActivity(), payload, new HttpTasks.HttpResponseListener() {
                @Override
                public void onHttpResponse(String result) {
                    // Hidden first, so the spinner stops whatever branch the reply takes.
                    progress.setVisibility(View.GONE);
                    try {
                        // A reply that is valid JSON is treated as unencrypted. Only status FAIL
                        // is acted on, by showing its message; any other status leaves the list
                        // and error panel as they were.
                        if (Tools.isJSONValid(result)) {
                            JSONObject object = new JSONObject(result);
                            if ( object.getInt("status") == Constants.ResponseCode.FAIL) {
                                showError(true, object.getString("message"));
                            }
                        } else {
                            // Otherwise the reply is expected as "<ciphertext>:<Base64 seed>".
                            // With no colon, responseParts[1] throws
                            // ArrayIndexOutOfBoundsException, which the catch below turns into the
                            // generic error.
                            String responseParts[] = result.split(":");
                            String encryptedResponse = responseParts[0];
                            byte[] randomBytes = Base64.decode(responseParts[1], Base64.DEFAULT);
                            String responseRandomString = new String(randomBytes);
                            String responseKey = Utils.getRandomKeyString(responseRandomString);
                            String decryptedResponse = Utils._decrypt(encryptedResponse, responseKey);
                            // Drops anything after the last '}' and re-adds the brace, so
                            // "{...}xx" becomes "{...}". With no '}' at all, lastIndexOf gives -1,
                            // substring throws, and the generic error is shown.
                            String responseJson = decryptedResponse.substring(0, decryptedResponse.lastIndexOf("}")).concat("}");
                            JSONObject jsonResult = new JSONObject(responseJson);
                            String message = jsonResult.getString("message");
                            if (message.equals("success")) {
                                JSONArray jsonArray = jsonResult.getJSONArray("projects");
                                // Cleared before refilling, so a reload replaces the items rather
                                // than appending. An empty result also empties the grid.
                                projectArrayList.clear();
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject projectObject = jsonArray.getJSONObject(i);
                                        LogCS.i(TAG, projectObject.toString());
                                        // Each element is turned back into a JSON string and
                                        // mapped onto Project by Gson's field-name matching.
                                        Project project = new Gson().fromJson(projectObject.toString(), Project.class);
                                        projectArrayList.add(project);
                                    }
                                    offset = offset + 1;
                                } else {
                                    showError(true, "No projects found within your current location. Please check later");
                                    if (offset == 0) {
                                    }
                                }
                            } else if (message.equals("relogin")) {
                                showError(true, "An error has occurred while processing your request. Please try again");
                                // The session is no longer accepted, so both the Firebase sign-in
                                // and the app's own session are cleared.
                                mAuth.signOut();
                                Utils.logOut(getActivity(), prefsManager);
                            } else if (message.equals("invalid api call")) {
                                Toast.makeText(getActivity(), "Error retrieving projects", Toast.LENGTH_SHORT).show();
                            } else if (message.equals("unauthorised")) {
                                showError(true, "An error has occurred while processing your request. Please try again");
                                // Drops the admin flag and finishes the host activity.
                                // getActivity() is null once the fragment is detached, hence the
                                // check.
                                prefsManager.setIsAdmin(false);
                                if(getActivity()!=null)
                                    getActivity().finish();
                            } else {
                                showError(true, "An error has occurred while processing your request. Please try again");
                            }
                            // Runs after every message branch, including errors. The new layout
                            // manager and the repeated setAdapter rebind the grid and return it to
                            // its top.
                            adapter.notifyDataSetChanged();
                            staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                            recyclerView.setLayoutManager(staggeredGridLayoutManager);
                            recyclerView.setAdapter(adapter);
                        }
                    }catch (Exception e) {
                        showError(true, "An error has occurred while processing your request. Please try again");
                        LogCS.i(TAG, Log.getStackTraceString(e));
                    }
                }
            });
        } catch (Exception e) {
            showError(true, "An error has occurred while processing your request. Please try again");
            e.printStackTrace();
        }
    }
}
