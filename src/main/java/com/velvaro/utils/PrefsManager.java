/*
 * Wraps one private SharedPreferences file in typed getters and setters for account flags, user
 * details, a stored property record and location. A single editor, created in the constructor,
 * serves every write, so each commit or apply also persists any edit still pending on it. Absent
 * strings read back as an empty string (the FCM token as null), absent booleans as false, and
 * absent coordinates as fixed defaults. Most setters commit synchronously; the two record savers
 * use apply.
 */
package com.velvaro.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.model.LatLng;
import com.velvaro.model.ImageProperty;
import com.velvaro.model.User;

/**
 * Class to manage shared preferences
 */

public class PrefsManager{

    private static String TAG = "PrefsManager";

    // Shared Preferences
    private SharedPreferences pref;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared preferences file name
    private static final String PREF_NAME = "my_prefs";

    /**
     * Keys for the User record that saveUserInfo writes and getUserInfo reads. KEY_EMAIL and EMAIL
     * both hold "email", so saveUserInfo and setEmail write the same entry.
     */
    private static String KEY_UID = "uid";
    private static String KEY_FIRST_NAME = "first_name";
    private static String KEY_LAST_NAME = "last_name";
    private static String KEY_DISPLAY_NAME = "display_name";
    private static String KEY_PHONE = "phone";
    private static String KEY_EMAIL = "email";
    private static String KEY_AVATAR = "avatar";
    /**
     * Last known coordinates kept as text, separate from the raw-bits doubles that
     * setMyLocationDetails stores under Constants.Preferences keys.
     */
    private static String USER_LAST_LATITUDE = "user_last_latitude";
    private static String USER_LAST_LONGITUDE = "user_last_longitude";

    /**
     * One key per ImageProperty field, saved together by saveImageProperty and read back by
     * getImageProperty.
     */
    private static String OCCUPANCY_ID = "occupancy_id";
    private static String APARTMENT_ID = "apartment_id";
    private static String APARTMENT_NAME = "apartment_name";
    private static String APARTMENT_LOCATION = "apartment_location";
    private static String HOUSE_NUMBER = "house_number";
    private static String OCCUPANCY_DESC = "occupancy_desc";
    private static String OCCUPANCY_IMG1 = "occupancy_img1";
    private static String OCCUPANCY_IMG2 = "occupancy_img2";
    private static String OCCUPANCY_IMG3 = "occupancy_img3";
    private static String OCCUPANCY_IMG4 = "occupancy_img4";
    private static String OCCUPANCY_IMG5 = "occupancy_img5";
    private static String OCCUPANCY_IMG6 = "occupancy_img6";
    private static String BRANCH = "branch";


    /**
     * Keys for the single-value setters below. USER_ID holds what setUserToken stores.
     */
    private static final String IS_TERMS_AGREED = "isTermsAgreed";
    private static final String IS_REGISTERED = "isRegistered";
    private static final String IS_ADMIN = "isAdmin";
    private static final String USER_NAME = "UserName";
    private static final String EMAIL = "email";
    private static final String PHONE_NUMBER = "PhoneNumber";
    private static final String USER_ID = "userId";
    private static final String QUARRY = "quarry";
    private static final String SESSION = "session";
    private static final String FCM_TOKEN = "FcmToken";

    /**
     * Flags recording whether each guided tap-target prompt has been shown. Each reads false until
     * it is set.
     */
    private static final String TAP_TARGET_AGENT_SHOWN = "tapTargetAgentShown";
    private static final String TAP_TARGET_USER_HSE_SHOWN = "tapTargetUserHseShown";
    private static final String TAP_TARGET_USER_PROJECT_SHOWN = "tapTargetUserProjectShown";
    private static final String TAP_TARGET_USER_LAND_SHOWN = "tapTargetUserLandShown";

    /**
     * Opens the file in MODE_PRIVATE and keeps one Editor for the object's lifetime. Separate
     * PrefsManager instances each hold their own editor over the same file.
     */
    public PrefsManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Removes every key, including flags, tokens, both records and the coordinates, and commits.
     * Afterwards every getter returns its default.
     */
    public void clearAllPrefs() {
        editor.clear();
        editor.commit();
    }

    /**
     * commit writes to disk on the calling thread before returning. Its boolean success result is
     * discarded here and in the other setters.
     */
    public void setIsTermsAgreed(boolean isTermsAgreed) {
        editor.putBoolean(IS_TERMS_AGREED, isTermsAgreed);
        editor.commit();
    }

    public boolean isTermsAgreed() {
        return pref.getBoolean(IS_TERMS_AGREED, false);
    }

    public void setRegistered(boolean isRegistered) {
        editor.putBoolean(IS_REGISTERED, isRegistered);
        editor.commit();
      }

    public boolean isRegistered() {
        return pref.getBoolean(IS_REGISTERED, false);
    }

    public void setIsAdmin(boolean isAdmin) {
        editor.putBoolean(IS_ADMIN, isAdmin);
        editor.commit();
    }

