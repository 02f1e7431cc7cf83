/*
 * List item grouping images, either as a list of FileModel entries with an optional description or
 * as a single file path with an optional Bitmap. Only filePath and the images list go into a
 * Parcel. Description and bitmap are not written, so both come back null when the object is
 * rebuilt from a parcel.
 */
package com.velvaro.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ImageFile extends RecyclerViewItem implements Parcelable {

    private String description,filePath;
    private Bitmap bitmap;
    public ArrayList<FileModel> images;

    public static final Parcelable.Creator<ImageFile> CREATOR
            = new Parcelable.Creator<ImageFile>() {
        public ImageFile createFromParcel(Parcel in) {
            return new ImageFile(in);
        }

        public ImageFile[] newArray(int size) {
            return new ImageFile[size];
        }
    };

    /**
     * Reads filePath first and then the list, matching writeToParcel. Description and bitmap are
     * left unset.
     */
    protected ImageFile(Parcel in) {


        filePath = in.readString();
        // readValue returns the list that writeValue stored, cast without a type check.
        // FileModel's class loader lets its Parcelable entries be recreated.
        images = (ArrayList) in.readValue(FileModel.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {


        dest.writeString(filePath);
        dest.writeValue(images);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Images-only form; filePath, description and bitmap stay null.
     */
    public ImageFile(ArrayList<FileModel> images) {
        this.images = images;
    }

    public ImageFile(String description,ArrayList<FileModel> images) {
        this.images = images;
        this.description = description;
    }

    /**
     * Single-file form; the images list stays null, so writeValue writes a null that reads back as
     * null.
     */
    public ImageFile(String filePath, Bitmap bitmap) {
        setFilePath(filePath);
        setBitmap(bitmap);
    }

    public ImageFile(String description, String filePath, Bitmap bitmap) {
        setFilePath(filePath);
        setBitmap(bitmap);
        setDescription(description);
    }

    public ImageFile(String filePath) {
        setFilePath(filePath);
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

}
