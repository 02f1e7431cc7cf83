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
    View view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAuth=FirebaseAuth.getInstance();
        prefsManager=new PrefsManager(getActivity());
        offset=0;
    }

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
        this.view=getActivity().findViewById(android.R.id.content);
        recyclerView = view.findViewById(R.id.property_list);
        progressBar = view.findViewById(R.id.progress);
        errorLayout = view.findViewById(R.id.error_layout);
        error = view.findViewById(R.id.error);
        retry=view.findViewById(R.id.retry);
        session_id=prefsManager.getSession();
        landArrayList=new ArrayList<>();
        guildFordFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/guild_ford_pro_medium.ttf");
        adapter=new LandsAdapter(getActivity(),landArrayList,true);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager=new GridLayoutManager(getActivity(),2);
        recyclerView.setLayoutManager(layoutManager);
        if (getUserVisibleHint()) {
            preLoadLands();
        }
        showError(false,"");
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            // Load data here
            preLoadLands();
        }
    }

    private void preLoadLands(){
        this.getMainLands();
    }

    private void getMainLands() {
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("apicall","get_main_lands");
        map.put("offset","0");
        map.put("limit","10");
        map.put("session",prefsManager.getSession());
        String data = new GsonBuilder().create().toJson(map);
        String sessionRandom= Utils.getRandomString();
        String _transmission_key= Utils.getRandomKeyString(sessionRandom);
        String sessionRandom64=android.util.Base64.encodeToString(sessionRandom.getBytes(), android.util.Base64.DEFAULT);
        try {
            String encResd=Utils._encrypt(data, _transmission_key)+":"+ sessionRandom64;
            byte[] decodedSesRandom= android.util.Base64.decode(sessionRandom64, android.util.Base64.DEFAULT);
            _transmission_key=Utils.getRandomKeyString(new String(decodedSesRandom));
            progressBar.setVisibility(View.VISIBLE);
            HttpTasks.getLandsByAgents(getActivity(), encResd, new HttpTasks.HttpResponseListener() {
                @Override
                public void onHttpResponse(String response) {
                    try {
                        progressBar.setVisibility(View.GONE);
                        LogCS.i(TAG,response);
                        if(Tools.isJSONValid(response)){
                            JSONObject jsonObject = new JSONObject(response);
                            String stat = jsonObject.getString("message");
                            showError(true,stat);
                            return;
                        }else{
                            String[] encRes=response.split(":");
                            String encVal=encRes[0],encKey=encRes[1];
                            byte[] decod= android.util.Base64.decode(encKey, android.util.Base64.DEFAULT);
                            String decStr=new String(decod);
                            String decKey=Utils.getRandomKeyString(decStr);
                            String encResd="";
                            try{
                                encResd=Utils._decrypt(encVal, decKey);
                                if(encResd!=null && encResd.length()>0){
                                    int ind=encResd.lastIndexOf("}");
                                    if(ind!=-1)
                                        encResd.substring(0,ind);
                                }
                                LogCS.i(TAG,"decResd "+encResd);
                                String finalStr=encResd.substring(0,encResd.lastIndexOf("}")).concat("}");
                                LogCS.i(TAG,finalStr);
                                JSONObject jsonObject=new JSONObject(finalStr);
                                String stat=jsonObject.getString("message");
                                if(stat.equals("success")){
                                    JSONArray jsonArray=jsonObject.getJSONArray("lands");
                                    LogCS.i(TAG,jsonArray.toString());
                                    landArrayList.clear();
                                    if(jsonArray.length()>0){
                                        for(int p=0;p<jsonArray.length();p++){
                                            JSONObject off=jsonArray.getJSONObject(p);
                                            Gson gson=new Gson();
                                            LogCS.i(TAG,off.toString());
                                            Land land=gson.fromJson(off.toString(),Land.class);
                                            landArrayList.add(land);
                                        }
                                    }else{
                                        showError(true,"No lands found under the selected plot.");
                                    }
                                }else if(stat.equals("relogin")){
                                    mAuth.signOut();
                                    Utils.logOut(getActivity(), prefsManager);
                                }else if(stat.equals("invalid api call")){
                                    showError(true,"An error has occurred while processing your request. Please try again");
                                }else if(stat.equals("unauthorised")){
                                    showError(true,"An error has occurred while processing your request. Please try again");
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
            e.printStackTrace();
            LogCS.i(TAG,Log.getStackTraceString(e));
        }

    }
}
