/*
 * Sends one image file to a server as a multipart/form-data POST on a background thread and
 * reports progress to a listener supplied by the caller. A BackgroundUploader is built with a
 * target URL, session, file, location and image number, plus either an Occupancy or a Project, and
 * sends these as request headers next to the body. onPreExecute calls onStart on the main thread.
 * doInBackground writes the multipart preamble, streams the file in 1024-byte chunks, appends the
 * closing delimiter and reads the reply. onPostExecute turns a null result into a failure
 * callback.
 */
package com.velvaro.api;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.velvaro.model.Occupancy;
import com.velvaro.model.Project;
import com.velvaro.utils.LogCS;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadDataManagement {

    private static final String TAG = UploadDataManagement.class.getSimpleName();

    /**
     * onStart and onResponse run on the main thread through the AsyncTask hooks, while onSetMax,
     * onProgress and onFinishUpload are called straight from doInBackground on the worker thread.
     * imageNumber is passed back so the caller can match a response to its upload.
     */
    public interface OnUploadResponse {
        void onStart();
        void onSetMax(int max);
        void onProgress(int progress);
        void onFinishUpload();
        void onResponse(boolean success, String response, String imageNumber);
    }

    /**
     * This is a non-static inner class, so each instance must be created through an
     * UploadDataManagement instance.
     */
    public class BackgroundUploader extends AsyncTask<Void, Integer, String> {

        private OnUploadResponse listener;
        private File file;
        private String contentType;
        private String url;
        private LatLng latLng;
        private String session;

        /**
         * Each constructor sets at most one of occupancy and project, and that choice decides
         * which id headers are added to the request.
         */
        Occupancy occupancy;
        Project project;
        String imageNumber;

        /**
         * file must be non-null because its path is read here, inside the constructor.
         */
        public BackgroundUploader(String url, String session, File file, Occupancy occupancy, String imageNumber, LatLng latLng, OnUploadResponse listener){
            this.url = url;
            this.file = file;
            this.occupancy = occupancy;
            this.listener = listener;
            this.latLng = latLng;
            this.session = session;
            this.imageNumber = imageNumber;
            LogCS.i(TAG, "file url "+file.getPath());
        }

        /**
         * Leaves occupancy null, so only the projectid header is sent.
         */
        public BackgroundUploader(String url, String session, File file, Project project, String imageNumber, LatLng latLng, OnUploadResponse listener){
            this.url = url;
            this.file = file;
            this.listener = listener;
            this.latLng = latLng;
            this.session = session;
            this.imageNumber = imageNumber;
            this.project = project;
        }

        @Override
        protected void onPreExecute() {
            listener.onStart();
        }

        /**
         * Returns the response body with its lines joined without separators, or null if the file
         * is missing or any exception occurs. A missing file returns before onSetMax is called, so
         * the listener sees only onStart and then onResponse(false).
         */
        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection conn = null;
            BufferedInputStream bis = null;
            String serverResponse = null;
            if(!file.exists()) {
                return null;
            }

            // setFollowRedirects is static and applies to every HttpURLConnection created
            // afterwards in the process, not only to this one.
            java.net.HttpURLConnection.setFollowRedirects(false);
            String fileName = file.getName();
            LogCS.i(TAG, fileName);

            try {
                URL url = new URL(this.url);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(1000 * 60);
                conn.setReadTimeout(1000 * 60);
                conn.setRequestMethod("POST");

                // The boundary is fixed. tail is the closing delimiter that is written after the
                // file bytes.
                String boundary = "---------------------------boundary";
                String tail = "\r\n--" + boundary + "--\r\n";
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary+ "; charset=UTF-8");
                conn.setDoOutput(true);

                HttpURLConnection.setFollowRedirects(true);

                // The metadata part has an empty value: its header, a blank line, and then only
                // CRLF.
                String metaData = "--" +boundary +"\r\n"
                +"Content-Disposition: form-data; name=\"metadata\"" +"\r\n\r\n" +"\r\n";
                String fileHeader = "--" +boundary +"\r\n"
                        + "Content-Disposition: form-data; name=\"image\"; filename=\""
                        + fileName + "\"\r\n"
                        + "Content-Transfer-Encoding: binary\r\n";

                LogCS.i(TAG, "Header " +fileHeader);
                // fileLength counts the file bytes plus the characters of tail. The last
                // onProgress value equals the file size, so progress ends tail.length() short of
                // the maximum set below.
                long fileLength = file.length() + tail.length();
                String fileLengthHeader = "Content-length: " + fileLength + "\r\n";
                String fileHeaderWithLength = fileHeader + fileLengthHeader + "\r\n";
                String stringData = metaData + fileHeaderWithLength;
                Log.i(TAG, "String data "+stringData);


                listener.onSetMax((int) fileLength);

                // This must equal the bytes actually written: stringData, then the file, then
                // tail. writeBytes emits one byte per char, so character counts match byte counts.
                // Any change to the written content must be reflected here, because fixed-length
                // streaming rejects a body of any other size.
                long requestLength = fileLength + stringData.length();
                LogCS.i(TAG, "requestLength "+requestLength);
                conn.setRequestProperty("Content-length", "" + requestLength);
                // Concatenating with "" turns a null value into the text "null" rather than
                // omitting the header.
                conn.setRequestProperty("session", ""+session);
                // latLng is dereferenced here, so a null value throws inside the try and ends as a
                // failure callback.
                conn.setRequestProperty("latitude", ""+latLng.latitude);
                conn.setRequestProperty("longitude", ""+latLng.longitude);
                conn.setRequestProperty("imagenumber", ""+imageNumber);
                if(occupancy!=null) {
                    LogCS.i(TAG, "occupancy");
                    conn.setRequestProperty("occupancyid", "" + occupancy.occupancy_id);
                    conn.setRequestProperty("apartmentid", "" + occupancy.apartment_id);
                    conn.setRequestProperty("housenumber", "" + occupancy.house_number);
                }
                if(project!=null) {
                    conn.setRequestProperty("projectid", "" + project.project_id);
                }

                LogCS.i(TAG, "start upload");

                conn.setFixedLengthStreamingMode((int)requestLength);
                conn.connect();
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                dos.writeBytes(stringData);
                dos.flush();


                // Bytes per chunk
                byte[] buffer = new byte[1024];
                bis = new BufferedInputStream(new FileInputStream(file));
                int readBytes;
                int totalReadBytes = 0;

                // Each chunk is flushed before the running total is reported. For example, a
                // 2500-byte file reports 1024, 2048 and then 2500.
                while ((readBytes = bis.read(buffer)) != -1) {
                    dos.write(buffer, 0, readBytes);
                    dos.flush();
                    totalReadBytes += readBytes;
                    listener.onProgress(totalReadBytes);
                }
                // This fires after the file bytes but before the tail is written and before the
                // server has replied.
                listener.onFinishUpload();
                dos.writeBytes(tail);
                dos.flush();
                dos.close();

                // For HTTP error statuses, getInputStream throws, so control reaches the catch
                // block and the upload is reported as failed.
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                StringBuilder sb = new StringBuilder();

                while((line = br.readLine()) != null ) {
                    sb.append(line);
                }
                serverResponse = sb.toString();
            }
            catch(Exception e){
                LogCS.i(TAG, "response "+serverResponse);
                Log.i(TAG, Log.getStackTraceString(e));
                // serverResponse stays null, so onPostExecute reports the failure once, on the
                // main thread.
            }
            finally {
                if(bis!=null){
                    try {
                        bis.close();
                    } catch (Exception e) {
                        Log.i(TAG, Log.getStackTraceString(e));
                    }
                }
                if(conn!=null){
                    conn.disconnect();
                    Log.i(TAG, "connection.disconnect()");
                }
            }
            Log.i(TAG, "Response onBackground "+serverResponse);
            return serverResponse;
        }

        @Override
        protected void onPostExecute(String serverResponse) {
            // Null covers both a missing file and any exception in doInBackground.
            if(serverResponse == null){
                Log.i(TAG, "Response is null "+serverResponse);
                listener.onResponse(false, serverResponse, imageNumber);
            }
            else {
                Log.i(TAG, "Response "+serverResponse);
                listener.onResponse(true, serverResponse, imageNumber);
            }
        }
    }

}
