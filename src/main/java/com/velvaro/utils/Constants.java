/*
 * Shared constants for the app, grouped into nested classes by use. They cover request and
 * permission codes for Android result callbacks, and keys for intent extras, preferences, request
 * parameters and database columns. They also hold broadcast action names, notification type codes
 * and server endpoint fragments. A value only has to match between the code that writes it and the
 * code that reads it, for example BroadcastUtil senders and their receivers.
 */
package com.velvaro.utils;

public class Constants {

    public static final int LOCATION_SERVICES = 1000;
    public static final int SUCCESS = 1001;
    public static final int FAIL = 1002;

    /**
     * This path is relative and has no leading slash, so it must be joined to a storage root
     * before use.
     */
    public static final String IMAGES_PATH = "com.velvaro/files/Pictures/Velvaro/";

    /**
     * These are result codes for server and payment calls, and errorMsg turns them into
     * user-facing text.
     */
    public static class ResponseCode
    {
        /**
         * This SUCCESS is the same value as Constants.SUCCESS (1001). ResponseCode.FAIL (100000),
         * however, differs from Constants.FAIL (1002), so the two FAIL constants are not
         * interchangeable.
         */
        public static final int SUCCESS = Constants.SUCCESS;
        public static final int FAIL = 100000;
        public static final int NO_AMOUNT = 100001;
        public static final int NO_MSISDN = 100002;
        public static final int NO_DESCRIPTION = 100003;
        /**
         * No constant is defined for 100004, so errorMsg gives that code the default text.
         */
        public static final int NO_USER_ID = 100005;
        public static final int NO_DATA = 100006;

        /**
         * Only the NO_* codes have their own message, and SUCCESS, FAIL and any other value get
         * the default. For example, errorMsg(100002) returns "Invalid Phone number", while
         * errorMsg(100000) returns the default text.
         */
        public static String errorMsg(int code)
        {
            switch (code)
            {
                case NO_AMOUNT:
                    return "Invalid amount";

                case NO_MSISDN:
                    return "Invalid Phone number";

                case NO_DESCRIPTION:
                    return "No transaction description";

                case NO_DATA:
                    return "Transaction missing information";

                case NO_USER_ID:
                    return "Authentication failed";

                default:
                    return "Uknown error";
            }
        }
    }

    /**
     * NOTIFICATION_TYPE is the key under which one of the 7001–7005 codes tells the kind of
     * notification, and NOTIFICATION_MESSAGE is the key for its text.
     */
    public static class Notifications
    {
        public static final String NOTIFICATION_TYPE = "notificationType";
        public static final String NOTIFICATION_MESSAGE = "message";

        public static final int PAYMENT_NOTIFICATION = 7001;
        public static final int APARTMENT_NOTIFICATION = 7002;
        public static final int LANDS_NOTIFICATION = 7003;
        public static final int PROJECTS_NOTIFICATION = 7004;
        public static final int GENERAL_NOTIFICATION = 7005;
    }

    /**
     * These are the table and column names for stored notifications. Their spelling and case
     * differ from the notification keys above.
     */
    public static class Database
    {
        public static String NOTIFICATIONS_TABLE = "Notifications";

        public static String ID = "Id";
        public static String TITLE = "Title";
        public static String MESSAGE = "Message";
        public static String DATE = "Date";
        public static String NOTIFICATION_TYPE = "NotificationType";
    }

    /**
     * The two codes must differ so that an activity result can tell a gallery pick from a camera
     * capture.
     */
    public static class RequestCode
    {
        public static final int GALLERY = 110;
        public static final int CAMERA = 111;
    }

    /**
     * Each permission request uses its own code, so a permissions-result callback can tell which
     * request answered.
     */
    public static class PermissionCode
    {
        public static final int READ_EXTERNAL_STORAGE = 4;
        public static final int WRITE_EXTERNAL_STORAGE = 5;
        public static final int ACCESS_FINE_LOCATION = 6;
        public static final int ACCESS_CAMERA = 7;
        public static final int PHONE_STATE = 8;
    }

