/*
 * Holds one map or listing entry as text: a title, snippet, coordinates and image reference, plus
 * caretaker, land, owner, landlord, apartment and project details. Callers build it with the
 * no-argument constructor, fill it through setters and read it back with getters. As a Parcelable
 * it can be passed between Android components. writeToParcel writes all thirty fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 * Coordinates and amounts stay strings, so any numeric parsing is left to callers.
 */
package com.velvaro.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LatLngBean  extends RecyclerViewItem  implements Parcelable {
    /**
     * The first five fields start as empty strings rather than null, so a bean built with the
     * no-argument constructor returns non-null values from their getters until a setter replaces
     * them.
     */
    private String Title = "";
    private String Snippet = "";
    private String Latitude = "";
    private String Longitude = "";
    private String ImageURL = "";
    /**
     * Fields from here on have no initializer and stay null until a setter or the Parcel
     * constructor assigns them.
     */
    private String careTakerPhone;
    private String careTakerName;
    private String category;
    private String apartmentId;
    private String landId;
    private String landNumber;
    private String landDescription;
    private String leaseOrSale;
    private String landUse;
    private String encumberances;
    private String amount;
    private String status;
    private String ownerName;
    private String ownerPhone;
    private String ownerEmail;
    private String landlordName;
    private String landlordPhone;
    private String landlordEmail;
    private String apartmentName;
    private String apartmentImage;
    private String projectId;
    private String projectNumber;

    private String projectDescription;
    private String projectUse;
    private String projectName;


    /**
     * Rebuilds a bean by reading strings in exactly the order writeToParcel writes them. A field
     * added in one list but not at the same spot in the other shifts every later value; for
     * example, dropping the Snippet read would put the snippet text into Latitude. A null written
     * for any field comes back as null, replacing the empty-string defaults of the first five
     * fields.
     */
    protected LatLngBean(Parcel in) {
        Title = in.readString();
        Snippet = in.readString();
        Latitude = in.readString();
        Longitude = in.readString();
        ImageURL = in.readString();
        careTakerPhone = in.readString();
        careTakerName = in.readString();
        category = in.readString();
        apartmentId = in.readString();
        landId = in.readString();
        landNumber = in.readString();
        landDescription = in.readString();
        leaseOrSale = in.readString();
        landUse = in.readString();
        encumberances = in.readString();
        amount = in.readString();
        status = in.readString();
        ownerName = in.readString();
        ownerPhone = in.readString();
        ownerEmail = in.readString();
        landlordName = in.readString();
        landlordPhone = in.readString();
        landlordEmail = in.readString();
        apartmentName = in.readString();
        apartmentImage = in.readString();
        projectId = in.readString();
        projectNumber = in.readString();
        projectDescription = in.readString();
        projectUse = in.readString();
        projectName = in.readString();
    }
    /**
     * Android finds this public static field by name when unparceling. createFromParcel delegates
     * to the Parcel constructor, and newArray only allocates an array of null slots.
     */
    public static final Creator<LatLngBean> CREATOR = new Creator<LatLngBean>() {
        @Override
        public LatLngBean createFromParcel(Parcel in) {
            return new LatLngBean(in);
        }

        @Override
        public LatLngBean[] newArray(int size) {
            return new LatLngBean[size];
        }
    };

    public String getTitle(){
        return this.Title;
    }

    public void setTitle(String title){
        this.Title = title;
    }

    public String getSnippet(){
        return this.Snippet;
    }

    public void setSnippet(String snippet){
        this.Snippet = snippet;
    }

    /**
     * Returns the latitude as stored text with no parsing or range check; it can be empty or null
     * depending on how the bean was filled.
     */
    public String getLatitude(){
        return this.Latitude;
    }

    public void setLatitude(String latitude){
        this.Latitude = latitude;
    }

    public String getLongitude(){
        return this.Longitude;
    }

    public void setLongitude(String longitude){
        this.Longitude = longitude;
    }

    public String getImageURL(){
        return this.ImageURL;
    }

    public void setImageURL(String imageURL){
        this.ImageURL = imageURL;
    }

    public void setCareTakerPhone(String phone){
        this.careTakerPhone = phone;
    }
    public String getCareTakerPhone(){
        return this.careTakerPhone;
    }

    public void setCareTakerName(String name){
        this.careTakerName = name;
    }
    public String getCareTakerName(){
        return this.careTakerName;
    }

    public void setCategory(String category){
        this.category = category;
    }
    public String getCategory(){
        return this.category;
    }

    public void setApartmentId(String apartmentId){
        this.apartmentId = apartmentId;
    }
    public String getApartmentId(){
        return this.apartmentId;
    }

    public void setLandId(String landId){
        this.landId = landId;
    }
    public String getLandId(){
        return this.landId;
    }

    public void setLandNumber(String landNumber){
        this.landNumber = landNumber;
    }
    public String getLandNumber(){
        return this.landNumber;
    }

    public void setLandDescription(String landDescription){
        this.landDescription = landDescription;
    }
    public String getLandDescription(){
        return this.landDescription;
    }

    public void setLeaseOrSale(String leaseOrSale){
        this.leaseOrSale = leaseOrSale;
    }
    public String getLeaseOrSale(){
        return this.leaseOrSale;
    }

    public void setLandUse(String landUse){
        this.landUse = landUse;
    }
    public String getLandUse(){
        return this.landUse;
    }

    public void setEncumberances(String encumberances){
        this.encumberances = encumberances;
    }
    public String getEncumberances(){
        return this.encumberances;
    }

    /**
     * The amount is kept as a string, so nothing here checks that it is numeric.
     */
    public void setAmount(String amount){
        this.amount = amount;
    }
    public String getAmount(){
        return this.amount;
    }

    public void setStatus(String status){
        this.status = status;
    }
    public String getStatus(){
        return this.status;
    }

    public void setOwnerName(String ownerName){
        this.ownerName = ownerName;
    }
    public String getOwnerName(){
        return this.ownerName;
    }

    public void setOwnerPhone(String ownerPhone){
        this.ownerPhone = ownerPhone;
    }
    public String getOwnerPhone(){
        return this.ownerPhone;
    }

    public void setOwnerEmail(String ownerEmail){
        this.ownerEmail = ownerEmail;
    }
    public String getOwnerEmail(){
        return this.ownerEmail;
    }

    /**
     * The landlord accessors spell the property LandLord while the fields use landlord. Code that
     * calls them must use the LandLord form.
     */
    public void setLandLordName(String landlordName){this.landlordName = landlordName;}

    public void setLandLordPhone(String landlordPhone){this.landlordPhone = landlordPhone;}

    public void setLandLordEmail(String landlordEmail){this.landlordEmail = landlordEmail;}

    public String getLandLordName(){return this.landlordName;}

    public String getLandLordPhone(){return this.landlordPhone;}

    public String getLandLordEmail(){return this.landlordEmail;}

    public String getProjectNumber() {
        return projectNumber;
    }

    public void setProjectNumber(String projectNumber) {
        this.projectNumber = projectNumber;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectUse() {
        return projectUse;
    }

    public void setProjectUse(String projectUse) {
        this.projectUse = projectUse;
    }

    public String getProjectDescription() {
        return projectDescription;
    }

    public void setProjectDescription(String projectDescription) {
        this.projectDescription = projectDescription;
    }


    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * Leaves every field at its initializer, so the first five are empty strings and the rest are
     * null, until setters run.
     */
    public LatLngBean(){

    }

    /**
     * Zero means the parcel carries no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes thirty strings, ignoring flags; the position of each write must match the read at the
     * same position in the Parcel constructor. writeString accepts null, so unset fields are
     * written and restored as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Title);
        dest.writeString(Snippet);
        dest.writeString(Latitude);
        dest.writeString(Longitude);
        dest.writeString(ImageURL);
        dest.writeString(careTakerPhone);
        dest.writeString(careTakerName);
        dest.writeString(category);
        dest.writeString(apartmentId);
        dest.writeString(landId);
        dest.writeString(landNumber);
        dest.writeString(landDescription);
        dest.writeString(leaseOrSale);
        dest.writeString(landUse);
        dest.writeString(encumberances);
        dest.writeString(amount);
        dest.writeString(status);
        dest.writeString(ownerName);
        dest.writeString(ownerPhone);
        dest.writeString(ownerEmail);
        dest.writeString(landlordName);
        dest.writeString(landlordPhone);
        dest.writeString(landlordEmail);
        dest.writeString(apartmentName);
        dest.writeString(apartmentImage);
        dest.writeString(projectId);
        dest.writeString(projectNumber);
        dest.writeString(projectDescription);
        dest.writeString(projectUse);
        dest.writeString(projectName);
    }
}