    /**
     * getFcmToken returns null, not an empty string, when no token has been stored, so callers
     * must check for null.
     */
    public void setFcmToken(String fcmToken) {
        editor.putString(FCM_TOKEN, fcmToken);
        editor.commit();
    }

    public String getFcmToken() {
        return pref.getString(FCM_TOKEN, null);
    }

    public boolean isAdmin() {
        return pref.getBoolean(IS_ADMIN, false);
    }

    public void setTapTargetAgentShown(boolean isAgentTapTargetShown) {
        editor.putBoolean(TAP_TARGET_AGENT_SHOWN, isAgentTapTargetShown);
        editor.commit();
    }

    public boolean isTapTargetAgentShown() {
        return pref.getBoolean(TAP_TARGET_AGENT_SHOWN, false);
    }

    public void setTapTargetUserHseShown(boolean isUserTapTargetHseShown) {
        editor.putBoolean(TAP_TARGET_USER_HSE_SHOWN, isUserTapTargetHseShown);
        editor.commit();
    }

    public boolean isTapTargetUserHseShown() {
        return pref.getBoolean(TAP_TARGET_USER_HSE_SHOWN, false);
    }

    public void setTapTargetUserProjectShown(boolean isUserTapTargetProjectShown) {
        editor.putBoolean(TAP_TARGET_USER_PROJECT_SHOWN, isUserTapTargetProjectShown);
        editor.commit();
    }

    public boolean isTapTargetUserProjectShown() {
        return pref.getBoolean(TAP_TARGET_USER_PROJECT_SHOWN, false);
    }

    public void setTapTargetUserLandShown(boolean isUserTapTargetLandShown) {
        editor.putBoolean(TAP_TARGET_USER_LAND_SHOWN, isUserTapTargetLandShown);
        editor.commit();
    }

    public boolean isTapTargetUserLandShown() {
        return pref.getBoolean(TAP_TARGET_USER_LAND_SHOWN, false);
    }

    /**
     * Shares the "email" key with saveUserInfo, so whichever call runs later wins.
     */
    public void setEmail(String email)  {
        editor.putString(EMAIL, email);
        editor.commit();
    }

    /**
     * The token is stored under the "userId" key. getUserToken returns an empty string when none
     * has been saved.
     */
    public void setUserToken(String userToken)  {
        editor.putString(USER_ID, userToken);
        editor.commit();
    }

    public String getUserToken() {
        return pref.getString(USER_ID, "");
    }

    public String getEmail() {
        return pref.getString(EMAIL, "");
    }

    public void setQuarry(String quarry)  {
        editor.putString(QUARRY, quarry);
        editor.commit();
    }

    public String getQuarry() {
        return pref.getString(QUARRY, "");
    }

    public void setUserName(String userName)  {
        editor.putString(USER_NAME, userName);
        editor.commit();
    }

    public String getUserName() {
        return pref.getString(USER_NAME, "");
    }

    public void setPhoneNumber(String phoneNumber)  {
        editor.putString(PHONE_NUMBER, phoneNumber);
        editor.commit();
    }

    public String getPhoneNumber() {
        return pref.getString(PHONE_NUMBER, "");
    }

    /**
     * Storing user object details
     */
    public void saveUserInfo(User user) {

        // Each field is put on the shared editor, and nothing is persisted until apply below.
        // Putting a null string removes that key, so the field later reads back as an empty
        // string.
        editor.putString(KEY_FIRST_NAME, user.user_first_name);
        editor.putString(KEY_LAST_NAME, user.user_last_name);
        editor.putString(KEY_DISPLAY_NAME, user.user_display_name);
        editor.putString(KEY_PHONE, user.user_phone);
        editor.putString(KEY_EMAIL, user.user_email);
        editor.putString(KEY_AVATAR, user.user_avatar);
        editor.putString(KEY_UID, user.user_uid);
        // apply updates memory immediately but writes to disk in the background, so the call
        // returns before the data is on disk.
        editor.apply();
    }

    /**
     * Writes all thirteen ImageProperty fields under their own keys as one batch.
     */
    public void saveImageProperty(ImageProperty imageProperty) {
        editor.putString(OCCUPANCY_ID, imageProperty.occupancy_id);
        editor.putString(APARTMENT_ID, imageProperty.apartment_id);
        editor.putString(APARTMENT_NAME, imageProperty.apartment_name);
        editor.putString(APARTMENT_LOCATION, imageProperty.apartment_location);
        editor.putString(HOUSE_NUMBER, imageProperty.house_number);
        editor.putString(OCCUPANCY_DESC, imageProperty.occupancy_desc);
        editor.putString(OCCUPANCY_IMG1, imageProperty.occupancy_img1);
        editor.putString(OCCUPANCY_IMG2, imageProperty.occupancy_img2);
        editor.putString(OCCUPANCY_IMG3, imageProperty.occupancy_img3);
        editor.putString(OCCUPANCY_IMG4, imageProperty.occupancy_img4);
        editor.putString(OCCUPANCY_IMG5, imageProperty.occupancy_img5);
        editor.putString(OCCUPANCY_IMG6, imageProperty.occupancy_img6);
        editor.putString(BRANCH, imageProperty.branch);

        editor.apply();
    }

