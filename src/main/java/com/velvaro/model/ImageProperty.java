/*
 * Java-serializable record for an occupancy entry. It holds ids, location details, six image slots
 * with matching path slots, and a selection flag. The thumbnail Bitmap is transient, so Java
 * serialization skips it and it reads back as null. The two long constructors set only the six
 * image fields, not their paths; those and capturedImgPath are filled through the public fields.
 */
package com.velvaro.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ImageProperty implements Serializable {


    private static final String MP4 = ".mp4";
    private static final String GIF = ".gif";

    private long id;
    public String imageName;
    public String occupancy_id, apartment_id;
    public String occupancy_desc;
    /**
     * Six parallel slots; occupancy_imgN pairs with occupancy_imgN_path, the path slot being
     * filled separately.
     */
    public String occupancy_img1, occupancy_img2, occupancy_img3, occupancy_img4, occupancy_img5, occupancy_img6;
    public String occupancy_img1_path, occupancy_img2_path, occupancy_img3_path, occupancy_img4_path, occupancy_img5_path, occupancy_img6_path;
    public String apartment_location, house_number, branch,apartment_name;

    /**
     * An int, not a String, set by the three-argument constructor or setImagePath.
     */
    private int imagePath;

    /**
     * Transient because Bitmap is not Serializable. After deserialization the caller must set it
     * again.
     */
    private transient Bitmap thumbnail;

    /**
     * Starts false and only changes through setSelected.
     */
    private boolean isSelected = false;

    public String capturedImgPath;

    public ImageProperty() {

    }


    /**
     * Sets id, imageName and the int imagePath only; every occupancy and apartment field stays
     * null.
     */
    public ImageProperty(long id, String imageName, int imagePath) {
        this.id = id;
        this.imageName = imageName;
        this.imagePath = imagePath;
    }

    /**
     * All eleven arguments are Strings, and occupancy_img1 sits between apartment_id and
     * apartment_location. Swapping positions compiles but fills the wrong fields. apartment_name
     * stays null with this form.
     */
    public ImageProperty(String occupancy_id, String apartment_id, String occupancy_img1, String apartment_location, String house_number, String occupancy_img2, String occupancy_img3, String occupancy_img4, String occupancy_img5, String occupancy_img6, String branch) {
        this.occupancy_id = occupancy_id;
        this.apartment_id = apartment_id;
        this.occupancy_img1 = occupancy_img1;
        this.apartment_location = apartment_location;
        this.house_number = house_number;
        this.occupancy_img2 = occupancy_img2;
        this.occupancy_img3 = occupancy_img3;
        this.occupancy_img4 = occupancy_img4;
        this.occupancy_img5 = occupancy_img5;
        this.occupancy_img6 = occupancy_img6;
        this.branch = branch;
    }


    /**
     * Same as the eleven-argument form plus apartment_name, passed third.
     */
    public ImageProperty(String occupancy_id, String apartment_id, String apartment_name, String occupancy_img1, String apartment_location, String house_number, String occupancy_img2, String occupancy_img3, String occupancy_img4, String occupancy_img5, String occupancy_img6, String branch) {
        this.occupancy_id = occupancy_id;
        this.apartment_id = apartment_id;
        this.apartment_name = apartment_name;
        this.occupancy_img1 = occupancy_img1;
        this.apartment_location = apartment_location;
        this.house_number = house_number;
        this.occupancy_img2 = occupancy_img2;
        this.occupancy_img3 = occupancy_img3;
        this.occupancy_img4 = occupancy_img4;
        this.occupancy_img5 = occupancy_img5;
        this.occupancy_img6 = occupancy_img6;
        this.branch = branch;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public int getImagePath() {
        return imagePath;
    }

    public void setImagePath(int imagePath) {
        this.imagePath = imagePath;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
