/*
 * Shows a swipeable set of existing images fetched over the network and, for admin users, lets
 * them capture or pick a new photo, shrink and rotate it, preview it and send it to a server. The
 * gallery and camera buttons go through selectPhoto to a system picker, whose result comes back in
 * onActivityResult and is passed to onPhotoTaken. That method resizes the image on a background
 * thread, appends its path to paths and reveals the upload button. Upload asks for confirmation
 * and then hands every path in paths to uploadFiles. That method decodes each server reply,
 * deletes the local files that were accepted and shows a result dialog. State shared across these
 * steps lives in fields: paths, file, previewBitmap, selectedImage and isUploadInProgress.
 */
package com.velvaro.fragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velvaro.R;
import com.velvaro.api.FileUploader;
import com.velvaro.model.FileModel;
import com.velvaro.model.Land;
import com.velvaro.model.Occupancy;
import com.velvaro.model.Project;
import com.velvaro.utils.Constants;
import com.velvaro.utils.LogCS;
import com.velvaro.utils.PageChangeListener;
import com.velvaro.utils.PrefsManager;
import com.velvaro.utils.Tools;
import com.velvaro.utils.Utils;
import com.velvaro.utils.UtilsImage;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class FullScreenImage extends AppCompatActivity {

    LinearLayout newImageLayout;
    ProgressBar uploadProgressBar, photoProgressSpinner;
    ViewPager mViewPager;
    TextView count;
    ImageView gallery, camera, upload, imageView;
    PrefsManager prefsManager;
    Land land;
    Occupancy occupancy;
    Project project;
    /**
     * Target file for the camera app's output. It is set just before the camera is launched and
     * read back in onActivityResult, so it must survive activity recreation (see
     * onSaveInstanceState).
     */
    File file ;
    String mOriginalPath;
    /**
     * Written by the background resize task and read in its onPostExecute; null there means
     * decoding or saving failed.
     */
    Bitmap previewBitmap;
    /**
     * Result of Tools.isBuildOver for JELLY_BEAN_MR2. The branches it selects in this class call
     * the same methods either way.
     */
    boolean mIsOverJellyBean;
    private String TAG = FullScreenImage.class.getSimpleName();

    /**
     * Set from the pager as the one-based page position and passed through Utils.getNumber to the
     * upload call.
     */
    int selectedImage = 0 ;
    /**
     * Local paths of every photo processed so far, in the order they were taken. It only grows, so
     * one upload sends all of them, and the index of a server response is used as the index into
     * this list.
     */
    ArrayList<String> paths = new ArrayList<>();
    boolean isUploaded = false;
    /**
     * True from the start of uploadFiles until an error or finish callback runs on the UI thread.
     * While it is true, onBackPressed refuses to leave.
     */
    boolean isUploadInProgress = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.image_preview);

        // the camera's target file, kept across a recreation while the camera app is in front
        if (savedInstanceState != null && savedInstanceState.getString("file") != null) {
            file = new File(savedInstanceState.getString("file"));
        }

        photoProgressSpinner = findViewById(R.id.progress);

        imageView = findViewById(R.id.image_preview);
        uploadProgressBar = findViewById(R.id.progressBar);
        // The upload progress bar stays hidden until the user confirms an upload.
        uploadProgressBar.setVisibility(View.GONE);
        uploadProgressBar.bringToFront();

        prefsManager = new PrefsManager(this);

        mViewPager = findViewById(R.id.view_pager);
        count = findViewById(R.id.count);
        count.bringToFront();
        newImageLayout = findViewById(R.id.new_image_layout);
        gallery = findViewById(R.id.gallery);
        camera = findViewById(R.id.camera);
        upload = findViewById(R.id.upload);
        upload.bringToFront();
        newImageLayout.bringToFront();

        if (getIntent().hasExtra("lands")) {
            land = getIntent().getParcelableExtra("lands");
        }
        if (getIntent().hasExtra("occupancy")) {
            occupancy = getIntent().getParcelableExtra("occupancy");
        }
        if(getIntent().hasExtra("project")) {
            project = getIntent().getParcelableExtra("project");
        }
        newImageLayout.setVisibility(View.GONE);
        // The add-photo controls are hidden by default and shown only when the stored preferences
        // mark the user as admin.
        if(prefsManager.isAdmin()) {
            newImageLayout.setVisibility(View.VISIBLE);
        }
        mIsOverJellyBean = Tools.isBuildOver(Build.VERSION_CODES.JELLY_BEAN_MR2);

        // Upload stays hidden until onPhotoTaken has processed at least one image.
        upload.setVisibility(View.GONE);
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhoto(true);
            }
        });

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhoto(false);
            }
        });

        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is offered only when at least one processed photo exists. A tap with
                // an empty list does nothing.
                if(paths.size() >= 1 ) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FullScreenImage.this);
                    builder.setMessage("Are you sure you want to upload the selected image?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            uploadProgressBar.setVisibility(View.VISIBLE);

                            LogCS.i(TAG, "Number " + Utils.getNumber(selectedImage));

                            uploadFiles(paths, prefsManager.getSession(), occupancy, project, land ,Utils.getNumber(selectedImage));

                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
            });

        // The existing images come from the launching intent. If the extra is absent, the pager
        // gets no adapter and only the add-photo path is usable.
        ArrayList<FileModel> imageFiles = getIntent().getParcelableArrayListExtra("imageFile");

        mViewPager.setOnPageChangeListener(new PageChangeListener());
        if(imageFiles!=null) {
            mViewPager.setAdapter(new ImageSlideAdapter(this, imageFiles));
            // Keeps up to six pages on each side of the current one alive, so swiping back does
            // not reload their remote images.
            mViewPager.setOffscreenPageLimit(6);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Fires on every scroll frame, not only on selection, so the counter and
                    // selectedImage follow the page currently under the left edge. The denominator
                    // is a fixed 6, whatever the adapter's count.
                    count.setText((position + 1) + "/6");
                    selectedImage = position + 1 ;
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path is saved. onCreate rebuilds the File from it, so a camera result arriving
        // after a recreation can still find its output.
        if (file != null) {
            outState.putString("file", file.getPath());
        }
    }

    @Override
    public void onBackPressed() {
        // While an upload runs, back only shows a notice and the activity stays open, so the
        // upload callbacks still have live views to update.
        if(isUploadInProgress){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please wait while the file uploaded");

            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Upload files to the server
     *
     * @param filesToUpload paths of the files to upload
     */
    public void uploadFiles(final ArrayList<String> filesToUpload, String session, Occupancy occupancy, Project project, Land land, String number) {

        // Paths are turned into File objects in the same order as the list. The finish handler
        // depends on this, because response i is matched to paths.get(i).
        File[] files = new File[filesToUpload.size()];


        for (int i = 0; i < filesToUpload.size(); i++) {
            files[i] = new File(filesToUpload.get(i));
        }

        isUploadInProgress = true;
        // The bar is scaled 0 to 100 and onProgressUpdate feeds it percentageTotal.
        uploadProgressBar.setMax(100);
        FileUploader fileUploader = new FileUploader();
        fileUploader.new BackgroundUploader(true, session, occupancy, project, land, number, files, new FileUploader.FileUploaderCallback() {

            @Override
            public void onError() {
                // Each uploader callback hops onto the UI thread before touching views or the
                // progress flags.
                FullScreenImage.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isUploadInProgress = false;
                        uploadProgressBar.setVisibility(View.GONE);
                    }
                });

            }

            @Override
            public void onFinish(final String[] responses) {

                FullScreenImage.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isUploadInProgress = false;
                        uploadProgressBar.setVisibility(View.GONE);
                        try {
                            for (int i = 0; i < responses.length; i++) {

                                LogCS.i(TAG, responses[i]);

                                // Each response is expected as two colon-separated parts: the
                                // encrypted payload first, then a Base64 string. The decoded
                                // second part is turned into a key by Utils.getRandomKeyString and
                                // used to decrypt the first part into JSON. A response without a
                                // second part throws, which lands in the catch below and shows the
                                // error dialog.
                                String responseParts[] = responses[i].split(":");
                                String encryptedResponse = responseParts[0];

                                byte[] randomBytes = Base64.decode(responseParts[1], Base64.DEFAULT);
                                String responseRandomString = new String(randomBytes);

                                String responseKey = Utils.getRandomKeyString(responseRandomString);
                                String decryptedResponse = Utils._decrypt(encryptedResponse, responseKey);

                                JSONObject jObj;

                                jObj = new JSONObject(decryptedResponse);

                                String message = jObj.getString("message");

                                // Either of these two messages counts as accepted: the flag is set
                                // and the matching local file is deleted via deleteFile(i). Every
                                // other message clears the flag.
                                if (message.equals("update successful") || message.equals("update failed")) {

                                    LogCS.i(TAG, i + " Uploaded successfully");
                                    // Files have been uploaded
                                    isUploaded = true;
                                    deleteFile(i);

                                } else if (message.equals("relogin")) {

                                    isUploaded = false;

                                } else if (message.equals("invalid api call")) {

                                    isUploaded = false;

                                } else if (message.equals("unauthorised")) {

                                    isUploaded = false;

                                } else {

                                    isUploaded = false;

                                    Log.e(TAG, "Unknown error other than success or relogin: ' " + message + " '");
                                }
                            }

                            // The flag is overwritten on each pass of the loop, so the dialog
                            // chosen here reflects only the last response. For example, with
                            // responses [accepted, relogin], the error dialog is shown even though
                            // the first file was already deleted.
                            if(isUploaded == false) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(FullScreenImage.this);
                                builder.setMessage("There was an error uploading your image files. Please try again");

                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                            else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(FullScreenImage.this);
                                builder.setMessage("Image has been uploaded successfully.");

                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Only the success dialog closes the activity, and only
                                        // once the user confirms it.
                                        finish();
                                    }
                                });
                                builder.show();
                            }

                        } catch (Exception e){
                            AlertDialog.Builder builder = new AlertDialog.Builder(FullScreenImage.this);
                            builder.setMessage("There was an error uploading your image files. Please try again");

                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                            LogCS.i(TAG, Log.getStackTraceString(e));
                        }
                    }
                });
            }

            @Override
            public void onProgressUpdate(int percentage, final int percentageTotal, int fileNumber) {

                FullScreenImage.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadProgressBar.setProgress(percentageTotal);

                    }
                });
            }
        }).execute();
    }

    /**
     * Each call asks for at most one missing permission, in the order write storage, read storage,
     * camera, and then returns without opening anything. A picker opens only once all three are
     * granted, or on versions below M where no runtime check is made. Gallery goes to pickFile and
     * camera goes to dispatchTakePictureIntent.
     */
    public void selectPhoto(boolean gallery) {

        // Request any missing storage or camera permission first
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(FullScreenImage.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(FullScreenImage.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    Constants.PermissionCode.WRITE_EXTERNAL_STORAGE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(FullScreenImage.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(FullScreenImage.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    Constants.PermissionCode.READ_EXTERNAL_STORAGE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(FullScreenImage.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(FullScreenImage.this,
                    new String[]{Manifest.permission.CAMERA},
                    Constants.PermissionCode.ACCESS_CAMERA);
        } else {
            if (mIsOverJellyBean) {
                if (gallery) {
                    pickFile();
                } else {
                    dispatchTakePictureIntent();
                }
            } else {
                if (gallery) {
                    pickFile();
                } else {
                    dispatchTakePictureIntent();
                }
            }
        }
    }

    /**
     * Re-checks the storage permissions because it can be reached directly. If both are held, it
     * opens the system picker over external images and the result returns under
     * RequestCode.GALLERY.
     */
    public void pickFile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(FullScreenImage.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(FullScreenImage.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    Constants.PermissionCode.WRITE_EXTERNAL_STORAGE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(FullScreenImage.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(FullScreenImage.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    Constants.PermissionCode.READ_EXTERNAL_STORAGE);
        } else {
            if (mIsOverJellyBean) {
                Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhotoIntent, Constants.RequestCode.GALLERY);
            } else {
                Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhotoIntent, Constants.RequestCode.GALLERY);
            }
        }
    }


    /**
     * Builds a prefix from the current time, then lets createTempFile add a unique suffix, so two
     * photos taken in the same second still get different files. The file goes in the app's own
     * external Pictures directory, and the call throws IOException if it cannot be created.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    private void dispatchTakePictureIntent() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera app writes to a content URI from FileProvider rather than a raw path.
                // The authority string must match a provider declared for this app, or
                // getUriForFile throws IllegalArgumentException.
                Uri imageUri = FileProvider.getUriForFile(this, "com.velvaro.provider", photoFile);
                // Stored before launching, because the camera result carries no data and
                // onActivityResult reads the output location from this field.
                file = photoFile;
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(takePictureIntent, Constants.RequestCode.CAMERA);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Any cancelled result, from either the camera or the gallery, only shows a toast and
        // leaves paths unchanged.
        if (resultCode == RESULT_CANCELED) {
            // If no photo was selected
            Toast.makeText(this, "Photo selection cancelled.", Toast.LENGTH_LONG).show();
        } else {

            if (requestCode == Constants.RequestCode.CAMERA) {

                if (resultCode == RESULT_OK) {
                    // The spinner is shown here and hidden in the resize task's onPostExecute.
                    photoProgressSpinner.setVisibility(View.VISIBLE);
                    if (mIsOverJellyBean) {
                        // Uses the field set in dispatchTakePictureIntent, or restored in onCreate
                        // after recreation. On this branch there is no try, so a null file would
                        // throw here.
                        onPhotoTaken(file.getPath());

                    } else {

                        try {

                            onPhotoTaken(file.getPath());

                        } catch (Exception e) {
                            e.printStackTrace();
                            LogCS.i(TAG, Log.getStackTraceString(e));
                            Toast.makeText(FullScreenImage.this, "Error getting image", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else if (requestCode == Constants.RequestCode.GALLERY) {

                // Image picked from the gallery
                if (resultCode == RESULT_OK) {
                    if (mIsOverJellyBean) {

                        if (data != null) {

                            // The picked content URI is resolved to a file path by
                            // Tools.getImagePath, because the resize step works on file paths.
                            String photoPath = Tools.getImagePath(this, data.getData(), mIsOverJellyBean);
                            onPhotoTaken(photoPath);
                        } else {
                            Toast.makeText(FullScreenImage.this, "Error getting image", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        try {
                            String photoPath = Tools.getImagePath(this, data.getData(), mIsOverJellyBean);
                            onPhotoTaken(photoPath);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(FullScreenImage.this, "Error getting image", Toast.LENGTH_LONG).show();
                        }
                    }
                }

            }
        }
    }

    /**
     * Runs the resize on an AsyncTask, so the EXIF read, the two decodes and the save happen off
     * the UI thread, while onPostExecute updates the views. The processed image is saved back to
     * originalPath, so the upload later sends the resized file from that same path.
     */
    protected void onPhotoTaken(final String originalPath) {

        Uri mUri = Uri.parse(originalPath);
        String fileName = mUri.getLastPathSegment();

        mOriginalPath = originalPath;
        AsyncTask<String, Void, byte[]> resizeAndReadBytes = new AsyncTask<String, Void, byte[]>() {

            @Override
            protected byte[] doInBackground(String... params) {

                // The task always returns null. Its real output is the previewBitmap field and the
                // file rewritten on disk.
                if (params == null)
                    return null;

                try {

                    File file = new File(params[0]);

                    ExifInterface exif = new ExifInterface(file.getPath());

                    // Defaults to 1 (normal) when the tag is missing
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                    int angle = 0;

                    // Get the image rotation
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                        angle = 90;
                    else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                        angle = 180;
                    else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                        angle = 270;

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first decode reads only the dimensions without allocating pixels. These
                    // full-size values drive both the sample size and the target size.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    int imageHeight = options.outHeight;
                    int imageWidth = options.outWidth;

                    options.inJustDecodeBounds = false;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    options.inTempStorage = new byte[16 * 1024];

                    // Tools.calculateInSampleSize picks a power-of-two style reduction from the
                    // bounds already in options toward 1600x1600. This keeps the full decode below
                    // from loading the full-resolution image.
                    options.inSampleSize = Tools.calculateInSampleSize(options, 1600, 1600);
                    
                    // Computed before the second decode, so it still uses the original full-size
                    // dimensions.
                    float srcAspect = (float) options.outWidth / (float) options.outHeight;

                    int dstHeight;
                    int dstWidth;

                    // Fit the image into 1600x1600 keeping its aspect ratio
                    if (imageHeight > 1600 || imageWidth > 1600) {

                        // The longer side is pinned to 1600 and the other side is scaled in
                        // proportion. Landscape 4000x3000 (aspect 1.33) gives width 1600 and
                        // height 1600/4000*3000 = 1200. Portrait 3000x4000 (aspect 0.75) gives
                        // 1200x1600. A square image over the limit becomes 1600x1600. Images with
                        // both sides at most 1600 keep their size.
                        if (srcAspect < 1.0f) {
                            dstWidth = (int) ((1600 / (float) imageHeight) * imageWidth);
                            dstHeight = 1600;
                        } else if (srcAspect > 1.0f) {
                            dstWidth = 1600;
                            dstHeight = (int) ((1600 / (float) imageWidth) * imageHeight);
                        } else {
                            dstWidth = 1600;
                            dstHeight = 1600;
                        }
                    } else {
                        dstWidth = imageWidth;
                        dstHeight = imageHeight;
                    }

                    // After this decode, options.outWidth and options.outHeight hold the sampled
                    // bitmap's size, not the original size used above.
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                    previewBitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);

                    // Ratios from the sampled size to the target size. For example, 4000x3000
                    // sampled by 2 gives 2000x1500, and a 1600x1200 target makes both ratios 0.8.
                    float ratioX = dstWidth / (float) options.outWidth;
                    float ratioY = dstHeight / (float) options.outHeight;
                    float middleX = dstWidth / 2.0f;
                    float middleY = dstHeight / 2.0f;

                    Matrix rotatedMatrix = new Matrix();
                    rotatedMatrix.postRotate(angle);

                    Matrix scaleMatrix = new Matrix();
                    // Scaling about the centre, combined with drawing the bitmap centred on that
                    // same point, makes the sampled image exactly fill the target canvas.
                    scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

                    Canvas canvas = new Canvas(previewBitmap);
                    canvas.setMatrix(scaleMatrix);
                    canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, null);

                    // The rotation is applied as a separate pass after scaling. For 90 and 270,
                    // width and height swap, so a 1600x1200 canvas becomes 1200x1600.
                    previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), rotatedMatrix, true);

                    // Overwrites the image at mOriginalPath with the resized and rotated version.
                    // For gallery picks, this is the path returned by Tools.getImagePath.
                    Tools.saveBitmapToFile(previewBitmap, mOriginalPath);

                } catch (Exception e) {
                    LogCS.i(TAG, Log.getStackTraceString(e));
                    // On any failure the preview is cleared, and onPostExecute reports the error
                    // with a toast.
                    previewBitmap = null;
                }
                return null;
            }

            @Override
            protected void onPostExecute(byte[] imageBytes) {
                super.onPostExecute(imageBytes);

                // The path is appended even when processing failed, so a failed image still goes
                // into the next upload in its original form.
                paths.add(mOriginalPath);

                if(previewBitmap != null) {
                    imageView.setImageBitmap(previewBitmap);
                } else {
                    Toast.makeText(FullScreenImage.this, "Error getting image", Toast.LENGTH_LONG).show();
                }

                photoProgressSpinner.setVisibility(View.GONE);
                // The pager is hidden so the new preview stays on screen alone, and the upload
                // button becomes available.
                mViewPager.setVisibility(View.GONE);
                upload.setVisibility(View.VISIBLE);
            }
        };


        resizeAndReadBytes.execute(originalPath);

    }

    /**
     * The index is the position of the server response, which matches paths because uploadFiles
     * kept the list order. The entry stays in paths after its file is deleted.
     */
    private void deleteFile(int index){
        File fileToDelete = new File(paths.get(index));
        LogCS.i(TAG, "exists " + fileToDelete.exists());
        if (fileToDelete.exists()) {
                fileToDelete.delete();
        }
    }

    /**
     * Builds each page on demand from a FileModel. A page with a filePath loads a remote image and
     * shows a spinner until loading succeeds or fails. A page without one shows its bundled
     * drawable resource.
     */
    class ImageSlideAdapter extends PagerAdapter {

        ArrayList<FileModel> images;
        Context context;

        public ImageSlideAdapter(Context context, ArrayList<FileModel> imagePaths) {
            this.images = imagePaths;
            this.context = context;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            View viewLayout = inflater.inflate(R.layout.list_item_image_slider, container, false);

            ImageView imgDisplay = viewLayout.findViewById(R.id.image_display);
            final ProgressBar progress = viewLayout.findViewById(R.id.progress);
            progress.bringToFront();
            if (images.get(position).filePath != null) {

                String filePath = images.get(position).filePath;
                // Paths beginning with ".." lose their first three characters before being joined
                // to the fixed image base address, so "../img/a.jpg" becomes "img/a.jpg". This
                // assumes a separator follows the two dots.
                if (filePath.startsWith("..")) {
                    filePath = filePath.substring(3);
                }

                String imageUrl = "http://portal.imagehost.example/scriptcase/file/img/" + filePath;

                UtilsImage.setImageWithLoaderAndCallback(imgDisplay, R.drawable.ic_image_placeholder, progress, imageUrl, new UtilsImage.ImageCallback() {
                    @Override
                    public void onSuccess() {
                        progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        progress.setVisibility(View.GONE);
                    }
                });
            } else {
                imgDisplay.setImageResource(images.get(position).resource);
            }

            // The page view is added to the container and returned as its own key object, which is
            // why isViewFromObject compares by identity and destroyItem removes the object as a
            // View.
            container.addView(viewLayout);

            return viewLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
