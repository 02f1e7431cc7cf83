/*
 * Uploads a list of image files one at a time through Retrofit multipart calls and reports
 * progress, errors and completion to a FileUploaderCallback. A BackgroundUploader starts the
 * chain, and each upload's response callback calls uploadNext. uploadNext advances uploadIndex and
 * starts the next file until all are done, then passes the collected response strings to onFinish.
 * ProgressRequestBody streams each file in chunks and posts a ProgressUpdater to the main thread
 * per chunk. Each ProgressUpdater combines that count with counters kept on the FileUploader
 * instance, which each BackgroundUploader constructor resets.
 */
package com.velvaro.api;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.velvaro.model.Land;
import com.velvaro.model.Occupancy;
import com.velvaro.model.Project;
import com.velvaro.utils.LogCS;
import com.velvaro.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import okio.BufferedSink;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Helper class to asynchronously upload files from background
 */
public class FileUploader {

    private static String TAG = "FileUploader";
    /**
     * Set by the BackgroundUploader constructors and read by both the upload chain and
     * ProgressUpdater.
     */
    public FileUploaderCallback callback;
    //Index of file in files array that is being uploaded
    public int uploadIndex = -1;

    //Total bytes of the files uploaded before the current file
    private long totalFileUploaded = 0;
    //Total length of all files being uploaded
    private long totalFileLength = 0;
    private VelvaroRetroApiInterface velvaroRetroApiInterface;

    public FileUploader(){
        velvaroRetroApiInterface = getRetrofit().create(VelvaroRetroApiInterface.class);
    }

    /**
     * onProgressUpdate gets the current file's percentage, the percentage over all files and the
     * 1-based number of the file in progress; onFinish fires after the last file, or at once when
     * there are none.
     */
    public interface FileUploaderCallback {
        void onProgressUpdate(int percentage, int percentageTotal, int fileNumber);

        void onError();

        void onFinish(String[] responses);
    }

    /**
     * The scalars converter is added before Gson, so String bodies and String parts are handled as
     * plain text rather than JSON.
     */
    public static Retrofit getRetrofit(){
        //Call configurations
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .readTimeout(60L, TimeUnit.SECONDS)
                .connectTimeout(60L, TimeUnit.SECONDS);

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://portal.example/app/")
                .client(httpClient.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create());

        return builder.build();
    }

    /**
     * Background task method that loops through files, and asynchronously uploads them
     */
    public  class BackgroundUploader extends AsyncTask<Void, Integer, String[]> {
        /**
         * One slot per file, filled at the file's index by the response callback; onFinish
         * receives this same array.
         */
        private String[] responses;
        private File[] files;
        String session;
        LatLng latLng;
        Occupancy occupancy;
        Project project;
        Land land;
        String imageNumber;
        /**
         * Picks the uploadNext overload at the start and after every response.
         */
        boolean isSingle = false;

        //Multi file upload
        public BackgroundUploader(String session, LatLng latLng, Occupancy occupancy,
                                  Project project, Land land,
                                  File[] files, FileUploaderCallback callback) {
            FileUploader.this.callback = callback;
            this.files = files;
            this.occupancy = occupancy;
            this.latLng = latLng;
            this.session = session;
            uploadIndex = -1;
            totalFileUploaded = 0;
            totalFileLength = 0;
            uploadIndex = -1;
            this.project = project;
            this.land = land;
            responses = new String[files.length];
            //get total length of all files in bytes
            for(int i=0; i<files.length; i++){
                // The sum feeds the overall percentage; files of 1000 and 3000 bytes give 4000.
                totalFileLength += files[i].length();
            }
        }

        //Single file upload
        public BackgroundUploader(boolean isSingle, String session, Occupancy occupancy, Project project, Land land,
                                  String imageNumber, File[] files, FileUploaderCallback callback) {
            FileUploader.this.callback = callback;
            this.files = files;
            this.occupancy = occupancy;
            this.session = session;
            this.project = project;
            this.land = land;
            // Single mode sends the constructor's imageNumber and null coordinates for every file.
            this.isSingle = isSingle;
            this.imageNumber = imageNumber;
            uploadIndex = -1;
            totalFileUploaded = 0;
            totalFileLength = 0;
            uploadIndex = -1;
            responses = new String[files.length];
            //get total length of all files in bytes
            for(int i=0; i<files.length; i++){
                totalFileLength += files[i].length();
            }
        }

        @Override
        protected void onPreExecute() {

        }

        /**
         * Only the first upload starts here. enqueue returns at once, so this method returns the
         * responses array while uploads still run, and the filled array reaches the caller through
         * onFinish.
         */
        @Override
        protected String[] doInBackground(Void... params) {
            //Start uploading first file
            if(isSingle){
                uploadNext(session, occupancy, project, land);
            }else{
                // Multi mode reads latLng here, so the multi-file constructor needs a non-null
                // location; coordinates go out as decimal strings.
                uploadNext(session, "" + latLng.latitude, "" + latLng.longitude, occupancy, project, land);
            }
            return responses;
        }

        @Override
        protected void onPostExecute(String[] response) {
            LogCS.i(TAG, "Process response");

        }

