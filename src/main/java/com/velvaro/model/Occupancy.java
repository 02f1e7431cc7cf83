/*
 * Carries one rental unit's data as public string fields: the apartment and its pictures, landlord
 * and caretaker contacts, location, house number and terms, and the tenant's identity and payment
 * figures. Several constructors fill different subsets for different uses and leave the other
 * fields null. Every parameter is a String, so Java picks among the overloads by argument count
 * alone, and arguments passed in the wrong order still compile. As a Parcelable, writeToParcel
 * writes all forty-eight fields, and the Parcel constructor, reached through CREATOR, reads them
 * back in the same sequence.
 */
package com.velvaro.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Occupancy extends RecyclerViewItem implements Parcelable {
    /**
     * Fields are public and mutable with no getters, so callers read and change them directly. Any
     * field a constructor does not set stays null.
     */
    public String occupancy_id;
    public String apartment_id;
    public String apartment_pic;
    public String apartment_pic_uploader;
    public String apartment_name;
    public String apartment_location;
    public String landlord_name;
    public String landlord_phone;
    public String landlord_email;
    public String landlord_residence;
    public String latitude;
    public String longitude;
    public String caretaker_name;
    public String caretaker_phone;
    public String account_number;
    public String house_number;
    /**
     * Holds the occupancy type; the nineteen-argument constructor fills it from its occupancy_type
     * parameter.
     */
    public String occupancy;
    public String registration_date;
    public String branch;
    public String apartment_short_desc;
    public String category;
    public String occupancy_desc;
    /**
     * Money figures such as deposit, monthly_rent, balance and commission are kept as text, so
     * this class does no arithmetic or validation on them.
     */
    public String deposit;
    public String monthly_rent;
    public String date_time;
    public String tenant_id;
    public String tenant_name;
    public String id_number;
    public String phone_number;
    public String email_address;
    public String deposit_paid;
    public String rent_charged;
    public String amount_paid;
    public String balance;
    public String commission;
    public String promise_to_pay_date;
    public String status;
    public String allocate;
    public String pay;
    public String clear;
    public String registered_by;
    /**
     * Up to six image references. Only the fifteen- and forty-seven-argument constructors set all
     * six; the twelve- and thirteen-argument forms set only occupancy_img1.
     */
    public String occupancy_img1;
    public String occupancy_img2;
    public String occupancy_img3;
    public String occupancy_img4;
    public String occupancy_img5;
    public String occupancy_img6;
    public String occupancy_img_uploader;


    /**
     * Leaves all forty-eight fields null, for callers that assign the public fields themselves.
     */
    public Occupancy(){}
    /**
     * Summary form with nineteen arguments. Several parameters land in fields with different
     * names: apartment_pic_url goes to apartment_pic, occupancy_type to occupancy, tenant_phone to
     * phone_number, and occupancy_status to status. Its order takes caretaker_name before
     * caretaker_phone, the reverse of the twelve-, thirteen- and fifteen-argument forms, so
     * swapped values would not be caught by the compiler.
     */
    public Occupancy(String occupancy_id, String apartment_id, String apartment_pic_url,
                     String apartment_name, String apartment_location, String landlord_name,
                     String landlord_phone, String caretaker_name, String caretaker_phone,
                     String account_number, String house_number, String occupancy_type,
                     String branch, String occupancy_desc, String deposit,
                     String monthly_rent, String tenant_name, String tenant_phone, String occupancy_status){
        this.occupancy_id = occupancy_id;
        this.apartment_id = apartment_id;
        this.apartment_pic = apartment_pic_url;
        this.apartment_name = apartment_name;
        this.apartment_location = apartment_location;
        this.landlord_name = landlord_name;
        this.landlord_phone = landlord_phone;
        this.caretaker_name = caretaker_name;
        this.caretaker_phone = caretaker_phone;
        this.account_number = account_number;
        this.house_number = house_number;
        this.occupancy = occupancy_type;
        this.branch = branch;
        this.occupancy_desc = occupancy_desc;
        this.deposit = deposit;
        this.monthly_rent = monthly_rent;
        this.tenant_name = tenant_name;
        this.phone_number = tenant_phone;
        this.status = occupancy_status;

    }

    /**
     * Minimal form holding only the id and house number; every other field stays null.
     */
    public Occupancy(String id, String house_number){
        this.occupancy_id = id;
        this.house_number = house_number;
    }

    /**
     * Twelve-argument form for a unit listing with its first image, deposit, rent and branch.
     * Tenant, landlord, payment and coordinate fields stay null.
     */
    public Occupancy(String occupancy_id, String apartment_id, String apartment_name,
                     String apartment_location, String house_number, String caretaker_phone,
                     String caretaker_name, String occupancy_desc, String occupancy_img1,
                     String deposit, String monthly_rent, String branch){
        this.occupancy_id = occupancy_id;
        this.apartment_id = apartment_id;
        this.apartment_name = apartment_name;
        this.apartment_location = apartment_location;
        this.house_number = house_number;
        this.caretaker_phone = caretaker_phone;
        this.caretaker_name = caretaker_name;
        this.occupancy_desc = occupancy_desc;
        this.occupancy_img1 = occupancy_img1;
        this.deposit = deposit;
        this.monthly_rent = monthly_rent;
        this.branch = branch;
    }

    /**
     * Thirteen-argument form that takes category and coordinates instead of deposit and rent, so a
     * unit built this way can be placed on a map but carries no prices.
     */
    public Occupancy(String occupancy_id, String apartment_id, String apartment_name,
                     String apartment_location, String house_number, String caretaker_phone,
                     String caretaker_name, String occupancy_desc, String occupancy_img1,
                     String branch, String category, String latitude, String longitude){
        this.occupancy_id = occupancy_id;
        this.apartment_id = apartment_id;
        this.apartment_name = apartment_name;
        this.apartment_location = apartment_location;
        this.house_number = house_number;
        this.caretaker_phone = caretaker_phone;
        this.caretaker_name = caretaker_name;
        this.occupancy_desc = occupancy_desc;
        this.occupancy_img1 = occupancy_img1;
        this.branch = branch;
        this.category = category;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Fifteen-argument form that carries all six image references and the branch, without prices,
     * category or coordinates.
     */
    public Occupancy(String occupancy_id, String apartment_id, String apartment_name,
                     String apartment_location, String house_number, String caretaker_phone,
                     String caretaker_name, String occupancy_desc,
                     String occupancy_img1, String occupancy_img2, String occupancy_img3,
                     String occupancy_img4, String occupancy_img5, String occupancy_img6, String branch){
        this.occupancy_id = occupancy_id;
        this.apartment_id = apartment_id;
        this.apartment_name = apartment_name;
        this.apartment_location = apartment_location;
        this.house_number = house_number;
        this.caretaker_phone = caretaker_phone;
        this.caretaker_name = caretaker_name;
        this.occupancy_desc = occupancy_desc;
        this.occupancy_img1 = occupancy_img1;
        this.occupancy_img2 = occupancy_img2;
        this.occupancy_img3 = occupancy_img3;
        this.occupancy_img4 = occupancy_img4;
        this.occupancy_img5 = occupancy_img5;
        this.occupancy_img6 = occupancy_img6;
        this.branch = branch;
    }

    /**
     * Reads in the same order writeToParcel writes, the six occupancy_img fields and
     * occupancy_img_uploader last.
     */
    protected Occupancy(Parcel in) {
        // Each read takes the next string in the parcel, so this list must match writeToParcel
        // position by position. For example, moving the category read one line earlier would give
        // it the apartment_short_desc value and shift every field after it.
        occupancy_id = in.readString();
        apartment_id = in.readString();
        apartment_pic = in.readString();
        apartment_pic_uploader = in.readString();
        apartment_name = in.readString();
        apartment_location = in.readString();
        landlord_name = in.readString();
        landlord_phone = in.readString();
        landlord_email = in.readString();
        landlord_residence = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        caretaker_name = in.readString();
        caretaker_phone = in.readString();
        account_number = in.readString();
        house_number = in.readString();
        occupancy = in.readString();
        registration_date = in.readString();
        branch = in.readString();
        apartment_short_desc = in.readString();
        category = in.readString();
        occupancy_desc = in.readString();
        deposit = in.readString();
        monthly_rent = in.readString();
        date_time = in.readString();
        tenant_id = in.readString();
        tenant_name = in.readString();
        id_number = in.readString();
        phone_number = in.readString();
        email_address = in.readString();
        deposit_paid = in.readString();
        rent_charged = in.readString();
        amount_paid = in.readString();
        balance = in.readString();
        commission = in.readString();
        promise_to_pay_date = in.readString();
        status = in.readString();
        allocate = in.readString();
        pay = in.readString();
        clear = in.readString();
        registered_by = in.readString();
        occupancy_img1 = in.readString();
        occupancy_img2 = in.readString();
        occupancy_img3 = in.readString();
        occupancy_img4 = in.readString();
        occupancy_img5 = in.readString();
        occupancy_img6 = in.readString();
        occupancy_img_uploader = in.readString();
    }

    /**
     * Android finds this public static field by name when unparceling. createFromParcel delegates
     * to the Parcel constructor, and newArray only allocates null slots.
     */
    public static final Creator<Occupancy> CREATOR = new Creator<Occupancy>() {
        @Override
        public Occupancy createFromParcel(Parcel in) {
            return new Occupancy(in);
        }

        @Override
        public Occupancy[] newArray(int size) {
            return new Occupancy[size];
        }
    };

    /**
     * Full form that sets forty-seven fields from its arguments; category is not among the
     * parameters and keeps its null default. Its parameter order differs from the parcel layout:
     * the image fields follow branch here, whereas writeToParcel writes them last.
     */
    public Occupancy(String occupancy_id, String apartment_id, String apartment_pic,
                     String apartment_pic_uploader, String apartment_name, String apartment_location,
                     String landlord_name, String landlord_phone, String landlord_email,
                     String landlord_residence, String latitude, String longitude, String caretaker_name,
                     String caretaker_phone, String account_number, String house_number,
                     String occupancy, String registration_date, String branch,
                     String occupancy_img1, String occupancy_img2, String occupancy_img3,
                     String occupancy_img4, String occupancy_img5, String occupancy_img6,
                     String occupancy_img_uploader, String apartment_short_desc,
                     String occupancy_desc, String deposit, String monthly_rent,
                     String date_time, String tenant_id, String tenant_name, String id_number,
                     String phone_number, String email_address, String deposit_paid,
                     String rent_charged, String amount_paid, String balance, String commission,
                     String promise_to_pay_date, String status, String allocate, String pay,
                     String clear, String registered_by){
        this.occupancy_id = occupancy_id;
        this.apartment_id = apartment_id;
        this.apartment_pic = apartment_pic;
        this.apartment_pic_uploader = apartment_pic_uploader;
        this.apartment_name = apartment_name;
        this.apartment_location = apartment_location;
        this.landlord_name = landlord_name;
        this.landlord_phone = landlord_phone;
        this.landlord_email = landlord_email;
        this.landlord_residence = landlord_residence;
        this.latitude = latitude;
        this.longitude = longitude;
        this.caretaker_name = caretaker_name;
        this.caretaker_phone = caretaker_phone;
        this.account_number = account_number;
        this.house_number = house_number;
        this.occupancy = occupancy;
        this.registration_date = registration_date;
        this.branch = branch;
        this.occupancy_img1 = occupancy_img1;
        this.occupancy_img2 = occupancy_img2;
        this.occupancy_img3 = occupancy_img3;
        this.occupancy_img4 = occupancy_img4;
        this.occupancy_img5 = occupancy_img5;
        this.occupancy_img6 = occupancy_img6;
        this.occupancy_img_uploader = occupancy_img_uploader;
        this.apartment_short_desc = apartment_short_desc;
        this.occupancy_desc = occupancy_desc;
        this.deposit = deposit;
        this.monthly_rent = monthly_rent;
        this.date_time = date_time;
        this.tenant_id = tenant_id;
        this.tenant_name = tenant_name;
        this.id_number = id_number;
        this.phone_number = phone_number;
        this.email_address = email_address;
        this.deposit_paid = deposit_paid;
        this.rent_charged = rent_charged;
        this.amount_paid = amount_paid;
        this.balance = balance;
        this.commission = commission;
        this.promise_to_pay_date = promise_to_pay_date;
        this.status = status;
        this.allocate = allocate;
        this.pay = pay;
        this.clear = clear;
        this.registered_by = registered_by;

    }

    /**
     * Zero means the parcel carries no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields as strings in a fixed sequence, with the flags argument unused. This
     * order, not any constructor's parameter order, defines the parcel layout that the Parcel
     * constructor depends on. Null fields are written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(occupancy_id);
        parcel.writeString(apartment_id);
        parcel.writeString(apartment_pic);
        parcel.writeString(apartment_pic_uploader);
        parcel.writeString(apartment_name);
        parcel.writeString(apartment_location);
        parcel.writeString(landlord_name);
        parcel.writeString(landlord_phone);
        parcel.writeString(landlord_email);
        parcel.writeString(landlord_residence);
        parcel.writeString(latitude);
        parcel.writeString(longitude);
        parcel.writeString(caretaker_name);
        parcel.writeString(caretaker_phone);
        parcel.writeString(account_number);
        parcel.writeString(house_number);
        parcel.writeString(occupancy);
        parcel.writeString(registration_date);
        parcel.writeString(branch);
        parcel.writeString(apartment_short_desc);
        parcel.writeString(category);
        parcel.writeString(occupancy_desc);
        parcel.writeString(deposit);
        parcel.writeString(monthly_rent);
        parcel.writeString(date_time);
        parcel.writeString(tenant_id);
        parcel.writeString(tenant_name);
        parcel.writeString(id_number);
        parcel.writeString(phone_number);
        parcel.writeString(email_address);
        parcel.writeString(deposit_paid);
        parcel.writeString(rent_charged);
        parcel.writeString(amount_paid);
        parcel.writeString(balance);
        parcel.writeString(commission);
        parcel.writeString(promise_to_pay_date);
        parcel.writeString(status);
        parcel.writeString(allocate);
        parcel.writeString(pay);
        parcel.writeString(clear);
        parcel.writeString(registered_by);
        parcel.writeString(occupancy_img1);
        parcel.writeString(occupancy_img2);
        parcel.writeString(occupancy_img3);
        parcel.writeString(occupancy_img4);
        parcel.writeString(occupancy_img5);
        parcel.writeString(occupancy_img6);
        parcel.writeString(occupancy_img_uploader);
    }
}