    public ImageProperty getImageProperty() {
        // Builds a new ImageProperty on each call. Any key never saved, or since cleared, reads as
        // an empty string, so an unsaved record comes back with every field empty.
        ImageProperty imageProperty = new ImageProperty();

        imageProperty.occupancy_id = pref.getString(OCCUPANCY_ID, "");
        imageProperty.apartment_id = pref.getString(APARTMENT_ID, "");
        imageProperty.apartment_name = pref.getString(APARTMENT_NAME, "");
        imageProperty.apartment_location = pref.getString(APARTMENT_LOCATION, "");
        imageProperty.house_number = pref.getString(HOUSE_NUMBER, "");
        imageProperty.occupancy_desc = pref.getString(OCCUPANCY_DESC, "");
        imageProperty.occupancy_img1 = pref.getString(OCCUPANCY_IMG1, "");
        imageProperty.occupancy_img2 = pref.getString(OCCUPANCY_IMG2, "");
        imageProperty.occupancy_img3 = pref.getString(OCCUPANCY_IMG3, "");
        imageProperty.occupancy_img4 = pref.getString(OCCUPANCY_IMG4, "");
        imageProperty.occupancy_img5 = pref.getString(OCCUPANCY_IMG5, "");
        imageProperty.occupancy_img6 = pref.getString(OCCUPANCY_IMG6, "");
        imageProperty.branch = pref.getString(BRANCH, "");

        return imageProperty;
    }

    /**
     * Fetching user object
     */
    public User getUserInfo() {
        // Each field defaults to an empty string, so a User read before saveUserInfo has run comes
        // back with every field empty.
        String first_name = pref.getString(KEY_FIRST_NAME, "");
        String last_name = pref.getString(KEY_LAST_NAME, "");
        String display_name = pref.getString(KEY_DISPLAY_NAME, "");
        String phone = pref.getString(KEY_PHONE, "");
        String email = pref.getString(KEY_EMAIL, "");
        String avatar = pref.getString(KEY_AVATAR, "");
        String uid = pref.getString(KEY_UID, "");

        User user = new User();
        user.user_first_name = first_name;
        user.user_last_name = last_name;
        user.user_display_name = display_name;
        user.user_phone = phone;
        user.user_email = email;
        user.user_avatar = avatar;
        user.user_uid = uid;

        return user;
    }

    public void setSession(String session)  {
        editor.putString(SESSION, session);
        editor.commit();
    }

    public String getSession() {
        return pref.getString(SESSION, "");
    }

    /**
     * Stored as the caller's text. getUserLastLatitude returns it unchanged, or an empty string if
     * unset.
     */
    public void setUserLastLatitude(String latitude)  {
        editor.putString(USER_LAST_LATITUDE, latitude);
        editor.commit();
    }

    public String getUserLastLatitude() {
        return pref.getString(USER_LAST_LATITUDE, "");
    }

    public void setUserLastLongitude(String longitude)  {
        editor.putString(USER_LAST_LONGITUDE, longitude);
        editor.commit();
    }

    public String getUserLastLongitude() {
        return pref.getString(USER_LAST_LONGITUDE, "");
    }

    /**
     * SharedPreferences has no double type, so each coordinate is stored as its raw 64-bit pattern
     * in a long. longBitsToDouble reverses this exactly on read.
     */
    public void setMyLocationDetails(double latitude, double longitude) {

        editor.putLong(Constants.Preferences.LATITUDE, Double.doubleToRawLongBits(latitude));
        editor.putLong(Constants.Preferences.LONGITUDE, Double.doubleToRawLongBits(longitude));
        editor.commit();
    }

    /**
     * Returns {latitude, longitude}. A missing key decodes the default's bit pattern, giving
     * exactly -1.2921 or 36.8219, and each coordinate falls back independently of the other.
     */
    public double[] getMyLocationCoordinates() {
        // Doubles are stored as their raw long bits
        return new double[]{Double.longBitsToDouble(pref.getLong(Constants.Preferences.LATITUDE, Double.doubleToRawLongBits(-1.2921))),
                Double.longBitsToDouble(pref.getLong(Constants.Preferences.LONGITUDE, Double.doubleToRawLongBits(36.8219)))};
    }

    /**
     * Same decoding as getMyLocationCoordinates, wrapped in a LatLng, which clamps latitude and
     * wraps longitude into their valid ranges.
     */
    public LatLng getMyLocation() {
        // Doubles are stored as their raw long bits
        double[] myLocation = {Double.longBitsToDouble(pref.getLong(Constants.Preferences.LATITUDE, Double.doubleToRawLongBits(-1.2921))),
                Double.longBitsToDouble(pref.getLong(Constants.Preferences.LONGITUDE, Double.doubleToRawLongBits(36.8219)))};

        return new LatLng(myLocation[0], myLocation[1]);
    }
}
