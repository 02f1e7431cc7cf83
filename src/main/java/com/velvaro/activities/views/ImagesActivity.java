/*
 * Lets the user photograph a property six times, shows each shot in two linked horizontal strips,
 * then uploads all six with the device location and the occupancy, project or land passed in the
 * launching intent. Each camera result goes from onActivityResult into onPhotoTaken. Its
 * background task rotates and shrinks the photo and writes it back to the same path. Back on the
 * main thread it appends the photo to paths and recyclerViewItems, the two parallel lists that
 * both adapters and the upload read. Once six photos exist, the same button asks for confirmation,
 * opens the progress dialog and calls uploadFiles; its callbacks decrypt each server reply, delete
 * the files the server confirmed, and close the screen only when every reply reports success.
 * Location is fetched once at startup into myLocation, which stays null until a result arrives.
 */
package com.velvaro.activities.views;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.velvaro.R;
import com.velvaro.api.FileUploader;
import com.velvaro.dialog.UploadImageDialog;
import com.velvaro.model.ImageFile;
import com.velvaro.model.Land;
import com.velvaro.model.Occupancy;
import com.velvaro.model.Project;
import com.velvaro.model.RecyclerViewItem;
import com.velvaro.utils.Constants;
import com.velvaro.utils.LogCS;
import com.velvaro.utils.PermissionUtil;
import com.velvaro.utils.PrefsManager;
import com.velvaro.utils.Tools;
import com.velvaro.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ImagesActivity extends AppCompatActivity {

    PrefsManager prefsManager;
    /**
     * countTv shows progress as "n/6", imageNumber shows the Utils.getImageDescription text for
     * the next photo, and selectImage serves as both the capture button and the upload button.
     */
    TextView selectImage,countTv,imageNumber;
    RecyclerView recyclerView;
    private static int MAX=100;
    LinearLayoutManager layoutManager,bottomLayoutManager;
    /**
     * Written by the background task in onPhotoTaken and read in onPostExecute; it is the only way
     * the processed bitmap gets across, because doInBackground always returns null. It is null
     * after a processing failure.
     */
    Bitmap previewBitmap;
    /**
     * Temp file handed to the camera as EXTRA_OUTPUT; onActivityResult reads its path, so it must
     * be set before the capture intent starts.
     */
    File file;
    RecyclerView bottomImages;
    ImagesAdapter adapter;
    /**
     * Path of the photo being processed, shared by both halves of the AsyncTask; it holds one path
     * at a time, so onPostExecute records whichever path was set last.
     */
    String mOriginalPath;
    ProgressBar progressBar;
    /**
     * One entry per server response, in response order, rebuilt on every finished upload; a single
     * false entry makes the whole upload count as failed.
     */
    ArrayList<Boolean> isUploaded=new ArrayList<>();
    boolean mIsOverJellyBean;
    /**
     * Number of photos processed so far; it drives the "n/6" counter, the description index and
     * the scroll target, where currentPos - 1 is the newest item.
     */
    int currentPos=0;
    private static String TAG="ImagesActivity";
    /**
     * Absolute paths in capture order; index i here, in recyclerViewItems and in the upload File
     * array all refer to the same photo.
     */
    ArrayList<String> paths=new ArrayList<>();
    Occupancy occupancy;
    Project project;
    Land land;

    int fileSize=0;
    FusedLocationProviderClient mFusedLocationClient;
    LatLng myLocation;
    /**
     * Created by UploadImageDialog.startDialog in the confirm handler just before uploadFiles;
     * showProgress, hideProgress and updateProgress all use it.
     */
    UploadImageDialog dialog;
    int count=1;
    /**
     * Shared by both adapters, so one addition here feeds the large strip and the thumbnail strip
     * alike.
     */
    ArrayList<RecyclerViewItem> recyclerViewItems=new ArrayList<>();

    /**
     * True only when the intent carries an "occupancy" extra; it selects the wording passed to
     * Utils.getImageDescription.
     */
    boolean isAccomodation=false;

    /**
     * Sets up two horizontal strips, reads the optional extras and starts the location lookup. The
     * layout managers are built once here and attached again on every onPostExecute; the progress
     * bar is hidden and brought to the front so it overlays the strips while a photo is processed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_images);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Property Images");
        prefsManager = new PrefsManager(this);
        layoutManager =new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bottomLayoutManager=new LinearLayoutManager(this);
        bottomLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectImage =  findViewById(R.id.select_image);
        recyclerView =findViewById(R.id.images);
        bottomImages =  findViewById(R.id.bottom_images);
        imageNumber = findViewById(R.id.image_number);
        progressBar=findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);
        progressBar.bringToFront();
        countTv=findViewById(R.id.count);
        mIsOverJellyBean = Tools.isBuildOver(Build.VERSION_CODES.JELLY_BEAN_MR2);

        selectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Six or more collected photos switch the button from capturing to uploading;
                // below six, every tap starts a new capture.
                if(paths.size()>=6){
                    AlertDialog.Builder builder=new AlertDialog.Builder(ImagesActivity.this);
                    builder.setMessage("Are you sure you want to upload the following images?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int i) {
                            di.dismiss();
                            // The dialog must exist before uploadFiles runs, because showProgress
                            // and the upload callbacks address it.
                            dialog=UploadImageDialog.startDialog(ImagesActivity.this);
                            // Passes the current myLocation, which is still null if no location
                            // result has arrived yet.
                            uploadFiles(paths, prefsManager.getSession(), myLocation, occupancy, project, land);
                        }
                    });

                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int i) {
                            di.dismiss();
                        }
                    });

                    builder.show();
                }else{
                    selectPhoto();
                }

            }
        });

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);  //initialize object

        // Each extra is optional and independent; an absent one leaves its field null, and all
        // three are forwarded unchanged to the uploader.
        if(getIntent().hasExtra("occupancy")){
            isAccomodation=true;
            occupancy=getIntent().getParcelableExtra("occupancy");
        }

        if(getIntent().hasExtra("project")){
            project=getIntent().getParcelableExtra("project");
        }

        if(getIntent().hasExtra("lands")){
            land=getIntent().getParcelableExtra("lands");
        }

        // Shows the description for position 0 before any photo is taken.
        imageNumber.setText(Utils.getImageDescription(isAccomodation,currentPos));
        getLastLocation();
    }

    /**
     * True when either the GPS or the network provider is enabled.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Tries the cached last location first and falls back to a single fresh request when that is
     * null. With location off, it sends the user to the system location settings instead.
     * Permission is assumed to be granted, since the lint check is suppressed.
     */
    @SuppressLint("MissingPermission")
    private void getLastLocation(){
        if (isLocationEnabled()){
            mFusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    Location location = task.getResult();
                    if (location == null) {
                        requestNewLocationData();
                    } else {
                        myLocation=new LatLng(location.getLatitude(),location.getLongitude());
                        LogCS.i(TAG,"location "+myLocation.toString());
                    }
                }
            });
        }else{
            Toast.makeText(this,"Turn on location",Toast.LENGTH_LONG).show();
            Intent intent=new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);

        }
    }

    @SuppressLint("MissingPermission")
    private void requestNewLocationData(){

        // Asks for one high-accuracy update with zero intervals, meaning as soon as possible;
        // setNumUpdates(1) makes the request stop by itself after that update.
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(0);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setNumUpdates(1);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Updates are delivered on the calling thread's looper, here the main thread, so
        // mLocationCallback writes myLocation on the same thread that reads it.
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());

    }

    /**
     * Receives the single requested update and stores it in myLocation, the value later sent with
     * the upload.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location mLastLocation=locationResult.getLastLocation();
            myLocation=new LatLng(mLastLocation.getLatitude(),mLastLocation.getLongitude());
            LogCS.i(TAG,"location "+myLocation.toString());
        }
    };

    private File createImageFile() throws IOException {
        // The timestamp has one-second resolution; createTempFile also inserts generated digits
        // before the extension, so two shots in the same second still get distinct names such as
        // IMG_<stamp>_<digits>.jpg.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName ="IMG_" + timeStamp + "_";
        String ext=".jpg";
        // App-specific pictures directory on external storage, private to this app.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ext, storageDir);
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing happens when no camera app can handle the intent or the file cannot be created;
        // the IOException is only printed.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File file=null;
            try {
                file = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (file != null) {
                // The camera app writes into the file through a content URI from FileProvider, so
                // the authority string must match a configured provider.
                Uri fileUri = FileProvider.getUriForFile(this,"com.velvaro.provider", file);
                this.file=file;
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,fileUri);
                startActivityForResult(takePictureIntent, Constants.RequestCode.CAMERA);
            }
        }
    }

    /**
     * Reads the MediaStore DATA column of the first row returned. A null cursor or a missing
     * column surfaces as an exception to the caller, and the cursor is closed in every case.
     */
    public String getRealPathFromUri(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = getContentResolver().query(contentUri,  proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void selectPhoto() {
        // Runtime permissions exist only from API 23; below that the camera starts at once. If any
        // of the three permissions is missing, all three are requested, and capture resumes from
        // onRequestPermissionsResult.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writePermission = ContextCompat.checkSelfPermission(ImagesActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermission = ContextCompat.checkSelfPermission(ImagesActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int cameraPermission  = ContextCompat.checkSelfPermission(ImagesActivity.this, Manifest.permission.CAMERA);
            if (writePermission != PackageManager.PERMISSION_GRANTED || readPermission != PackageManager.PERMISSION_GRANTED || cameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ImagesActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, Constants.PermissionCode.ACCESS_CAMERA);
            }else{
                // Both branches launch the same camera capture.
                if(mIsOverJellyBean){
                    dispatchTakePictureIntent();
                }else {
                    dispatchTakePictureIntent();
                }
            }
        }else{
            if(mIsOverJellyBean){
                dispatchTakePictureIntent();
            }else {
                dispatchTakePictureIntent();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // When PermissionUtil.verifyPermissions accepts the grant results, capture starts.
        // Otherwise a dialog offers to request again, which can repeat indefinitely, or to close
        // the activity.
        if (requestCode == Constants.PermissionCode.ACCESS_CAMERA) {
            if (PermissionUtil.verifyPermissions(grantResults)) {
                try {
                    if (mIsOverJellyBean) {
                        dispatchTakePictureIntent();
                    } else {
                        dispatchTakePictureIntent();
                    }
                }catch(SecurityException e){
                    LogCS.i(TAG, Log.getStackTraceString(e));
                }
            } else {
                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                builder.setMessage("In order to continue you have to grant this application permission to access your camera and photos. Do you wish to allow the permissions?");
                builder.setPositiveButton("ALLOW", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        di.dismiss();
                        ActivityCompat.requestPermissions(ImagesActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, Constants.PermissionCode.ACCESS_CAMERA);
                    }
                });

                builder.setNegativeButton("DENY", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        di.dismiss();
                        finish();
                    }
                });

                builder.show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel for any request code is handled here first, so the branches below see only
        // non-cancel results.
        if (resultCode == RESULT_CANCELED) {
            Toast.makeText(this, "Photo selection cancelled.", Toast.LENGTH_LONG).show();
        } else if (requestCode == Constants.RequestCode.CAMERA) {
            if (resultCode == RESULT_OK) {
                progressBar.setVisibility(View.VISIBLE);
                if (mIsOverJellyBean) {
                    // Uses the temp file chosen before the camera was launched; the returned
                    // intent is not read, because EXTRA_OUTPUT was set.
                    onPhotoTaken(file.getPath());
                } else {
                    try {
                        onPhotoTaken(file.getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogCS.i(TAG,Log.getStackTraceString(e));
                        Toast.makeText(this, "Error getting image", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        else if(requestCode == Constants.RequestCode.GALLERY){
            // For a picked image, Tools.getImagePath turns the returned URI into a file path. On
            // the second branch, a null intent or a failed lookup is caught and reported as a
            // toast.
            if(resultCode==RESULT_OK){
                if (mIsOverJellyBean) {
                    if(data!=null) {
                        String pathHolder = Tools.getImagePath(this,data.getData(),mIsOverJellyBean);
                        onPhotoTaken(pathHolder);
                    }else{
                        Toast.makeText(this, "Error getting image", Toast.LENGTH_LONG).show();
                    }
                } else {
                    try {
                        String pathHolder = Tools.getImagePath(this,data.getData(),mIsOverJellyBean);
                        onPhotoTaken(pathHolder);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Error getting image", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }


    /**
     * Decodes and resizes off the main thread, then updates both strips on it, with previewBitmap
     * and mOriginalPath carrying the state between the two halves.
     */
    protected void onPhotoTaken(final String actualPath) {
        Uri imageUri=Uri.parse(actualPath);
        String path=imageUri.getLastPathSegment();

        mOriginalPath=actualPath;
        new AsyncTask<String, Void, byte[]> () {

            @Override
            protected byte[] doInBackground(String... uri) {
                if (uri == null) {
                    return null;
                }

                try {
                    File file=new File(uri[0]);
                    ExifInterface exifReader = new ExifInterface(file.getPath());
                    // Maps the EXIF orientation to a clockwise angle; any other value, including
                    // the default NORMAL and the mirrored variants, leaves the angle at 0.
                    int orientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    int angle = 0;
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        angle = 90;
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        angle = 180;
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        angle = 270;
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the dimensions, without allocating pixels, so the
                    // sample size and target size can be chosen before the real decode.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    int height = options.outHeight;
                    int width = options.outWidth;

                    options.inJustDecodeBounds = false;
                    // inPurgeable and inInputShareable are deprecated and ignored from API 21; the
                    // 16 KB buffer is scratch space the decoder may use.
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    options.inTempStorage = new byte[16 * 1024];

                    int bitmapSize=1600;

                    // Tools.calculateInSampleSize picks the subsampling factor for a 1600 x 1600
                    // request; subsampling cuts memory during decoding, while the exact output
                    // size comes from the scaling below.
                    options.inSampleSize=Tools.calculateInSampleSize(options,bitmapSize,bitmapSize);

                    // Fit the image within bitmapSize while keeping its aspect ratio
                    int endWidth=bitmapSize;
                    int endHeight=bitmapSize;
                    float aspectRatio=(float)width/(float)height;
                    // Worked examples: 800 x 600 stays 800 x 600; 4000 x 3000 (ratio 1.33) becomes
                    // 1600 x 1200; 3000 x 4000 (ratio 0.75) becomes 1200 x 1600. A square larger
                    // than the limit matches neither inner branch and stays 1600 x 1600, which is
                    // still correct.
                    if(height<=bitmapSize&&width<=bitmapSize) {
                        endWidth=width;
                        endHeight=height;
                    }
                    else{
                        if(aspectRatio<1){
                            endWidth=(int)(bitmapSize/(float)height*width);
                        }
                        else if(aspectRatio>1){
                            endHeight=(int)(bitmapSize/(float)width*height);
                        }
                    }

                    FileInputStream inputStream=new FileInputStream(file);

                    // The real decode, subsampled by inSampleSize and reading the file from the
                    // start.
                    Bitmap originalBitmap=BitmapFactory.decodeStream(inputStream, null, options);

                    previewBitmap = Bitmap.createBitmap(endWidth, endHeight, Bitmap.Config.ARGB_8888);

                    // After a real decode, outWidth and outHeight hold the sampled bitmap's size,
                    // so these ratios map the decoded bitmap onto the target. For example, 4000 x
                    // 3000 sampled by 2 is 2000 x 1500, giving ratioX = 1600/2000 = 0.8 and ratioY
                    // = 1200/1500 = 0.8.
                    float ratioX=endWidth/ (float)options.outWidth;
                    float ratioY=endHeight/(float)options.outHeight;
                    float middleX=endWidth/2.0f;
                    float middleY=endHeight/2.0f;

                    Matrix transformation = new Matrix();
                    transformation.postRotate(angle);

                    Matrix scaleMatrix=new Matrix();
                    scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

                    Canvas canvas=new Canvas(previewBitmap);
                    canvas.setMatrix(scaleMatrix);
                    // The bitmap is drawn centred on the canvas centre and scaled about that
                    // centre. In the example above its left edge sits at x = 800 - 1000 = -200,
                    // which the 0.8 scale maps to 0, and its right edge at 1800 maps to 1600, so
                    // it fills the canvas exactly.
                    canvas.drawBitmap(originalBitmap, middleX-originalBitmap.getWidth()/2, middleY-originalBitmap.getHeight()/2, null);

                    // Rotation is applied last, to the already shrunk bitmap, so 90 or 270 degrees
                    // swap the width and height; for example, 1600 x 1200 becomes 1200 x 1600.
                    previewBitmap =Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), transformation, true);
                    // The processed image is handed to Tools.saveBitmapToFile under the original
                    // path, so the file later uploaded from that path is the processed one.
                    Tools.saveBitmapToFile(previewBitmap,mOriginalPath);

                } catch(Exception e) {
                    // Any failure, including a null decode, leaves previewBitmap null, but
                    // onPostExecute still records the path.
                    LogCS.i(TAG, Log.getStackTraceString(e));
                    previewBitmap=null;
                }
                return null;
            }

            @Override protected void onPostExecute(byte[] data) {
                super.onPostExecute(data);
                ImageView preview=new ImageView(ImagesActivity.this);
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(0, 300);
                params.setMargins(2, 2, 2, 2);
                params.weight = 1;
                preview.setScaleType(ImageView.ScaleType.FIT_XY);
                preview.setLayoutParams(params);
                // The path and the item are added even when processing failed, so the count still
                // advances and an entry with a null bitmap appears in both strips.
                paths.add(mOriginalPath);
                currentPos++;
                countTv.setText(currentPos+"/6");
                imageNumber.setText(Utils.getImageDescription(isAccomodation,currentPos));
                if(previewBitmap!=null){
                    preview.setImageBitmap(previewBitmap);
                }else{
                    Toast.makeText(ImagesActivity.this, "Error getting image", Toast.LENGTH_LONG).show();
                }

                recyclerViewItems.add(new ImageFile(mOriginalPath,previewBitmap));

                // New adapters over the same shared list are set for every photo; the top strip
                // shows full-size items and the bottom strip shows 150-pixel thumbnails.
                adapter=new ImagesAdapter(recyclerViewItems,false);
                ImagesAdapter bottomAdapter=new ImagesAdapter(recyclerViewItems,true);
                recyclerView.setAdapter(adapter);
                bottomImages.setAdapter(bottomAdapter);

                progressBar.setVisibility(View.GONE);

                LogCS.i(TAG,"Position "+currentPos);
                recyclerView.setLayoutManager(layoutManager);
                bottomImages.setLayoutManager(bottomLayoutManager);
                // Scrolls the large strip to the newest photo, at index currentPos - 1.
                layoutManager.scrollToPositionWithOffset(currentPos-1,0);

                // At six photos the button text changes, and the click handler's size check then
                // turns the next tap into an upload.
                if(currentPos==6){
                    imageNumber.setText(Utils.getImageDescription(isAccomodation,currentPos));
                    selectImage.setText("Upload Images");
                }
            }
        }.execute(actualPath);
    }

    /**
     * Adapter over the shared item list; one class serves both the large strip (isBottom false)
     * and the thumbnail strip (isBottom true), which differ only in width and tap behaviour.
     */
    class ImagesAdapter extends RecyclerView.Adapter{

        public static final int IMAGE_ITEM = 2;
        List<RecyclerViewItem> recyclerViewItems;
        boolean isBottom=false;

        public ImagesAdapter(List<RecyclerViewItem> recyclerViewItems,boolean isBottom) {
            this.recyclerViewItems = recyclerViewItems;
            this.isBottom=isBottom;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = null;
            RecyclerView.ViewHolder viewHolder = null;
            // Only IMAGE_ITEM has a layout; items that are not ImageFile get type 0 from the base
            // class, and no holder is built for them.
            switch (viewType) {
                case IMAGE_ITEM:
                    view = inflater.inflate(R.layout.list_item_add_images, parent, false);
                    viewHolder = new ImagesAdapter.ImageHolder(view);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final RecyclerViewItem currentItem = recyclerViewItems.get(position);
            switch (holder.getItemViewType()) {
                case IMAGE_ITEM:
                    ImageHolder imageHolder = (ImageHolder) holder;
                    ImageFile imageFile = (ImageFile) currentItem;
                    imageHolder.imageView.setImageBitmap(imageFile.getBitmap());
                    imageHolder.progressBar.setVisibility(View.GONE);
                    // Thumbnails are forced to 150 px wide and, when tapped, scroll the large
                    // strip to the same index; this works because both adapters read the same
                    // list.
                    if(isBottom){
                        imageHolder.itemView.getLayoutParams().width=150;
                        imageHolder.imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                layoutManager.scrollToPositionWithOffset(position,0);
                            }
                        });
                    }
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            RecyclerViewItem currentItem = recyclerViewItems.get(position);
            if (currentItem instanceof ImageFile) {
                return IMAGE_ITEM;
            } else {
                return super.getItemViewType(position);
            }
        }

        @Override
        public int getItemCount() {
            return recyclerViewItems.size();
        }

        public class ImageHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public ProgressBar progressBar;
            public ImageHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.image);
                progressBar = itemView.findViewById(R.id.progress);
            }
        }
    }

    /**
     * Builds a Retrofit instance with 60-second connect and read timeouts. The scalars converter
     * is registered before Gson, so String and primitive bodies go to it and everything else goes
     * to Gson.
     */
    public static Retrofit getRetrofit() {
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS).build();

        return new Retrofit.Builder()
                .baseUrl("http://portal.example/api/")
                .client(httpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).build();
    }

    public void uploadFiles(ArrayList<String> paths,String session, LatLng location,Occupancy occupancy,Project project, Land land) {
        // Files are built in the order of paths, so response index i later refers to photo i in
        // recyclerViewItems.
        File[] uploadFiles=new File[paths.size()];
        for (int i=0;i<paths.size();i++){
            uploadFiles[i]=new File(paths.get(i));
        }

        showProgress();
        FileUploader uploader=new FileUploader();
        // BackgroundUploader is an inner class of FileUploader, hence the uploader.new form. Its
        // callbacks arrive off the main thread, so each one switches to the UI thread before
        // touching views or the dialog.
        uploader.new BackgroundUploader(session, location,occupancy, project,land,uploadFiles,new FileUploader.FileUploaderCallback(){

            @Override
            public void onError() {
                ImagesActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                });
            }

            @Override
            public void onFinish(final String[] responses) {
                ImagesActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        try{
                            // Cleared first so that a retry starts from an empty result list.
                            isUploaded.clear();
                            for(int i=0;i<responses.length;i++) {
                                LogCS.i(TAG, responses[i]);
                                // Each response must have the form "<encrypted>:<base64 text>".
                                // The decoded second part yields the key through
                                // Utils.getRandomKeyString, and the first part is decrypted with
                                // that key into JSON carrying a "message" field. A missing colon,
                                // bad base64 or bad JSON throws and falls into the catch below.
                                String[] responseParts = responses[i].split(":");
                                String encryptedResponse = responseParts[0];
                                String encodedRandomString = responseParts[1];
                                byte[] randomBytes = Base64.decode(encodedRandomString, Base64.DEFAULT);
                                String responseRandomString = new String(randomBytes);
                                String responseKey= Utils.getRandomKeyString(responseRandomString);
                                String decryptedData=Utils._decrypt(encryptedResponse, responseKey);
                                JSONObject jsonObject=new JSONObject(decryptedData);
                                String message=jsonObject.getString("message");

                                // Only "update successful" counts as success, and only then is the
                                // local file at that index deleted; every other message, known or
                                // unknown, records false.
                                if (message.equals("update successful")) {
                                    LogCS.i(TAG,i+" Uploaded successfully");
                                    isUploaded.add(true);
                                    deleteFile(i);
                                } else if ( message.equals("relogin")) {
                                    isUploaded.add(false);
                                } else if ( message.equals("invalid api call")) {
                                    isUploaded.add(false);
                                }
                                    else if ( message.equals("unauthorised")) {
                                    isUploaded.add(false);
                                }
                                else {
                                    isUploaded.add(false);
                                    Log.e(TAG, "Unknown error other than success or relogin: ' "+ message + " '");
                                }

                            }

                            // Success requires no false entry, so an empty response array also
                            // counts as full success.
                            if(!isUploaded.contains(false)) {
                                AlertDialog.Builder builder=new AlertDialog.Builder(ImagesActivity.this);
                                builder.setMessage("All six images have been uploaded successfully.");
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int i) {
                                        di.dismiss();
                                        // The screen closes only on full success; on failure it
                                        // stays open with its photos so the user can tap upload
                                        // again.
                                        finish();
                                    }
                                });

                                builder.show();
                            }else{
                                AlertDialog.Builder builder=new AlertDialog.Builder(ImagesActivity.this);
                                builder.setMessage("There was an error uploading your image files. Please try again");
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int i) {
                                        di.dismiss();
                                    }
                                });

                                builder.show();
                            }
                        }catch (Exception e){
                            AlertDialog.Builder builder=new AlertDialog.Builder(ImagesActivity.this);
                            builder.setMessage("There was an error uploading your image files. Please try again");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, int i) {
                                    di.dismiss();
                                }
                            });

                            builder.show();
                            LogCS.i(TAG,Log.getStackTraceString(e));
                        }
                    }
                });
            }

            @Override
            public void onProgressUpdate(int percentage, final int percentageTotal, final int fileNumber) {
                ImagesActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress(percentageTotal, fileNumber);
                    }
                });

            }}).execute();



    }

    /**
     * Looks up the photo at the same index as the response and removes its file if it exists; a
     * failed delete is not reported.
     */
    private void deleteFile(int position) {
        ImageFile imageFile =(ImageFile) recyclerViewItems.get(position);
        File file=new File(imageFile.getFilePath());
        LogCS.i(TAG,"exists "+file.exists());
        if(file.exists()){
            file.delete();
        }
        LogCS.i(TAG,"delete "+imageFile.getFilePath());
    }

    public void updateProgress(int total,int number){
        // number goes into the title as the image index, and total becomes the dialog's current
        // value out of the maximum of 100 set in showProgress.
        dialog.setTitle("Uploading image "+number);
        dialog.setCurrent(total);
    }

    /**
     * Configures the dialog with a maximum of 100 and shows it; a dialog already showing is
     * dismissed first so the show starts fresh. The title uses count, which this class never
     * changes from 1. Any exception, for example a null dialog, is swallowed and the upload goes
     * ahead without it.
     */
    public void showProgress(){
        try {
            dialog.setCancelable(false);
            dialog.setTitle("Uploading image "+count);
            dialog.setMax(100);
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            dialog.show();
        }catch(Exception e){
        }
    }

    /**
     * Dismisses the dialog only if it is showing; exceptions are swallowed so the upload callbacks
     * never fail here.
     */
    public void hideProgress(){
        try {
            if(dialog.isShowing()){
                dialog.dismiss();
            }
        }catch(Exception e){
        }
    }
}
