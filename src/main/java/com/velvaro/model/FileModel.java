/*
 * File metadata that Gson fills from capitalised JSON keys such as "Id" and "FilePath". It can
 * also be passed as a Parcelable. Only the five string fields are parcelled, so the int resource
 * comes back as 0 after a parcel round trip. The resource and filePath constructors set one field
 * each, and fillFileDetails sets all five parcelled fields at once.
 */
package com.velvaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FileModel extends RecyclerViewItem implements Parcelable {

    @SerializedName("Id")
    public String id;

    @SerializedName("Name")
    public String name;

    @SerializedName("Size")
    public String size;

    @SerializedName("MimeType")
    public String mimeType;

    @SerializedName("FilePath")
    public String filePath;


    /**
     * Not written by writeToParcel, so its value survives Gson mapping but not parcelling.
     */
    @SerializedName("resource")
    public int resource;

    public static final Parcelable.Creator<FileModel> CREATOR
            = new Parcelable.Creator<FileModel>() {
        public FileModel createFromParcel(Parcel in) {
            return new FileModel(in);
        }

        public FileModel[] newArray(int size) {
            return new FileModel[size];
        }
    };

    public FileModel(int resource) {
        this.resource = resource;
    }

    public FileModel(String filePath) {
        this.filePath = filePath;
    }

    public FileModel(){

    }

    /**
     * Reads id, name, size, mimeType and filePath in the exact order writeToParcel writes them.
     */
    protected FileModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        size = in.readString();
        mimeType = in.readString();
        filePath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return  "UploadFileModel{" +
                "Id=\"" + id + '\"' +
                ", Name=\"" + name + '\"' +
                ", Size=" + size +
                ", MimeType=\"" + mimeType + '\"' +
                ", FilePath=\"" + filePath + '\"' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(size);
        dest.writeString(mimeType);
        dest.writeString(filePath);
    }

    /**
     * The argument order differs from the field order: uploadId comes fourth but fills id, which
     * is first in the parcel.
     */
    public void fillFileDetails(String fileName, String mimeType, String fileSize, String uploadId, String filePath) {
        this.name = fileName;
        this.mimeType = mimeType;
        this.size = fileSize;
        this.id = uploadId;
        this.filePath = filePath;
    }
}
