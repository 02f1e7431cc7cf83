/*
 * Builds the account screen: a RecyclerView whose first row is a profile header (name, photo,
 * add-photo button), followed by phone and email rows read from PrefsManager. onCreateView
 * configures the global ImageLoader before the adapter loads the profile photo through UtilsImage.
 * The inner adapter picks the row layout from the item's class, with User giving the header and
 * BasicModel a basic row. The add-photo button requests storage permissions one at a time and then
 * opens the gallery picker for a result.
 */
package com.velvaro.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velvaro.R;
import com.velvaro.model.BasicModel;
import com.velvaro.model.RecyclerViewItem;
import com.velvaro.model.User;
import com.velvaro.utils.Constants;
import com.velvaro.utils.CustomImageDownloader;
import com.velvaro.utils.LogCS;
import com.velvaro.utils.PhoneUtils;
import com.velvaro.utils.PrefsManager;
import com.velvaro.utils.Tools;
import com.velvaro.utils.UtilsImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAccountFragment extends Fragment {

    PrefsManager preferences;
    User user;
    private static String TAG = "MyAccountFragment";
    FirebaseAuth mAuth;
    FirebaseUser firebaseUser;
    /**
     * The same list is handed to the adapter. It is cleared and rebuilt on each onCreateView, so
     * recreating the view does not duplicate rows.
     */
    ArrayList<RecyclerViewItem> recyclerViewItems=new ArrayList<>();
    /**
     * Set in onCreateView and read later by the add-photo click handler.
     */
    boolean mIsOverJellyBean;

    public static MyAccountFragment newInstance(){
        return new MyAccountFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        preferences =new PrefsManager(getActivity());
        user=preferences.getUserInfo();
        mAuth=FirebaseAuth.getInstance();
        firebaseUser=mAuth.getCurrentUser();

        // ImageLoader Initialisation
        Map<String, String> headers = new HashMap<>();
        // Every image request is built with this Referer header, which is passed to the downloader
        // as its extra data.
        headers.put("Referer","http://portal.example/portal/");
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).extraForDownloader(headers).build();
        // Up to three download threads, memory and disk caching on, and CustomImageDownloader
        // fetching the bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .threadPoolSize(3)
                .defaultDisplayImageOptions(defaultOptions)
                .imageDownloader(new CustomImageDownloader(getActivity())).build();
        // ImageLoader is a process-wide singleton. The library ignores a second init call, so the
        // configuration from the first onCreateView stays in force.
        ImageLoader.getInstance().init(config);

        mIsOverJellyBean =Tools.isBuildOver(Build.VERSION_CODES.JELLY_BEAN_MR2);
        try {
            if (!recyclerViewItems.isEmpty())
                recyclerViewItems.clear();
            // Order sets the layout: position 0 is the profile header, followed by the phone and
            // email rows.
            recyclerViewItems.add(user);
            recyclerViewItems.add(new BasicModel(R.drawable.ic_phone_black_24dp, PhoneUtils.formatPhoneNumber(preferences.getPhoneNumber()),"Phone Number"));
            recyclerViewItems.add(new BasicModel(R.drawable.ic_mail_outline_black_24dp, preferences.getEmail(),"Email"));
            RecyclerView options=view.findViewById(R.id.options);
            MyAdapter adapter = new MyAdapter(recyclerViewItems);
            options.setAdapter(adapter);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            try {
                // Every view type, including unknown ones, returns 2, the full span count. The
                // grid therefore lays out as one row per item.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        switch (adapter.getItemViewType(position)) {
                            case MyAdapter.PROFILE_ITEM:
                            case MyAdapter.BASIC_INFO:
                                return 2;
                            default:
                                return 2;
                        }
                    }
                });
                options.setLayoutManager(gridLayoutManager);
            } catch (Exception e) {
                LogCS.i(TAG,Log.getStackTraceString(e));
            }
            options.setItemAnimator(new DefaultItemAnimator());
        } catch (Exception e) {
            LogCS.i(TAG, Log.getStackTraceString(e));
            Crashlytics.logException(e);
        }
        return view;
    }


    /**
     * An inner, non-static class, so it can read the fragment's user, firebaseUser and
     * mIsOverJellyBean and call the fragment's startActivityForResult.
     */
    class MyAdapter extends RecyclerView.Adapter {

        /**
         * Both constants differ from the 0 that the base getItemViewType returns for unrecognised
         * items.
         */
        public static final int PROFILE_ITEM = 1;
        public static final int BASIC_INFO = 2;
        
        List<RecyclerViewItem> recyclerViewItems;
        
        /**
         * Keeps a reference to the caller's list, so changes to the fragment's list show up here.
         */
        MyAdapter(List<RecyclerViewItem> recyclerViewItems) {
            this.recyclerViewItems=recyclerViewItems;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            if (viewType == PROFILE_ITEM) {
                View view = layoutInflater.inflate(R.layout.list_item_profile, parent, false);
                return new ProfileHolder(view);
            }if (viewType == BASIC_INFO) {
                View view = layoutInflater.inflate(R.layout.list_item_basic, parent, false);
                return new BasicHolder(view);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final RecyclerViewItem item=recyclerViewItems.get(position);
            if(holder instanceof ProfileHolder) {
                final ProfileHolder headerHolder= (ProfileHolder) holder;
                // The header takes its name from the fragment's user field, not from the item at
                // this position.
                headerHolder.name.setText(user.user_display_name);
                headerHolder.profilePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                headerHolder.addPhotoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On API 23 and above, write access is checked first, then read. Each
                        // missing permission is requested and the click ends there, so the user
                        // taps again after granting to reach the next check. Below API 23 both
                        // checks are skipped.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.PermissionCode.WRITE_EXTERNAL_STORAGE);
                            return;
                        }    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, Constants.PermissionCode.READ_EXTERNAL_STORAGE);
                            return;
                        }
                        if (mIsOverJellyBean) {
                            // Picks an image from external storage. The result returns to this
                            // fragment with the GALLERY request code.
                            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(photoPickerIntent, Constants.RequestCode.GALLERY);
                        } else {
                            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(photoPickerIntent, Constants.RequestCode.GALLERY);
                        }
                    }
                });
                // Holders are recycled, so the placeholder and spinner are reset before each load.
                // The callback hides the spinner on both success and error.
                headerHolder.profilePhoto.setImageResource(R.drawable.ic_account_circle_black_24dp);
                headerHolder.progressBar.setVisibility(View.VISIBLE);
                headerHolder.addPhotoButton.setVisibility(View.VISIBLE);
                // Uses the Firebase account photo when a user is signed in and has one, and
                // otherwise the stored avatar.
                String imageUrl=(firebaseUser!=null && firebaseUser.getPhotoUrl()!=null)?firebaseUser.getPhotoUrl().toString():user.user_avatar;
                UtilsImage.setImageWithLoaderAndCallback(headerHolder.profilePhoto,-1, headerHolder.progressBar, imageUrl, new UtilsImage.ImageCallback() {
                    @Override
                    public void onSuccess() {
                        headerHolder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        headerHolder.progressBar.setVisibility(View.GONE);
                    }
                });
            }if(holder instanceof BasicHolder) {
                final BasicHolder basicHolder= (BasicHolder) holder;
                // The cast holds because a BasicHolder is only created for BASIC_INFO, which
                // getItemViewType returns only for BasicModel items.
                BasicModel basicModel=(BasicModel)item;
                basicHolder.title.setText(basicModel.getText());
                basicHolder.textDesc.setText(basicModel.getDescription());
                // An icon of -1 means no icon. INVISIBLE keeps the icon's space, so the text stays
                // aligned with rows that have one.
                if(basicModel.getIcon()!=-1){
                    basicHolder.icon.setImageResource(basicModel.getIcon());
                }else{
                    LogCS.i(TAG,"Invisible ");
                    basicHolder.icon.setVisibility(View.INVISIBLE);
                }
                // An empty description hides its TextView, so the row shows only the title.
                if(basicModel.getDescription().equals(""))
                    basicHolder.textDesc.setVisibility(View.GONE);
            }
        }
        
        @Override
        public int getItemViewType(int position) {
            // The row type is decided purely by the item's class. Any other item falls back to the
            // base type.
            RecyclerViewItem recyclerViewItem=recyclerViewItems.get(position);
            if(recyclerViewItem instanceof User)
                return PROFILE_ITEM;
            if(recyclerViewItem instanceof BasicModel)
                return BASIC_INFO;
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return recyclerViewItems.size();
        }

        /**
         * Views for the header row: photo, add-photo button, loading spinner and name.
         */
        class ProfileHolder extends RecyclerView.ViewHolder {

            ImageView addPhotoButton,profilePhoto;
            TextView name;
            ProgressBar progressBar;

            public ProfileHolder(View itemView) {
                super(itemView);
                addPhotoButton=itemView.findViewById(R.id.add_profile_image);
                profilePhoto=itemView.findViewById(R.id.profile_photo);
                progressBar=itemView.findViewById(R.id.image_loader);
                name=itemView.findViewById(R.id.name);
            }
        }


        /**
         * Views for a basic row: title, description and icon.
         */
        class BasicHolder extends RecyclerView.ViewHolder {

            TextView title,textDesc;
            ImageView icon;

            public BasicHolder(View itemView) {
                super(itemView);
                title=itemView.findViewById(R.id.text);
                textDesc=itemView.findViewById(R.id.text_desc);
                icon=itemView.findViewById(R.id.icon);
            }
        }
    }
}