    /**
     * BroadcastUtil uses these strings as broadcast actions, so receivers must register filters
     * with exactly the same strings.
     */
    public static class IntentFilter
    {
        public static final String FILE_UPLOAD = "FileUpload";
        public static final String NEW_LOCATION = "new_location";
        public static final String ON_PAYMENT = "onPayment";
    }

    /**
     * These keys are for intent extras. Some of them (message, latitude, longitude) share their
     * value with keys in Params.
     */
    public static class Extras
    {
        public static final String STATUS = "Status";
        public static final String HOUSE_NUMBER = "houseNumber";
        public static final String BEAN = "bean";
        public static final String OCCUPANCY = "occupancy";
        public static final String APARTMENT = "apartment";
        public static final String PROJECT = "project";
        public static final String LAND = "lands";
        public static final String IS_AGENT = "isAgent";

        public static final String PROJECT_ID = "projectId";
        public static final String APARTMENT_ID = "apartmentId";
        public static final String OCCUPANCY_ID = "occupancyId";
        public static final String IMAGE_FILE = "imageFile";
        public static final String FILTER = "filter";

        public static final String MESSAGE = "message";

        public static final String LONGITUDE = "longitude";
        public static final String LATITUDE = "latitude";
        public static final String LOCATION = "location";
    }

    /**
     * These preference keys are capitalised ("Latitude"), unlike the extras and params keys
     * ("latitude"), so the keys cannot be swapped between those uses.
     */
    public static class Preferences
    {
        public static final String LATITUDE = "Latitude";
        public static final String LONGITUDE = "Longitude";
        public static final String USER = "user";
    }

    /**
     * These are request parameter names, written all in lowercase.
     */
    public static class Params
    {
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String DATA = "data";
        public static final String S = "s";
        public static final String APARTMENT_NAME= "apartmentname";
        public static final String HOUSE_NUMBER = "housenumber";
        public static final String APARTMENT_ID = "apartmentid";
        public static final String LAND_ID = "landid";
        public static final String PROJECT_ID = "projectid";
        public static final String OCCUPANCY_ID = "occupancyid";

        public static final String IMAGE_NUMBER = "imagenumber";
        public static final String IMAGE = "image";
        public static final String SESSION = "session";

        public static final String API_CALL = "apicall";
        public static final String PLOT_NUMBER = "plotnumber";

        public static final String MESSAGE = "message";

        public static final String STATUS_ID = "status";
    }

    /**
     * Every fragment under BASE_URL ends in a slash so it can be appended directly. VELVARO ends
     * in "apicall=", so the call name is concatenated straight after it. PAYMENT is appended to
     * the separate PAYMENT_ENDPOINT host.
     */
    public static class Api
    {
        public static final String BASE_URL = "https://portal.app-backend.example/backend/";
        public static final String VELVARO = "sms_api/index.php?apicall=";

        public static final String LOGIN = "applogin/";
        public static final String SETTINGS = "gate/";

        public static final String PAYMENT_ENDPOINT = "https://payments.gateway.example/gateway/payment/v1/";
        public static final String PAYMENT = "stk/push";

        //UPLOAD ENDPOINTS
        public static final String UPLOAD_LAND_IMAGES = "landsimageuploads/";
        public static final String UPLOAD_APARTMENT_IMAGES = "apartmentsimageuploads/";
        public static final String UPLOAD_PROJECT_IMAGES = "projectsimageuploads/";

        public static final String LAND = "lands/";
        public static final String PROJECTS = "projects/";
        public static final String APARTMENTS = "apartments/";
        public static final String LANDS_AGENTS = "landsagents/";
        public static final String PROJECTS_AGENTS = "projectsagents/";
        public static final String APARTMENTS_AGENTS = "apartmentsagents/";
        public static final String COMMUNICATION = "communication/";

        public static final String IMAGE_BASE_URL = "http://portal.app-backend.example/scriptcase/file/img/";
    }
}
