/*
 * Plain list-row model extending RecyclerViewItem that holds display text, an int icon, a menu
 * code, a rating and fare fields. Each constructor sets only a subset through the setters.
 * Anything left out keeps Java defaults: null strings, 0 for icon and menuCode, 0f rating and a
 * false isHeader. Rating and carPlateNumber are set by no constructor and only change through
 * their setters.
 */
package com.velvaro.model;

public class BasicModel  extends RecyclerViewItem{

     private String text;
    private String description;
    private int icon;
    private String extraDesc;
    private String extraText;
    private String textValue;
    private int menuCode;
    private float rating;
    private String carPlateNumber , fareValue;

    /**
     * Marks a row as a section header rather than a normal entry; false unless set.
     */
    private boolean isHeader;

    public BasicModel() {
    }

    /**
     * Builds a header or plain row from its text alone; icon, description and the other fields
     * stay at defaults.
     */
    public BasicModel(boolean isHeader, String text) {
        setText(text);
        setHeader(isHeader);
    }

    public BasicModel( int icon,String text,String description) {
        setText(text);
        setIcon(icon);
        setDescription(description);

    }
    /**
     * Like the three-argument form but also sets menuCode, which stays 0 when that form is used.
     */
    public BasicModel( int icon,String text,String description, int menuCode) {
        setText(text);
        setIcon(icon);
        setDescription(description);
        setMenuCode(menuCode);

    }


    /**
     * All seven arguments except the leading icon are Strings, so their order matters: text,
     * description, extraDesc, extraText, textValue, then fareValue.
     */
    public BasicModel( int icon,String text,String description,String extraDesc,String extraText,String textValue,String fareValue) {
        setText(text);
        setIcon(icon);
        setDescription(description);
        setExtraDesc(extraDesc);
        setExtraText(extraText);
        setTextValue(textValue);
        setFareValue(fareValue);
    }
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getExtraDesc() {
        return extraDesc;
    }

    public void setExtraDesc(String extraDesc) {
        this.extraDesc = extraDesc;
    }

    public String getExtraText() {
        return extraText;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public String getFareValue() {
        return fareValue;
    }

    public void setFareValue(String fareValue) {
        this.fareValue = fareValue;
    }

    public int getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(int menuCode) {
        this.menuCode = menuCode;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getCarPlateNumber() {
        return carPlateNumber;
    }

    public void setCarPlateNumber(String carPlateNumber) {
        this.carPlateNumber = carPlateNumber;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }
}
