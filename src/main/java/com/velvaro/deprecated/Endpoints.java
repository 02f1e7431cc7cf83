/*
 * Holds process-wide constants: base URLs for the portal resources, the SMS API base, and keys and
 * codes for images, broadcasts, location update timing and address-lookup results. Each resource
 * URL exists in an external and an internal form, and the public field copies the external one.
 * Most fields are public and non-final, so any code can reassign them at runtime, and readers see
 * the latest value.
 */
package com.velvaro.deprecated;

public class Endpoints {

    /**
     * Only the _EXTERNAL member of each pair is copied into a public field below. Switching a
     * resource to its internal form means changing that field's initializer or assigning it at
     * runtime.
     */
    private static String APARTMENTS_URL_EXTERNAL = "https://portal.example/PORTAL/apartments/";
    private static String APARTMENTS_URL_INTERNAL = "http://192.168.0.228:8090/scriptcase/app/PORTAL_APP/apartments/";

    private static String LANDS_URL_EXTERNAL = "https://portal.example/PORTAL/lands/";
    private static String LANDS_URL_INTERNAL = "http://192.168.0.228:8090/scriptcase/app/PORTAL_APP/lands/";

    private static String LOGIN_URL_EXTERNAL = "https://portal.example/PORTAL/applogin/";
    private static String LOGIN_URL_INTERNAL = "http://192.168.0.228:8090/scriptcase/app/PORTAL_APP/applogin/";

    private static String APARTMENTS_AGENTS_EXTERNAL = "https://portal.example/PORTAL/apartmentsagents/";
    private static String APARTMENTS_AGENTS_INTERNAL = "http://192.168.0.228:8090/scriptcase/app/PORTAL_APP/apartmentsagents/";

    private static String LANDS_AGENTS_EXTERNAL = "https://portal.example/PORTAL/landsagents/";
    private static String LANDS_AGENTS_INTERNAL = "http://192.168.0.228:8090/scriptcase/app/PORTAL_APP/landsagents/";

    private static String COMMUNICATION_EXTERNAL = "https://portal.example/PORTAL/communication/";
    private static String COMMUNICATION_INTERNAL = "http://192.168.0.228:8090/scriptcase/app/PORTAL_APP/communication/";

    /**
     * These are not compile-time constants, and static initializers run in textual order. Each
     * public field must therefore stay below the private field it copies, or it would read null.
     */
    public static String APARTMENTS_URL = APARTMENTS_URL_EXTERNAL;
    public static String LANDS_URL = LANDS_URL_EXTERNAL;
    public static String LOGIN_URL = LOGIN_URL_EXTERNAL;
    public static String APARTMENTS_AGENTS = APARTMENTS_AGENTS_EXTERNAL;
    public static String LANDS_AGENTS = LANDS_AGENTS_EXTERNAL;
    public static String COMMUNICATION = COMMUNICATION_EXTERNAL;

    private static String PROJECTS_EXTERNAL = "https://portal.example/PORTAL/projects/";
    private static String PROJECTS_INTERNAL = "http://192.168.0.228:8090/scriptcase/app/PORTAL_APP/projects/";

    private static String PROJECTS_AGENTS_EXTERNAL = "https://portal.example/PORTAL/projectsagents/";
    private static String PROJECTS_AGENTS_INTERNAL = "http://192.168.0.228:8090/scriptcase/app/PORTAL_APP/projectsagents/";

    /**
     * This is declared after the PROJECTS pairs for the same ordering reason.
     */
    public static String PROJECTS = PROJECTS_EXTERNAL;

    public static String PROJECTS_AGENTS = PROJECTS_AGENTS_EXTERNAL;

    /**
     * The value ends in "apicall=", so callers append the call name to form the full query.
     */
    public static String VELVARO_URL = "https://portal.example/PORTAL/sms_api/index.php?apicall=";
    public static String INTERNAL_VELVARO_URL = "http://192.168.0.5/PORTAL/sms_api/index.php?apicall=";

    public static String UNKNOWN = "unknown";

    /**
     * UID starts empty and is mutable, so its value depends on what has been assigned to it since
     * startup.
     */
    public static String UID = "";

    public static int RESULT_LOAD_IMAGE = 31;

    public static final String ACTION_REFRESH_BROADCAST = "refresh_broadcast";

    /**
     * CAMERA_IMAGE_PATH stays null until something assigns it.
     */
    public static String CAMERA_IMAGE_PATH;

    public static final String IMG_FILE_PATH = "/velvaro/images";

    public static final String CHANNEL_ALL = "all";

    public static final String FILE_PROVIDER = "com.velvaro.fileprovider";

    public static final String REFRESH = "refresh";

    /**
     * The desired interval for location updates. Inexact. Updates may be more or less frequent.
     */
    public static final int LOCATION_INTERVAL = 1000;

    /**
     * The fastest rate for active location updates. Updates will never be more frequent
     * than this value.
     */
    public static final int FASTEST_LOCATION_INTERVAL = 900;

    /**
     * The result key, receiver and location extra are all built by prefixing this value, which
     * keeps those intent keys distinct.
     */
    public static final String PACKAGE_NAME = "com.google.android.gms.location.sample.locationaddress";

    /**
     * The result of address lookup.
     */
    public static final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";

    /**
     * The receiver to register for the results of address lookup.
     */
    public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";

    /**
     * Return codes of the results from the IntentService.
     */
    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;

    /**
     * The location data extra. Contains the location that was fetched from the Google Play services
     * location APIs.
     */
    public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";
}
