/*
 * Shows lands from the server in a two-column grid, with a progress bar while loading and an error
 * panel with a retry button. Loading starts from onCreateView when the fragment is already
 * visible, or from setUserVisibleHint when it becomes visible while resumed. getMainLands encrypts
 * a JSON request with a key derived from a fresh random string and appends that string in Base64
 * after a colon. The reply is either plain JSON carrying an error message, or the same
 * cipher:random form, which is decrypted and parsed into Land objects. landArrayList is the list
 * the adapter holds, so filling it in place and then calling notifyDataSetChanged updates the
 * grid.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velvaro.R;
import com.velvaro.adapters.LandsAdapter;
import com.velvaro.model.Land;
import com.velvaro.utils.HttpTasks;
import com.velvaro.utils.LogCS;
import com.velvaro.utils.PrefsManager;
import com.velvaro.utils.Tools;
import com.velvaro.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LandListingFragment extends Fragment {

    private String TAG=LandListingFragment.class.getSimpleName();
    LandsAdapter adapter;
    ArrayList<Land> landArrayList;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    PrefsManager prefsManager;
    HashMap< String, String> hashMap=new HashMap<String, String>();
    LinearLayout errorLayout;
    Typeface guildFordFont;
    TextView error;
    Button retry;
    String session_id;
    int offset;
    FirebaseAuth mAuth;
    View contentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAuth=FirebaseAuth.getInstance();
        prefsManager=new PrefsManager(getActivity());
        offset=0;
    }

    /**
     * Binds the retry listener again on every call, so retry hides the panel and reloads. The
     * views come from onCreateView, so this must not run before the view exists. Hiding the panel
     * also clears its text.
     */
    private void showError(boolean show,String txt) {
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showError(false,"");
                preLoadLands();
            }
        });
        errorLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        error.setText(!show ? "" : txt);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_property_listing, container, false);
        this.contentView=getActivity().findViewById(android.R.id.content);
        recyclerView = view.findViewById(R.id.property_list);
        progressBar = view.findViewById(R.id.progress);
        errorLayout = view.findViewById(R.id.error_layout);
        error = view.findViewById(R.id.error);
        retry=view.findViewById(R.id.retry);
        session_id=prefsManager.getSession();
        // The adapter holds this exact list instance, and getMainLands clears and refills it in
        // place. Assigning a new list later would leave the adapter showing the old one.
        landArrayList=new ArrayList<>();
        guildFordFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/guild_ford_pro_medium.ttf");
        adapter=new LandsAdapter(getActivity(),landArrayList,true);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager=new GridLayoutManager(getActivity(),2);
        recyclerView.setLayoutManager(layoutManager);
        // Loads at once only when the fragment is already visible. Otherwise setUserVisibleHint
        // starts the load once the fragment is shown.
        if (getUserVisibleHint()) {
            preLoadLands();
        }
        // Also binds the retry listener for the first time.
        showError(false,"");
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isResumed check stops a load when the hint is set before the views exist;
        // onCreateView covers that case by checking getUserVisibleHint.
        if (isVisibleToUser && isResumed()) {
            // Load data here
            preLoadLands();
        }
    }

    /**
     * Single entry point used by onCreateView, setUserVisibleHint and the retry button.
     */
    private void preLoadLands(){
        this.getMainLands();
    }

    private void getMainLands() {
        // offset is always "0" and limit always "10", so every call asks for the same first page
        // of up to ten lands.
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("apicall","get_main_lands");
        map.put("offset","0");
        map.put("limit","10");
        map.put("session",prefsManager.getSession());
        String data = new GsonBuilder().create().toJson(map);
        // The key comes from a new random string on each call. Sending that string in Base64 after
        // the colon lets the server derive the same key, so the payload looks like
        // "<ciphertext>:<base64 random>".
        String randomString= Utils.getRandomString();
        String encryptionKey= Utils.getRandomKeyString(randomString);
        String encodedRandomString=android.util.Base64.encodeToString(randomString.getBytes(), android.util.Base64.DEFAULT);
        try {
            String payload=Utils._encrypt(data, encryptionKey)+":"+ encodedRandomString;
            byte[] randomStringBytes= android.util.Base64.decode(encodedRandomString, android.util.Base64.DEFAULT);
            encryptionKey=Utils.getRandomKeyString(new String(randomStringBytes));
            // Shown only after encryption succeeds, and hidden first thing in the response
            // callback.
            progressBar.setVisibility(View.VISIBLE);
            HttpTasks.getLandsByAgents(getActivity(), payload, new HttpTasks.HttpResponseListener() {
                @Override
                public void onHttpResponse(String response) {
                    try {
                        progressBar.setVisibility(View.GONE);
                        LogCS.i(TAG,response);
                        // A reply that parses as JSON is treated as unencrypted, and its "message"
                        // is shown as-is in the error panel. The return also skips
                        // notifyDataSetChanged.
                        if(Tools.isJSONValid(response)){
                            JSONObject jsonObject = new JSONObject(response);
                            String message = jsonObject.getString("message");
                            showError(true,message);
                            return;
                        }else{
                            // Part 0 is the ciphertext and part 1 is the Base64 random string,
                            // decoded and turned into a key the same way as for the request. A
                            // reply with no colon throws on index 1, and the outer catch shows the
                            // generic error.
                            String[] responseParts=response.split(":");
                            String encryptedResponse=responseParts[0],encodedResponseRandom=responseParts[1];
                            byte[] randomBytes= android.util.Base64.decode(encodedResponseRandom, android.util.Base64.DEFAULT);
                            String responseRandomString=new String(randomBytes);
                            String responseKey=Utils.getRandomKeyString(responseRandomString);
                            String decryptedResponse="";
                            try{
                                decryptedResponse=Utils._decrypt(encryptedResponse, responseKey);
                                if(decryptedResponse!=null && decryptedResponse.length()>0){
                                    int lastBrace=decryptedResponse.lastIndexOf("}");
                                    if(lastBrace!=-1)
                                        decryptedResponse.substring(0,lastBrace);
                                }
                                LogCS.i(TAG,"decResd "+decryptedResponse);
                                // Drops everything after the last "}" and puts one back. For
                                // example, "{...}xx" becomes "{...}". A reply with no "}" makes
                                // substring throw, and the inner catch handles it.
                                String responseJson=decryptedResponse.substring(0,decryptedResponse.lastIndexOf("}")).concat("}");
                                LogCS.i(TAG,responseJson);
                                JSONObject jsonObject=new JSONObject(responseJson);
                                String message=jsonObject.getString("message");
                                if(message.equals("success")){
                                    JSONArray jsonArray=jsonObject.getJSONArray("lands");
                                    LogCS.i(TAG,jsonArray.toString());
                                    // Clearing before filling makes each load replace the grid
                                    // contents. An empty array leaves the grid empty after the
                                    // notify below and shows the "No lands found" panel.
                                    landArrayList.clear();
                                    if(jsonArray.length()>0){
                                        for(int i=0;i<jsonArray.length();i++){
                                            JSONObject landObject=jsonArray.getJSONObject(i);
                                            Gson gson=new Gson();
                                            LogCS.i(TAG,landObject.toString());
                                            // Each element is turned back into a string so Gson
                                            // can map its fields onto Land.
                                            Land land=gson.fromJson(landObject.toString(),Land.class);
                                            landArrayList.add(land);
                                        }
                                    }else{
                                        showError(true,"No lands found under the selected plot.");
                                    }
                                }else if(message.equals("relogin")){
                                    // Signs out of Firebase first, then runs the app's own logout
                                    // with the same prefsManager.
                                    mAuth.signOut();
                                    Utils.logOut(getActivity(), prefsManager);
                                }else if(message.equals("invalid api call")){
                                    showError(true,"An error has occurred while processing your request. Please try again");
                                }else if(message.equals("unauthorised")){
                                    showError(true,"An error has occurred while processing your request. Please try again");
                                    // Clears the admin flag, then closes the host activity. The
                                    // null check covers a fragment that is no longer attached when
                                    // the reply arrives.
                                    prefsManager.setIsAdmin(false);
                                    if(getActivity()!=null)
                                        getActivity().finish();
                                }else{
                                    showError(true,"An error has occurred while processing your request. Please try again");
                                }
                            }catch (Exception e1){
                                showError(true,"An error has occurred while processing your request. Please try again");
                                LogCS.i(TAG,Log.getStackTraceString(e1));
                            }
                        }
                    } catch (Exception e) {
                        showError(true,"An error has occurred while processing your request. Please try again");
                        LogCS.i(TAG,Log.getStackTraceString(e));
                        // An outer failure returns before the notify. Failures caught by the inner
                        // catch still fall through to it, so a cleared list is redrawn.
                        return;
                    }
                    try {
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        showError(true,"An error has occurred while processing your request. Please try again");
                        LogCS.i(TAG,Log.getStackTraceString(e));
                    }
                }
            });
        } catch (Exception e) {
            // Covers failures before the request is sent. They are only logged: the progress bar
            // was never shown and no error panel appears.
            e.printStackTrace();
            LogCS.i(TAG,Log.getStackTraceString(e));
        }

    }
}
