/*
 * Carries an image change. Each constructor sets imageChanged plus either the image string, the
 * string with its path, or a list position. Fields left out stay null, or 0 for position.
 */
package com.velvaro.model;

public class ImageUpdate {

    public int position;
    public String imageStr,imagePath, imageChanged;

    public ImageUpdate(String imageStr,String imageChanged) {
        this.imageStr = imageStr;
        this.imageChanged = imageChanged;
    }

    public ImageUpdate(String imageStr, String imagePath, String imageChanged) {
        this.imageStr = imageStr;
        this.imagePath = imagePath;
        this.imageChanged = imageChanged;
    }

    public ImageUpdate(int position, String imageChanged) {
        this.position = position;
        this.imageChanged = imageChanged;
    }
}