        /**
         * Forwards to the next file
         */
        private void uploadNext(String session, Occupancy occupancy, Project project, Land land) {

            // An empty array uploads nothing and calls onFinish with the empty responses array
            // straight away.
            if(files.length > 0){
                // On the first call uploadIndex is -1, so nothing is counted; afterwards the file
                // that just finished is added. Example: after a 1000-byte first file the counter
                // becomes 1000 and uploadIndex becomes 1.
                if(uploadIndex != -1){
                    //Add up amount of data just uploaded
                    totalFileUploaded += files[uploadIndex].length();
                }
                //Move to next file
                uploadIndex += 1;
                if(uploadIndex < files.length){
                    int imageNumber = uploadIndex + 1;
                    //Upload
                    uploadSingleFile(uploadIndex, session, null, null, this.imageNumber, occupancy, project, land);
                }else{
                    //When done
                    LogCS.i(TAG, "done uploading");
                    callback.onFinish(responses);
                }

            }else{
                LogCS.i(TAG, "No files to upload");
                callback.onFinish(responses);
            }
            LogCS.i(TAG, "exiting");
        }

        /**
         * Forwards to the next file
         */
        private void uploadNext(String session, String latitude, String longitude, Occupancy occupancy, Project project, Land land) {

            if(files.length > 0){
                if(uploadIndex != -1){
                    //Add up amount of data just uploaded
                    totalFileUploaded += files[uploadIndex].length();
                }
                //Move to next file
                uploadIndex += 1;
                if(uploadIndex < files.length){
                    // The number is 1-based, so the first file is 1 before Utils.getNumber is
                    // applied.
                    int imageNumber = uploadIndex + 1;
                    LogCS.i(TAG, "Image " + imageNumber);
                    LogCS.i(TAG, "Number " + Utils.getNumber(imageNumber));
                    //Upload
                    uploadSingleFile(uploadIndex, session, latitude, longitude, Utils.getNumber(imageNumber), occupancy, project, land);
                }else{
                    //When done
                    LogCS.i(TAG, "done uploading");
                    callback.onFinish(responses);
                }

            }else{
                LogCS.i(TAG, "No files to upload");
                callback.onFinish(responses);
            }
            LogCS.i(TAG, "exiting");
        }

        /**
         * Uploads a single file using Retrofit
         * @param index
         */
        private void uploadSingleFile(final int index, final String session, final String latitude, final String longitude,
                                      final String imageNumber, final Occupancy occupancy, final Project project, final Land land) {

            // ProgressRequestBody is what drives the progress callbacks while the body is written.
            final ProgressRequestBody requestBody = new ProgressRequestBody(files[index]);
            // The file goes in a form part named image, with the file's own name as its filename.
            final MultipartBody.Part part = MultipartBody.Part.createFormData("image", files[index].getName(), requestBody);

            Call<String> call = null;

            // The checks are not exclusive: when several of occupancy, project and land are set,
            // the later assignment wins, so land overrides project and project overrides
            // occupancy.
            if(occupancy != null)
                call = velvaroRetroApiInterface.uploadApartmentFiles(session, latitude, longitude, imageNumber, occupancy.occupancy_id, occupancy.apartment_id,
                        occupancy.house_number, part);

            if(project != null)
                call = velvaroRetroApiInterface.uploadProjectFiles(session, latitude, longitude, imageNumber, project.project_id, part);

            if(land != null)
                call = velvaroRetroApiInterface.uploadLandImages(session, latitude, longitude, imageNumber, land.plotId, land.landId, part);

            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                    // A non-2xx reply stores an empty string, keeping one entry per file in file
                    // order.
                    if(response.isSuccessful()){
                        //Process response
                        responses[index] = response.body();
                    }else{
                        //add empty string
                        responses[index] = "";
                    }
                    // The chain always moves on to the next file, whatever the HTTP status, in the
                    // mode it started in.
                    if(isSingle){
                        uploadNext(session, occupancy, project, land);
                    }else{
                        uploadNext(session, latitude, longitude, occupancy, project, land);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // No further file is started and onFinish is not called, so the chain ends at
                    // the first transport failure.
                    callback.onError();
                }
            });
        }
    }

    /**
     * Carries one chunk's byte counts to the main thread and reads the shared counters when it
     * runs there.
     */
    private class ProgressUpdater implements Runnable {
        private long mUploaded;
        private long mTotal;

        public ProgressUpdater(long uploaded, long total) {
            mUploaded = uploaded;
            mTotal = total;
        }

        @Override
        public void run() {
            //Percentage
            int percentage = (int)(mUploaded * 100 / mTotal);
            //Percentage for total bytes
            int totalPercentage = (int) (((mUploaded + totalFileUploaded) * 100) / totalFileLength);

            callback.onProgressUpdate(percentage, totalPercentage, (uploadIndex + 1));
        }
    }

    /** Helper class that would allow reporting uploaded bytes back to UI */
    public class ProgressRequestBody extends RequestBody {
        private File mFile;

        public ProgressRequestBody(final File file) {
            mFile = file;
        }

        @Override
        public MediaType contentType() {
            // Every file is declared with the wildcard image type, whatever its extension.
            return MediaType.parse("image/*");
        }

        @Override
        public long contentLength() throws IOException {
            return mFile.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long fileLength = mFile.length();
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
            FileInputStream in = new FileInputStream(mFile);
            long uploaded = 0;

            try {
                int read;
                // Posting to the main looper keeps onProgressUpdate on the UI thread, whichever
                // thread OkHttp writes on.
                Handler handler = new Handler(Looper.getMainLooper());
                while ((read = in.read(buffer)) != -1) {

                    // The count is cumulative, so with full 2048-byte reads a 5000-byte file posts
                    // 2048, 4096 and 5000.
                    uploaded += read;

                    // update progress on UI thread
                    handler.post(new ProgressUpdater(uploaded, fileLength));
                    // The progress post comes before the chunk reaches the sink, so a report can
                    // run ahead of the bytes actually sent.
                    sink.write(buffer, 0, read);
                }
            } finally {
                // Closing in finally releases the file even when the sink write throws.
                in.close();
            }
        }

        private static final int DEFAULT_BUFFER_SIZE = 2048;
    }



}
