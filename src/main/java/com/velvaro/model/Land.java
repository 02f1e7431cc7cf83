/*
 * Land record that Gson fills from JSON using the lower-case keys in its SerializedName
 * annotations. It can also be passed as a Parcelable. All fields are Strings except the int
 * hasPaid. Unlike Apartment, hasPaid sits between accountNumber and the caretaker fields in the
 * parcel layout. The parcel constructor and writeToParcel must list fields in the same order,
 * because a Parcel stores values without names.
 */
package com.velvaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Land extends RecyclerViewItem implements Parcelable {

    @SerializedName("plotid")
    public String plotId;
    @SerializedName("landid")
    public String landId;
    @SerializedName("landnumber")
    public String landNumber;
    @SerializedName("landimage")
    public String landImage;
    @SerializedName("landimageuploadedby")
    public String uploadedBy;
    @SerializedName("landlocation")
    public String location;
    @SerializedName("latitude")
    public String latitude;
    @SerializedName("longitude")
    public String longitude;
    /**
     * The JSON keys ownername, ownerphone and owneremail map to owner, phoneNumber and email.
     */
    @SerializedName("ownername")
    public String owner;
    @SerializedName("ownerphone")
    public String phoneNumber;
    @SerializedName("owneremail")
    public String email;
    @SerializedName("landsize")
    public String landSize;
    @SerializedName("landdescription")
    public String description;
    /**
     * The JSON key leaseorsale fills the field named type.
     */
    @SerializedName("leaseorsale")
    public String type;
    @SerializedName("landuse")
    public String landUse;
    @SerializedName("encumberances")
    public String encumberances;
    @SerializedName("ownershipdocument")
    public String ownershipDocument;
    @SerializedName("amount")
    public String amount;
    @SerializedName("status")
    public String status;
    @SerializedName("findersfee")
    public String findersFee;
    @SerializedName("accountnumber")
    public String accountNumber;
    /**
     * The single int field, parcelled with writeInt/readInt between accountNumber and
     * careTakerName.
     */
    @SerializedName("haspaid")
    public int hasPaid;
    @SerializedName("caretakername")
    public String careTakerName;
    @SerializedName("caretakerphone")
    public String careTakerPhone;



    /**
     * Android uses CREATOR to rebuild Land objects and arrays from a Parcel through the protected
     * parcel constructor.
     */
    public static final Parcelable.Creator<Land> CREATOR
            = new Parcelable.Creator<Land>() {

        public Land createFromParcel(Parcel in) {
            return new Land(in);
        }

        public Land[] newArray(int size) {
            return new Land[size];
        }
    };

    /**
     * Empty constructor for Gson and for code that assigns the public fields directly.
     */
    public Land() {
    }

    /**
     * Reads 21 strings, then the int hasPaid, then careTakerName and careTakerPhone. Moving the
     * readInt, or adding a field on only one side, misaligns every later value.
     */
    protected Land(Parcel in) {

        plotId = in.readString();
        landId = in.readString();
        landNumber = in.readString();
        landImage = in.readString();
        uploadedBy = in.readString();
        location = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        owner = in.readString();
        phoneNumber = in.readString();
        email = in.readString();
        landSize = in.readString();
        description = in.readString();
        type = in.readString();
        landUse = in.readString();
        encumberances = in.readString();
        ownershipDocument = in.readString();
        amount = in.readString();
        status = in.readString();
        findersFee = in.readString();
        accountNumber = in.readString();
        hasPaid = in.readInt();
        careTakerName = in.readString();
        careTakerPhone = in.readString();

    }

    @Override
    public int describeContents() {
        // Zero means the parcel contains no file descriptors.
        return 0;
    }

    /**
     * Must mirror the parcel constructor: plotId through accountNumber, then hasPaid, then the two
     * caretaker strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(plotId);
        dest.writeString(landId);
        dest.writeString(landNumber);
        dest.writeString(landImage);
        dest.writeString(uploadedBy);
        dest.writeString(location);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(owner);
        dest.writeString(phoneNumber);
        dest.writeString(email);
        dest.writeString(landSize);
        dest.writeString(description);
        dest.writeString(type);
        dest.writeString(landUse);
        dest.writeString(encumberances);
        dest.writeString(ownershipDocument);
        dest.writeString(amount);
        dest.writeString(status);
        dest.writeString(findersFee);
        dest.writeString(accountNumber);
        dest.writeInt(hasPaid);
        dest.writeString(careTakerName);
        dest.writeString(careTakerPhone);

    }
}
