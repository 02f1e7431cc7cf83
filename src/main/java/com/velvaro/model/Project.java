/*
 * Describes a listed project or plot: location and coordinates, owner contacts, size, use, price,
 * status and payment details. Gson fills the fields from JSON by the key names in the
 * SerializedName annotations, while the three constructors build partial objects in code. As a
 * Parcelable, writeToParcel writes twenty-one strings and then hasPaid as an int. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.velvaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Project extends RecyclerViewItem implements Parcelable {

    /**
     * Gson matches JSON keys through these annotation values. Renaming a Java field leaves the
     * JSON key it reads unchanged, but editing an annotation value changes which key is read.
     */
    @SerializedName("projectid")
    public String project_id;
    /**
     * Has no annotation, so Gson matches it to the JSON key project_number exactly.
     */
    public String project_number;
    @SerializedName("projectimage")
    public String project_image;
    @SerializedName("projectimageuploadedby")
    public String project_image_uploader;
    @SerializedName("projectlocation")
    public String project_location;
    @SerializedName("latitude")
    public String latitude;
    @SerializedName("longitude")
    public String longitude;
    @SerializedName("ownername")
    public String owner_name;
    @SerializedName("ownerphone")
    public String owner_phone;
    @SerializedName("projectsize")
    public String projectsize;
    @SerializedName("projectdescription")
    public String projectdescription;
    @SerializedName("leaseorsale")
    public String leaseorsale;
    @SerializedName("projectuse")
    public String projectuse;
    @SerializedName("encumberances")
    public String encumberances;
    @SerializedName("ownershipdocument")
    public String ownershipdocument;
    @SerializedName("amount")
    public String amount;
    @SerializedName("status")
    public String status;
    @SerializedName("projectname")
    public String project_name;
    @SerializedName("owneremail")
    public String owner_email;
    /**
     * findersFee and accountNumber are set only by Gson or unparceling; none of the constructors
     * assign them.
     */
    @SerializedName("findersFee")
    public String findersFee;
    @SerializedName("accountNumber")
    public String accountNumber;
    /**
     * The only non-string field. It stays 0 unless the JSON or a parcel supplies a value, and it
     * is parceled with writeInt and readInt rather than as a string.
     */
    @SerializedName("hasPaid")
    public int hasPaid;


    /**
     * Reads twenty-one strings and then one int, mirroring writeToParcel. Reading hasPaid anywhere
     * but last would misalign it with the string data around it.
     */
    protected Project(Parcel in) {
        project_id = in.readString();
        project_number = in.readString();
        project_image = in.readString();
        project_image_uploader = in.readString();
        project_location = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        owner_name = in.readString();
        owner_phone = in.readString();
        projectsize = in.readString();
        projectdescription = in.readString();
        leaseorsale = in.readString();
        projectuse = in.readString();
        encumberances = in.readString();
        ownershipdocument = in.readString();
        amount = in.readString();
        status = in.readString();
        project_name = in.readString();
        owner_email = in.readString();
        findersFee = in.readString();
        accountNumber = in.readString();
        hasPaid = in.readInt();
    }

    /**
     * Android finds this public static field by name when unparceling. createFromParcel delegates
     * to the Parcel constructor.
     */
    public static final Creator<Project> CREATOR = new Creator<Project>() {
        @Override
        public Project createFromParcel(Parcel in) {
            return new Project(in);
        }

        @Override
        public Project[] newArray(int size) {
            return new Project[size];
        }
    };

    /**
     * Location-only form for map use; every other string stays null and hasPaid stays 0.
     */
    public Project(String project_location, String latitude, String longitude){
        this.project_location = project_location;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Eight-argument summary form. Coordinates, description, price, status and payment fields stay
     * null.
     */
    public Project(String project_id, String project_number, String project_image,
                    String project_image_uploader, String project_location, String owner_name,
                    String owner_phone, String projectsize){
        this.project_id = project_id;
        this.project_number = project_number;
        this.project_image = project_image;
        this.project_image_uploader = project_image_uploader;
        this.project_location = project_location;
        this.owner_name = owner_name;
        this.owner_phone = owner_phone;
        this.projectsize = projectsize;
    }

    /**
     * Sixteen-argument detail form. project_number, latitude, longitude, findersFee and
     * accountNumber stay null, and hasPaid stays 0.
     */
    public Project(String project_id, String project_name, String project_image, String project_image_uploader,
                   String project_location, String owner_name, String owner_phone, String owner_email,
                   String projectsize, String projectdescription, String leaseorsale, String projectuse,
                   String encumberances, String ownershipdocument, String amount, String status){

        this.project_id = project_id;
        this.project_name = project_name;
        this.project_image = project_image;
        this.project_image_uploader = project_image_uploader;
        this.project_location = project_location;
        this.owner_name = owner_name;
        this.owner_phone = owner_phone;
        this.owner_email = owner_email;
        this.projectsize = projectsize;
        this.projectdescription = projectdescription;
        this.leaseorsale = leaseorsale;
        this.projectuse = projectuse;
        this.encumberances = encumberances;
        this.ownershipdocument = ownershipdocument;
        this.amount = amount;
        this.status = status;
    }

    /**
     * Only the image, number and location have getters; other fields are read directly as public
     * fields.
     */
    public String getProject_image(){
        return this.project_image;
    }

    public String getProject_number(){
        return this.project_number;
    }

    public String getProject_location(){
        return this.project_location;
    }

    /**
     * Zero means the parcel carries no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes twenty-one strings and then hasPaid as an int, ignoring flags. The Parcel constructor
     * depends on this exact sequence, and null strings round-trip as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(project_id);
        parcel.writeString(project_number);
        parcel.writeString(project_image);
        parcel.writeString(project_image_uploader);
        parcel.writeString(project_location);
        parcel.writeString(latitude);
        parcel.writeString(longitude);
        parcel.writeString(owner_name);
        parcel.writeString(owner_phone);
        parcel.writeString(projectsize);
        parcel.writeString(projectdescription);
        parcel.writeString(leaseorsale);
        parcel.writeString(projectuse);
        parcel.writeString(encumberances);
        parcel.writeString(ownershipdocument);
        parcel.writeString(amount);
        parcel.writeString(status);
        parcel.writeString(project_name);
        parcel.writeString(owner_email);
        parcel.writeString(findersFee);
        parcel.writeString(accountNumber);
        parcel.writeInt(hasPaid);
    }
}
