/*
 * Plain user record of eight public string fields extending RecyclerViewItem; it is not
 * Parcelable.
 */
package com.velvaro.model;

public class User extends RecyclerViewItem{

    public String user_first_name;
    public String user_last_name;
    public String user_name;
    public String user_email;
    public String user_display_name;
    public String user_phone;
    public String user_avatar;
    public String user_uid;

}
