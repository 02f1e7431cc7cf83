/*
 * Groups unrelated static helpers: stream copying with progress callbacks, resolving a content Uri
 * to a file path, building storage folders, checking JSON validity, deleting files, comparing SDK
 * levels, formatting dates, downsampling and saving bitmaps, and printing readable sizes.
 * getImagePath depends on copyStream and getTempFolderPath, which in turn builds on
 * getFilesFolderPath; the other helpers stand alone.
 */
package com.velvaro.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;

import com.velvaro.api.DownloadFileManager;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to manage global and frequently used methods
 */
public class Tools {

    private static String TAG = "Tools";

    /**
     * Plain copy with no length and no listener, so neither progress nor finish callbacks fire.
     */
    public static boolean copyStream(InputStream input, OutputStream output) {
        return copyStream(input, output, -1, null);
    }

    /**
     * Copy stream
     * @param input input to stream
     * @param output output to stream
     * @param onDownloadListener interface to framework download
     */
    public static boolean copyStream(InputStream input, OutputStream output,
            long totalLength, DownloadFileManager.OnDownloadListener onDownloadListener) {
        // Reads up to 1024 bytes per pass. The last read may be shorter, so only len bytes are
        // written.
        byte[] buffer = new byte[1024];
        int bytesRead = 0;
        try {
            int len = 0;
            while ((len = input.read(buffer, 0, buffer.length)) != -1) {

                // Progress is reported only when a length is known and a listener exists.
                // bytesRead is the running total; for a 2548-byte stream it reports 1024, 2048 and
                // then 2548.
                if (totalLength != -1 && onDownloadListener != null) {
                    bytesRead += len;
                    onDownloadListener.onProgress(bytesRead);
                }
                output.write(buffer, 0, len);
            }
            // Reached only after a full copy. An exception skips onFinishDownload, is printed and
            // gives false.
            if (onDownloadListener != null) {
                onDownloadListener.onFinishDownload();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * For a photo, copies the Uri's content into the temp folder as <millis>_.jpg and returns that
     * path, or an empty string if opening or copying fails. Otherwise it returns the MediaStore
     * DATA column of the Uri's first row.
     */
    public static String getImagePath(Context context, Uri imageUri, boolean isPhoto) {
        String picturePath = "";
        String fileName = "" + (System.currentTimeMillis()) + "_.jpg";

        if (isPhoto) {
            try {
                ParcelFileDescriptor parcelFileDescriptor;
                parcelFileDescriptor = context.getContentResolver().openFileDescriptor(imageUri, "r");
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

                try (InputStream input = new FileInputStream(fileDescriptor);
                     OutputStream output = new FileOutputStream(new File(getTempFolderPath() + "/" + fileName))) {
                    // picturePath is set only when copyStream reports a full copy; a failed copy
                    // returns an empty path.
                    if (Tools.copyStream(input, output)) picturePath = getTempFolderPath() + "/" + fileName;
                } finally {
                    // Runs after try-with-resources has closed both streams, releasing the
                    // descriptor whether the copy succeeded or failed.
                    parcelFileDescriptor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                picturePath = "";
            }
        } else {
            // Unlike the photo branch, exceptions here are not caught and propagate to the caller.
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(imageUri, projection, null, null, null);
            try {
                int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
                cursor.moveToFirst();
                picturePath = cursor.getString(columnIndex);
            } finally {
                cursor.close();
            }
        }
        return picturePath;
    }

    /**
     * Nests Constants.IMAGES_PATH inside getFilesFolderPath's folder, so the result is the same
     * name twice below external storage. Missing folders are created on each call.
     */
    public static String getTempFolderPath() {
        File root = new File(getFilesFolderPath(), Constants.IMAGES_PATH);
        if (!root.exists()) {
            root.mkdirs();
        }
        return root.getAbsolutePath();
    }

    public static String getFilesFolderPath() {
        File root = new File(Environment.getExternalStorageDirectory(), Constants.IMAGES_PATH);
        if (!root.exists()) {
            root.mkdirs();
        }
        return root.getAbsolutePath();
    }


    /**
     * Accepts text that parses as either a JSON object or a JSON array. For example, "{}" and
     * "[1]" pass, while "abc" fails both parsers and returns false.
     */
    public static boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            // e.g. in case JSONArray is valid as well...
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Delete file
     *
     * @param path
     */
    public static void deleteImageFile(String path) {
        // A missing file is skipped, the result of delete is not checked, and exceptions are only
        // logged.
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            LogCS.i(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Returns true/false depending on whether version of SDK value is above a certain SDK level
     * @param sdkLevel Sdk version to compare with
     * @return
     */
    public static boolean isBuildOver (int sdkLevel) {
        // The comparison is strictly greater, so at the given SDK level itself this returns false.
        if (Build.VERSION.SDK_INT > sdkLevel )
            return true;
        else
            return false;
    }


    /**
     * Generate date with Format
     *
     * @param format
     * @param timeInMillisecond
     * @return result date
     */
    public static String generateDate(String format, long timeInMillisecond) {
        // Uses the default locale and time zone. The format follows android.text.format.DateFormat
        // patterns such as "dd/MM/yyyy".
        Calendar c = Calendar.getInstance(Locale.getDefault());
        c.setTimeInMillis(timeInMillisecond);
        // Format the date

        return DateFormat.format(format, c).toString();
    }

    /**
     * Reads the bounds-decoded size from options and returns the smaller of the rounded height and
     * width ratios, so neither dimension falls far below the request. For a 4000x3000 image
     * requested at 1000x1000, the ratios are 4 and 3, giving 3. Returns 1 when the image already
     * fits.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int requestWidth, int requestHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > requestHeight || width > requestWidth) {
            final float heightRatio = Math.round((float) height / (float) requestHeight);
            final float widthRatio = Math.round((float) width / (float) requestWidth);
            inSampleSize = heightRatio < widthRatio ? (int) heightRatio : (int) widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Writes the bitmap as JPEG at quality 100, replacing any existing file at the path. Returns
     * false and logs if opening or writing throws.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String thumbnailPath) {
        File file = new File(thumbnailPath);
        FileOutputStream fileOutputStream;
        boolean hasSavedBitmapToFile = true;
        try {
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e1) {
            hasSavedBitmapToFile = false;
            LogCS.i(TAG, Log.getStackTraceString(e1));
        }
        return hasSavedBitmapToFile;
    }

    public static String readableFileSize(long size) {
        // Zero and negative sizes print as "0" with no unit.
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
        // digitGroups is the base-1024 magnitude. For 1536 bytes, log10(1536)/log10(1024) is about
        // 1.06, which truncates to 1, so the result prints as "1.5 kB".
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
}
