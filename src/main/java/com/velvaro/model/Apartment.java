/*
 * Apartment record that Gson fills from JSON using the lower-case keys in its SerializedName
 * annotations. It can also travel between Android components as a Parcelable. Every field except
 * the int hasPaid is a String, coordinates included. The parcel constructor and writeToParcel must
 * list the fields in the same order, because a Parcel stores values without names.
 */
package com.velvaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Apartment extends RecyclerViewItem implements Parcelable {

    /**
     * The JSON key, not the Java field name, decides which value lands here. The same holds for
     * every annotated field below.
     */
    @SerializedName("apartmentid")
    public String apartmentId;
    @SerializedName("apartmentname")
    public String apartmentName;
    @SerializedName("apartmentimageuploadedby")
    public String uploadedBy;
    @SerializedName("apartmentlocation")
    public String location;
    @SerializedName("landlordname")
    public String landLordName;
    @SerializedName("landlordidnumber")
    public String landLordIdNumber;
    @SerializedName("landlordpin")
    public String landLordPin;
    @SerializedName("landlordphone")
    public String landLordPhoneNumber;
    @SerializedName("landlordresidence")
    public String landLordResidence;
    @SerializedName("landlordnextofkinname")
    public String kinName;
    @SerializedName("landlordnextofkinphone")
    public String kinPhoneNumber;
    @SerializedName("landlordemail")
    public String landLordEmail;
    @SerializedName("landlordaddress")
    public String landLordAddress;
    /**
     * Latitude and longitude stay as received strings; any numeric use needs parsing by the
     * caller.
     */
    @SerializedName("latitude")
    public String latitude;
    @SerializedName("longitude")
    public String longitude;
    @SerializedName("caretakername")
    public String careTakerName;
    @SerializedName("caretakerphone")
    public String careTakerPhone;
    @SerializedName("registrationdate")
    public String registrationDate;
    @SerializedName("registeredby")
    public String registeredBy;
    @SerializedName("branch")
    public  String branch;
    @SerializedName("apartmentimage")
    public String apartmentImage;
    @SerializedName("findersfee")
    public String findersFee;
    @SerializedName("accountnumber")
    public String accountNumber;
    /**
     * hasPaid is the only int field, so the parcel carries it with writeInt/readInt at the end.
     */
    @SerializedName("haspaid")
    public int hasPaid;


    /**
     * Android uses CREATOR to rebuild Apartment objects and arrays from a Parcel; it delegates to
     * the protected parcel constructor.
     */
    public static final Parcelable.Creator<Apartment> CREATOR
            = new Parcelable.Creator<Apartment>() {

        public Apartment createFromParcel(Parcel in) {
            return new Apartment(in);
        }

        public Apartment[] newArray(int size) {
            return new Apartment[size];
        }
    };

    /**
     * Empty constructor for Gson and for callers that fill the public fields directly.
     */
    public Apartment() {
    }

    /**
     * Reads 23 strings and then one int, mirroring writeToParcel exactly. Adding a field means
     * inserting the read and the write at the same position, or every later value shifts. State
     * held by RecyclerViewItem is neither read nor written here.
     */
    protected Apartment(Parcel in) {

        apartmentId = in.readString();
        apartmentName = in.readString();
        uploadedBy = in.readString();
        location = in.readString();
        landLordName = in.readString();
        landLordIdNumber = in.readString();
        landLordPin = in.readString();
        landLordPhoneNumber = in.readString();
        landLordResidence = in.readString();
        kinName = in.readString();
        kinPhoneNumber = in.readString();
        landLordEmail = in.readString();
        landLordAddress = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        careTakerName = in.readString();
        careTakerPhone = in.readString();
        registrationDate = in.readString();
        registeredBy = in.readString();
        branch = in.readString();
        apartmentImage = in.readString();
        findersFee = in.readString();
        accountNumber = in.readString();
        hasPaid = in.readInt();

    }

    @Override
    public int describeContents() {
        // Zero signals that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Writes fields in the order the parcel constructor reads them: apartmentId first,
     * accountNumber last among the strings, then hasPaid.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(apartmentId);
        dest.writeString(apartmentName);
        dest.writeString(uploadedBy);
        dest.writeString(location);
        dest.writeString(landLordName);
        dest.writeString(landLordIdNumber);
        dest.writeString(landLordPin);
        dest.writeString(landLordPhoneNumber);
        dest.writeString(landLordResidence);
        dest.writeString(kinName);
        dest.writeString(kinPhoneNumber);
        dest.writeString(landLordEmail);
        dest.writeString(landLordAddress);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(careTakerName);
        dest.writeString(careTakerPhone);
        dest.writeString(registrationDate);
        dest.writeString(registeredBy);
        dest.writeString(branch);
        dest.writeString(apartmentImage);
        dest.writeString(findersFee);
        dest.writeString(accountNumber);
        dest.writeInt(hasPaid);
    }
}
