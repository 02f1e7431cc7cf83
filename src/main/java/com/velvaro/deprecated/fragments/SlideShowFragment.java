/*
 * Shows up to six property images for a house, land plot or project, chosen by the "category"
 * argument, in a swipeable pager paired with a horizontal thumbnail strip and a bottom sheet
 * carrying the price or rent and a contact button. onCreate builds the shared lists once, and
 * onCreateView reads the arguments into fields, picks endpoints, seeds six blank Base64 slots and
 * binds both adapters to that same imagesList. selectedPosition is the shared cursor: the pager,
 * the strip and camera results all read or move it. A camera result is JPEG-compressed,
 * Base64-encoded and stored at that slot, and uploadAll posts all six slots as one JSON request.
 */
package com.velvaro.deprecated.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.velvaro.R;
import com.velvaro.activities.AgentActivity;
import com.velvaro.adapters.HorizontalRecyclerViewAdapter;
import com.velvaro.deprecated.Endpoints;
import com.velvaro.deprecated.helpers.ImagesDB;
import com.velvaro.model.ImageProperty;
import com.velvaro.model.ImageUpdate;
import com.velvaro.services.LocationMonitoringService;
import com.velvaro.utils.LogCS;
import com.velvaro.utils.PrefsManager;
import com.velvaro.utils.RecyclerTouchListener;
import com.velvaro.utils.TouchImageView;
import com.velvaro.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlideShowFragment extends Fragment {
    // Log tag
    private String TAG = SlideShowFragment.class.getSimpleName();

    private static final int MY_PERMISSIONS_REQUEST_READ_STORAGE = 0;

    // Request code for the captured image result
    public static final int RESULT_LOAD_SNAP_IMAGE = 121;
    public static Bitmap captured_image;
    Button btnOk;
    /**
     * Filled by displayMetaInfo with the one-based page number and the slot count each time the
     * page changes or a capture arrives.
     */
    private TextView lblCount;
    FloatingActionButton fabDetails;
    ScrollView scrollView;
    BottomSheetBehavior sheetBehavior;
    LinearLayout layoutBottomSheet;
    RelativeLayout bottom_sheet_relativeLayout;
    Drawable arrow_up, arrow_down;
    LinearLayout linearLayout;
    /**
     * Both hold the activity's content root; anchor is the view that Utils.snackIt attaches its
     * Snackbar to in prepareHashMap.
     */
    View anchorView, anchor;
    /**
     * Dimming overlay behind the bottom sheet: made visible when the sheet is expanded or
     * collapsed, gone when it is hidden, and gone from the start in agent mode.
     */
    View viewShadow;
    private TextView bottom_sms, bottom_call;
    private TextView bottom_title, bottom_price;
    /**
     * Holds the display form of the "amount" argument; it stays null when the argument is absent,
     * which makes the bottom sheet fall back to its italic unknown text.
     */
    String amount;
    Button contact_care;
    String deposit;
    String landId, landNumber, projectId, projectName, capturedImgPath;
    /**
     * Owner phone for lands, caretaker phone for every other category; the contact button reads it
     * only at click time.
     */
    String contact_phone, branch;
    /**
     * Set to "call" or "sms" by the two bottom sheet buttons before the offer panel is shown.
     */
    String callorsms;
    /**
     * Raw "category" argument. The values "lands", "houses" and "projects" choose endpoints,
     * titles, bottom sheet text, placeholder style and the JSON keys of an upload; any other
     * value, or null, falls to default branches or skips those steps.
     */
    String action;
    String apartment_location;
    String occupancy_id, passedApartmentId, apartment_name, passedHouseNo, rent, landlord_phone, landlord_name, landlord_email, caretaker_name, caretaker_phone, ownername, ownerphone, owner_email;
    /**
     * broadcastLat and broadcastLon are written only by locationReceiver; latitude and longitude
     * come from the fragment arguments.
     */
    String longitude, latitude, broadcastLat, broadcastLon;
    /**
     * Per-slot capture record, slot 0 feeding the fields ending in 1 and so on: the Base64 text
     * and the source file path of the last capture in that slot, set by createImageProperty and
     * copied into propertyUpload by saveImages. A slot never captured keeps null.
     */
    String occupancy_img1_path, occupancy_img2_path, occupancy_img3_path, occupancy_img4_path, occupancy_img5_path, occupancy_img6_path;
    String occupancy_img1, occupancy_img2, occupancy_img3, occupancy_img4, occupancy_img5, occupancy_img6;

    PrefsManager prefsManager;
    ImagesDB imagesDB;
    FirebaseAuth mAuth;
    FirebaseUser firebaseUser;
    /**
     * Set by setURLs from the category; AGENTS_URL is the endpoint uploadAll posts to. Both stay
     * null for an unknown or missing category.
     */
    String URL, AGENTS_URL;
    LocationMonitoringService locationService;
    LocalBroadcastManager localBroadcastManager;
    ProgressDialog progressDialog;

    // plain TouchImageView
    TouchImageView imageViewPreview;
    AppCompatEditText offer_edt;
    MyViewPagerAdapter myViewPagerAdapter;

    // Actual Horizontal RecyclerView
    private RecyclerView mHorizontalRecyclerView;

    // horizontal recycler view initialization
    private HorizontalRecyclerViewAdapter horizontalAdapter;
    /**
     * Image records parsed from a server reply by extract; new records are merged with the earlier
     * ones and the list is kept sorted by house number.
     */
    private ArrayList<ImageProperty> images;
    HashMap<String, String> imagesHashMap;
    private LinearLayoutManager horizontalLayoutManager;

    private ViewPager viewPager;
    /**
     * Index of the slot on screen and of the slot a camera result is written to; shared by the
     * pager, the thumbnail strip and setImageToViews. Being a field, it survives view recreation,
     * so the pager reopens on the last slot.
     */
    private int selectedPosition = 0;
    ImageProperty property, propertyUpload;
    /**
     * One Base64 JPEG string per slot, with "" for an empty slot. The same list object is handed
     * to the thumbnail adapter and read by the pager adapter, so any change to it needs
     * notifyDataSetChanged on both.
     */
    ArrayList<String> imagesList;

    /**
     * False when the "slideshow" argument is present (viewer mode, bottom sheet shown); true when
     * arguments exist without it (agent mode, sheet hidden). Without any arguments it keeps false.
     */
    boolean isAgent = false;

    /**
     * Slot index read by uploadSingleImage; it starts at 0.
     */
    int imgCount = 0;

    /**
     * Parallel to imagesList by index: each entry pairs the slot's image text with a changed flag
     * held as the string "true" or "false", not a boolean, so checks compare with equals.
     */
    ArrayList<ImageUpdate> imagesUpdateArrayList;

    /**
     * Keeps the newest coordinates from the location broadcast; registered in onCreateView for
     * ACTION_LOCATION_BROADCAST and unregistered in onDestroy. A broadcast missing either extra
     * leaves both fields at their earlier values, so the stored pair always comes from one
     * broadcast.
     */
    BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String latitude = intent.getStringExtra("extra_latitude");
            String longitude = intent.getStringExtra("extra_longitude");
            if(latitude != null && longitude != null){
                broadcastLat = latitude;
                broadcastLon = longitude;
            }else{
                Log.e(TAG, "location from broadcast is null");
            }
        }
    };

    /**
     * Keeps btnOk's label in step with the offer field: non-blank trimmed text gives the ok label
     * and normal style, blank or whitespace-only text gives the x label and red style. btnOk's
     * click handler compares that label with R.string.x to choose between closing the panel and
     * submitting, so the label is the state. beforeTextChanged still sees the old text; the two
     * later callbacks settle the final look.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (offer_edt.getText().toString().trim().length() > 0) {
                btnOk.setText(getResources().getString(R.string.ok));
                btnOk.setBackgroundResource(R.drawable.buttonstyle);
            } else {
                btnOk.setText(getResources().getString(R.string.x));
                btnOk.setBackgroundResource(R.drawable.button_style_red);
            }
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (offer_edt.getText().toString().trim().length() > 0) {
                btnOk.setText(getResources().getString(R.string.ok));
                btnOk.setBackgroundResource(R.drawable.buttonstyle);
            } else {
                btnOk.setText(getResources().getString(R.string.x));
                btnOk.setBackgroundResource(R.drawable.button_style_red);
            }
        }

        public void afterTextChanged(Editable s) {
            if (offer_edt.getText().toString().trim().length() > 0) {
                btnOk.setText(getResources().getString(R.string.ok));
                btnOk.setBackgroundResource(R.drawable.buttonstyle);
            } else {
                btnOk.setText(getResources().getString(R.string.x));
                btnOk.setBackgroundResource(R.drawable.button_style_red);
            }
        }
    };

    /**
     * Creates the lists and helpers once per fragment instance, not per view, so the six image
     * slots, their changed flags and propertyUpload survive when the view is destroyed and
     * rebuilt. getActivity() serves as the context; the fragment is already attached when onCreate
     * runs.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAuth = FirebaseAuth.getInstance();
        firebaseUser = mAuth.getCurrentUser();
        prefsManager = new PrefsManager(getActivity());
        images = new ArrayList<>();
        imagesList = new ArrayList<>();
        imagesUpdateArrayList = new ArrayList<>();
        imagesHashMap = new HashMap<>();
        propertyUpload = new ImageProperty();
        imagesDB = new ImagesDB(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        locationService = new LocationMonitoringService();
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
    }

    /**
     * Builds the whole screen: finds views and wires the bottom sheet, then, only when arguments
     * exist, copies them into fields, sets endpoints, shows a one-time hint, fills the bottom
     * sheet, seeds the six slots and sets the activity title. The pager and thumbnail strip are
     * bound afterwards in every case, so without arguments both start with no pages. Listeners for
     * the call, sms and ok buttons come last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_slider, container, false);
        anchorView = getActivity().findViewById(android.R.id.content);
        if(getActivity() != null) {
            arrow_up = ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_up_white_24dp);
            arrow_down = ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_down_white_24dp);
        }
        // Starts receiving location broadcasts; the matching unregister is in onDestroy, tied to
        // the fragment's life rather than the view's.
        localBroadcastManager.registerReceiver(locationReceiver,
                new IntentFilter(LocationMonitoringService.ACTION_LOCATION_BROADCAST));
        viewPager = view.findViewById(R.id.viewpager);
        lblCount = view.findViewById(R.id.lbl_count);
        imageHolder = view.findViewById(R.id.captured_photo);
        lblCount.bringToFront();

        layoutBottomSheet = view.findViewById(R.id.bottom_sheet_details);
        viewShadow = view.findViewById(R.id.bottom_sheet_shadow);
        bottom_title = view.findViewById(R.id.bottom_sheet_title);
        bottom_price = view.findViewById(R.id.bottom_sheet_price);
        contact_care = view.findViewById(R.id.btnContact);
        bottom_call = view.findViewById(R.id.bottom_sheet_call);
        bottom_sms = view.findViewById(R.id.bottom_sheet_sms);
        linearLayout = view.findViewById(R.id.slider_linear_layout);

        bottom_sheet_relativeLayout = view.findViewById(R.id.slider_offer_container);
        bottom_sheet_relativeLayout.bringToFront();
        offer_edt = view.findViewById(R.id.slider_offer_edt);
        btnOk = view.findViewById(R.id.slider_bottom_sheet_ok);

        // Anchor of the first-run tap hint shown further down for each category.
        fabDetails = view.findViewById(R.id.fabDetails);
        fabDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        anchor = getActivity().findViewById(android.R.id.content);
        // The user cannot dismiss this dialog, so whichever code shows it must also dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Just a moment...");
        progressDialog.setIndeterminate(false);

        sheetBehavior = BottomSheetBehavior.from(layoutBottomSheet);
        // Only the shadow reacts to state changes: visible while the sheet is expanded or
        // collapsed, gone when hidden; dragging and settling leave it as it is, and onSlide does
        // nothing.
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_HIDDEN:
                        Log.e(TAG, "BottomSheetBehavior.STATE_HIDDEN");
                        if(viewShadow.getVisibility() == View.VISIBLE){
                            viewShadow.setVisibility(View.GONE);
                        }
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED: {
                        Log.e(TAG, "BottomSheetBehavior.STATE_EXPANDED");
                        if(viewShadow.getVisibility() != View.VISIBLE){
                            viewShadow.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        Log.e(TAG, "BottomSheetBehavior.STATE_COLLAPSED");
                        if(viewShadow.getVisibility() != View.VISIBLE){
                            viewShadow.setVisibility(View.VISIBLE);
                        }
                        break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        // Tapping the sheet toggles it: any state other than expanded, hidden included, goes to
        // expanded, and expanded goes to collapsed. popDetails applies the same rule.
        layoutBottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });
        // Everything up to the title switch depends on arguments; without them action stays null,
        // no endpoints are chosen and imagesList is never seeded.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getString("category") != null) {
                action = bundle.getString("category");
            }

            if (bundle.getString("amount") != null) {
                // Display form only. For an amount of "500", two_strings is filled with "KES." and
                // "500". The raw value is passed on to landDetailsArgs from the bundle, not from this
                // field.
                amount = String.format(getString(R.string.two_strings), "KES.", bundle.getString("amount"));
            }

            if (bundle.getString("latitude") != null) {
                latitude = bundle.getString("latitude");
            }

            if (bundle.getString("longitude") != null) {
                longitude = bundle.getString("longitude");
            }

            // Must run after action is read, because the endpoints are chosen from it.
            setURLs();
            // Viewer mode is chosen by the mere presence of "slideshow", not by its value; its
            // absence selects agent mode, which hides the bottom sheet and its shadow.
            if (bundle.getString("slideshow") != null) {
                isAgent = false;
                Log.e(TAG, "bundle is not null: " + bundle.getString("slideshow"));
                if (mHorizontalRecyclerView == null) {
                    mHorizontalRecyclerView = view.findViewById(R.id.horizontalRecyclerView);
                }
                // 56dp converted to pixels and rounded: at density 2.0, 56 × 2 + 0.5 = 112.5,
                // which the int cast truncates to 112; at density 2.625, 147 + 0.5 gives 147. The
                // +0.5f turns the truncating cast into rounding to nearest.
                final float dp = getResources().getDisplayMetrics().density;
                int subPx = (int) ((56 * dp) + 0.5f);
                mHorizontalRecyclerView.setPadding(0, 0, 0, subPx);
                // Each category has its own preference flag, set right after its hint is shown, so
                // the hint appears once per category and later visits skip it.
                if (action != null) {
                    switch (action) {
                        case "lands":
                            if (!prefsManager.isTapTargetUserLandShown()) {
                                showTapTarget(fabDetails, "Details", "Tap here to view property details including available documents");
                                prefsManager.setTapTargetUserLandShown(true);
                            }
                            break;
                        case "houses":
                            if (!prefsManager.isTapTargetUserHseShown()) {
                                showTapTarget(fabDetails, "Details", "Tap here to view property details");
                                prefsManager.setTapTargetUserHseShown(true);
                            }
                            break;
                        case "projects":
                            if (!prefsManager.isTapTargetUserProjectShown()) {
                                showTapTarget(fabDetails, "Details", "Tap here to view projects details");
                                prefsManager.setTapTargetUserProjectShown(true);
                            }
                            break;
                    }
                }else{
                    Log.e(TAG, "action is null (line 377)");
                }
            } else {
                // Agent mode: the bottom sheet and its shadow are removed from view.
                isAgent = true;
                Log.e(TAG, "bundle is null: ");
                viewShadow.setVisibility(View.GONE);
                layoutBottomSheet.setVisibility(View.GONE);
            }

            if (bundle.getString("occupancyid") != null) {
                occupancy_id = bundle.getString("occupancyid");
            }

            if (bundle.getString("apartmentid") != null) {
                passedApartmentId = bundle.getString("apartmentid");
            }

            if (bundle.getString("apartmentname") != null) {
                apartment_name = bundle.getString("apartmentname");
            }

            if (bundle.getString("housenumber") != null) {
                passedHouseNo = bundle.getString("housenumber");
            }

            if (bundle.getString("rent") != null) {
                rent = bundle.getString("rent");
            }

            if (bundle.getString("landlordphone") != null) {
                landlord_phone = bundle.getString("landlordphone");
            }

            if (bundle.getString("landlordname") != null) {
                landlord_name = bundle.getString("landlordname");
            }

            if (bundle.getString("landlordemail") != null) {
                landlord_email = bundle.getString("landlordemail");
            }

            // Runs after the plain read of "rent" above and overwrites it with the "KES."-prefixed
            // display form. houseDetailsArgs below still takes the raw value straight from the bundle.
            if (bundle.getString("rent") != null) {
                rent = String.format(getString(R.string.two_strings), "KES.", bundle.getString("rent"));
            }

            if (bundle.getString("deposit") != null) {
                deposit = bundle.getString("deposit");
            }

            if (bundle.getString("landid") != null) {
                landId = bundle.getString("landid");
            }

            if (bundle.getString("landnumber") != null) {
                landNumber = bundle.getString("landnumber");
            }

            if (bundle.getString("projectid") != null) {
                projectId = bundle.getString("projectid");
            }

            if (bundle.getString("projectname") != null) {
                projectName = bundle.getString("projectname");
            }

            if (bundle.getString("caretakerphone") != null) {
                caretaker_phone = bundle.getString("caretakerphone");
            }

            if (bundle.getString("caretakername") != null) {
                caretaker_name = bundle.getString("caretakername");
            }

            if (bundle.getString("ownerphone") != null) {
                ownerphone = bundle.getString("ownerphone");
            }

            if (bundle.getString("ownername") != null) {
                ownername = bundle.getString("ownername");
            }

            if (bundle.getString("owneremail") != null) {
                owner_email = bundle.getString("owneremail");
            }

            // Setting the corresponding number according to action
            String contactName = "";
            // Lands use the owner's name and phone; every other category, a null action included,
            // uses the caretaker's. Either value may be null when its argument is missing.
            if (action != null && action.equals("lands")) {
                contactName = ownername;
            } else {
                contactName = caretaker_name;
            }
            String number = "";
            if (action != null && action.equals("lands")) {
                number = ownerphone;
            } else {
                number = caretaker_phone;
            }
            contact_phone = number;
            contact_care.setText(String.format(getString(R.string.two_strings), "CONTACT", contactName));
            contact_care.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the number filled in, so it needs no
                    // call permission. contact_phone is read at click time, not when the listener
                    // is set; without a number the dialer opens empty.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", contact_phone != null ? contact_phone : "", null));
                    startActivity(intent);
                }
            });


            // Fills the bottom sheet per category: lands and projects show the formatted amount
            // and houses the formatted rent, and a missing value shows the unknown placeholder in
            // italics. Projects also hide the call and sms buttons.
            if (action != null) {
                switch (action) {
                    case "lands":
                        Log.e(TAG, "action is lands");
                        bottom_title.setText(getString(R.string.price));
                        if (amount == null) {
                            bottom_price.setTypeface(null, Typeface.ITALIC);
                        }
                        bottom_price.setText(amount != null ? amount : String.format(getString(R.string.string_in_bracket), "unknown"));
                        Bundle landDetailsArgs = new Bundle();
                        landDetailsArgs.putString("category", bundle.getString("category"));
                        landDetailsArgs.putString("title", bundle.getString("title"));
                        landDetailsArgs.putString("ownername", bundle.getString("ownername"));
                        landDetailsArgs.putString("ownerphone", bundle.getString("ownerphone"));
                        landDetailsArgs.putString("landid", bundle.getString("landid"));
                        landDetailsArgs.putString("landnumber", bundle.getString("landnumber"));
                        landDetailsArgs.putString("landsize", bundle.getString("landsize"));
                        landDetailsArgs.putString("landdescription", bundle.getString("landdescription"));
                        landDetailsArgs.putString("leaseorsale", bundle.getString("leaseorsale"));
                        landDetailsArgs.putString("landuse", bundle.getString("landuse"));
                        landDetailsArgs.putString("encumberances", bundle.getString("encumberances"));
                        landDetailsArgs.putString("ownershipdocument", bundle.getString("ownershipdocument"));
                        landDetailsArgs.putString("amount", bundle.getString("amount"));
                        landDetailsArgs.putString("status", bundle.getString("status"));
                        break;
                    case "houses":
                        Log.e(TAG, "action is houses");
                        bottom_title.setText(getString(R.string.rent));
                        if (rent == null) {
                            bottom_price.setTypeface(null, Typeface.ITALIC);
                        }
                        bottom_price.setText(rent != null ? rent : String.format(getString(R.string.string_in_bracket), "unknown"));
                        Bundle houseDetailsArgs = new Bundle();
                        houseDetailsArgs.putString("category", bundle.getString("category"));
                        houseDetailsArgs.putString("title", bundle.getString("title"));
                        houseDetailsArgs.putString("landlordname", landlord_name);
                        houseDetailsArgs.putString("landlordphone", landlord_phone);
                        houseDetailsArgs.putString("landlordemail", landlord_email);
                        houseDetailsArgs.putString("occupancyid", bundle.getString("occupancyid"));
                        houseDetailsArgs.putString("apartmentid", bundle.getString("apartmentid"));
                        houseDetailsArgs.putString("housenumber", bundle.getString("housenumber"));
                        houseDetailsArgs.putString("rent", bundle.getString("rent"));
                        houseDetailsArgs.putString("deposit", deposit);
                        houseDetailsArgs.putString("caretakerphone", bundle.getString("caretakerphone"));
                        houseDetailsArgs.putString("caretakername", bundle.getString("caretakername"));
                        break;
                    case "projects":
                        Log.e(TAG, "action is projects. action is: '" + action + "'");
                        // project bottom layout
                        if (bottom_sms.getVisibility() != View.GONE) {
                            bottom_sms.setVisibility(View.GONE);
                        }
                        if (bottom_call.getVisibility() != View.GONE) {
                            bottom_call.setVisibility(View.GONE);
                        }
                        bottom_title.setText(getString(R.string.total));
                        if (amount == null) {
                            bottom_price.setTypeface(null, Typeface.ITALIC);
                        }
                        bottom_price.setText(amount != null ? amount : String.format(getString(R.string.string_in_bracket), "unknown"));
                        break;
                    default:
                        Log.e(TAG, "action is neither null nor houses/lands/projects. action is: '" + action + "'");
                        break;
                }
            }else{
                Log.e(TAG, "action is null (line 488)");
            }

            Log.e("apartmentid", "'" + passedApartmentId + "'");
            Log.e("housenumber", "'" + passedHouseNo + "'");

            // Six blank slots, each with its update entry, must exist before the pager and
            // thumbnail adapters are bound. uploadAll reads get(0) to get(5) and throws
            // IndexOutOfBoundsException if fewer are present. They are made once per fragment
            // instance, so a recreated view keeps the six slots and their images.
            if (imagesList.isEmpty()) {
                imagesList.add("");
                imagesList.add("");
                imagesList.add("");
                imagesList.add("");
                imagesList.add("");
                imagesList.add("");
                for (String slot : imagesList) {
                    imagesUpdateArrayList.add(new ImageUpdate(slot, "false"));
                }
            }

            // Runs after the ids above are stored, because it reads passedApartmentId,
            // passedHouseNo, landId and projectId into the request parameters.
            prepareHashMap();
            // Assumes the host is an AgentActivity; under any other activity the cast throws
            // ClassCastException. A missing number or name falls back to the bare word, e.g. no
            // house number gives "House".
            if (getActivity() != null && action != null) {
                switch (action) {
                    case "houses":
                        ((AgentActivity) getActivity()).setTitle(passedHouseNo != null ? "House " + passedHouseNo : "House");
                        break;
                    case "lands":
                        ((AgentActivity) getActivity()).setTitle(landNumber != null ? "Land " + landNumber : "Land");
                        break;
                    case "projects":
                        ((AgentActivity) getActivity()).setTitle(projectName != null ? "Project " + projectName : "Project");
                        Log.e(TAG, "Project name is '" + projectName + " '");
                        break;
                    default:
                        ((AgentActivity) getActivity()).setTitle("Property Images");
                        break;
                }
            }
        }

        // Binds the pager after the slots are seeded, so getCount() sees six pages when arguments
        // were given, and opens on selectedPosition.
        initViewPager();

        mHorizontalRecyclerView = view.findViewById(R.id.horizontalRecyclerView);

        // The adapter receives the same imagesList object, the category and the current
        // selectedPosition for its highlight.
        horizontalAdapter = new HorizontalRecyclerViewAdapter(action, imagesList, getActivity(), selectedPosition);

        horizontalLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mHorizontalRecyclerView.setLayoutManager(horizontalLayoutManager);

        // adding items to RecyclerView.
        mHorizontalRecyclerView.setAdapter(horizontalAdapter);
        // Short and long taps both select the thumbnail's slot and move the pager there without
        // animation; when the page changes, the pager's listener updates the strip highlight and
        // the count label.
        mHorizontalRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mHorizontalRecyclerView, new RecyclerTouchListener.ClickListener() {
            /**
             * Interface method which will be executed when any item is selected from list.
             *
             * @param view     Current item view
             * @param position Position Number of the corresponding item selected
             */
            @Override
            public void onClick(View view, int position) {
                selectedPosition = position;
                setCurrentItem(selectedPosition);
            }

            /**
             * Interface method which will be executed when any item is clicked for a long time.
             *
             * @param view     Current item view
             * @param position Position Number of the corresponding item clicked
             */
            @Override
            public void onLongClick(View view, int position) {
                selectedPosition = position;
                setCurrentItem(selectedPosition);
            }
        }));

        // Clearing the field after a submit fires this watcher again, which returns the button to
        // the x label.
        offer_edt.addTextChangedListener(textWatcher);

        // Both buttons record the chosen contact mode, and only for lands do they also reveal the
        // offer panel; for other categories the choice is stored and nothing appears.
        bottom_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callorsms = "call";
                if (action != null && action.equals("lands")) {
                    if (bottom_sheet_relativeLayout.getVisibility() != View.VISIBLE) {
                        bottom_sheet_relativeLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        bottom_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callorsms = "sms";
                if (action != null && action.equals("lands")) {
                    if (bottom_sheet_relativeLayout.getVisibility() != View.VISIBLE) {
                        bottom_sheet_relativeLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Reads the label set by textWatcher: the x label closes the panel and hides the keyboard.
        // Otherwise a blank offer shows an error and keeps focus, and a non-blank one clears the
        // field and closes the panel.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnOk.getText().toString().equalsIgnoreCase(getString(R.string.x))) {
                    hideKeyboard(getActivity(), offer_edt);
                    bottom_sheet_relativeLayout.setVisibility(View.GONE);

                } else {
                    if (offer_edt.getText().toString().trim().length() < 1) {
                        offer_edt.setError("Please make an offer first");
                        offer_edt.requestFocus();
                    } else {
                        String offer = offer_edt.getText().toString();
                        offer_edt.setText("");
                        hideKeyboard(getActivity(), offer_edt);
                        bottom_sheet_relativeLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        return view;
    }

    /**
     * Inspects the slot at imgCount in imagesList together with its changed flag in
     * imagesUpdateArrayList; apart from the log line it starts no request and changes no state.
     */
    private void uploadSingleImage() {
        LogCS.i(TAG, "Start image upload");
        switch (imgCount) {
            case 0:
                if (imagesList.get(imgCount) != null || !imagesList.get(imgCount).equals("")) {
                    if (imagesUpdateArrayList.get(imgCount).imageChanged.equals("true")) {
                        break;
                    }
                }
            case 1:
                if (imagesList.get(imgCount) != null || !imagesList.get(imgCount).equals("")) {
                    if (imagesUpdateArrayList.get(imgCount).imageChanged.equals("true")) {
                        break;
                    }
                }
            case 2:
                if (imagesList.get(imgCount) != null || !imagesList.get(imgCount).equals("")) {
                    if (imagesUpdateArrayList.get(imgCount).imageChanged.equals("true")) {
                        break;
                    }
                }
            case 3:
                if (imagesList.get(imgCount) != null || !imagesList.get(imgCount).equals("")) {
                    if (imagesUpdateArrayList.get(imgCount).imageChanged.equals("true")) {
                        break;
                    }
                }
            case 4:
                if (imagesList.get(imgCount) != null || !imagesList.get(imgCount).equals("")) {
                    if (imagesUpdateArrayList.get(imgCount).imageChanged.equals("true")) {
                        break;
                    }
                }
            case 5:
                if (imagesList.get(imgCount) != null || !imagesList.get(imgCount).equals("")) {
                    if (imagesUpdateArrayList.get(imgCount).imageChanged.equals("true")) {
                        break;
                    }
                }
                if (imagesList.get(imgCount) != null || !imagesList.get(imgCount).equals("")) {
                    if (imagesUpdateArrayList.get(imgCount).imageChanged.equals("true")) ;
                }
        }
    }

    /**
     * Posts all six slots at once to AGENTS_URL as one JSON object: the record id fields, six
     * image keys named per category and an apicall value selecting the server operation. Empty
     * slots are sent as "", so a known category always yields six image keys. The isEmpty check
     * only triggers when the slots were never seeded, i.e. the fragment started without arguments.
     */
    private void uploadAll() {
        JSONArray imagejsonarray = new JSONArray();
        JSONObject uploadBody = new JSONObject();

        if (imagesList.isEmpty()) {
            Toast.makeText(getActivity(), "Please capture some images first.", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            switch (action) {
                case "houses":
                    uploadBody.put("occupancyid", occupancy_id);
                    uploadBody.put("apartmentid", passedApartmentId);
                    uploadBody.put("apartmentname", apartment_name);
                    uploadBody.put("housenumber", passedHouseNo);
                    uploadBody.put("occupancyimage1", imagesList.get(0));
                    uploadBody.put("occupancyimage2", imagesList.get(1));
                    uploadBody.put("occupancyimage3", imagesList.get(2));
                    uploadBody.put("occupancyimage4", imagesList.get(3));
                    uploadBody.put("occupancyimage5", imagesList.get(4));
                    uploadBody.put("occupancyimage6", imagesList.get(5));
                    uploadBody.put("apicall", "upload_occupancy_images2");

                    break;
                case "lands":
                    uploadBody.put("landid", landId);
                    uploadBody.put("landimage1", imagesList.get(0));
                    uploadBody.put("landimage2", imagesList.get(1));
                    uploadBody.put("landimage3", imagesList.get(2));
                    uploadBody.put("landimage4", imagesList.get(3));
                    uploadBody.put("landimage5", imagesList.get(4));
                    uploadBody.put("landimage6", imagesList.get(5));
                    uploadBody.put("apicall", "upload_land_images");

                    break;
                case "projects":
                    uploadBody.put("projectid", projectId);
                    uploadBody.put("projectimage1", imagesList.get(0));
                    uploadBody.put("projectimage2", imagesList.get(1));
                    uploadBody.put("projectimage3", imagesList.get(2));
                    uploadBody.put("projectimage4", imagesList.get(3));
                    uploadBody.put("projectimage5", imagesList.get(4));
                    uploadBody.put("projectimage6", imagesList.get(5));
                    uploadBody.put("apicall", "upload_project_images");

                    break;
            }

        } catch (JSONException e2) {
            // A JSONException is only logged; the request below is still sent with whatever keys
            // were put before it.
            Log.e("JSONObject Here", e2.toString());
        }


        // Volley delivers both callbacks on the main thread, so the Toasts run directly;
        // getActivity() supplies their context.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                AGENTS_URL,
                uploadBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Message from server", response.toString());
                        Toast.makeText(getActivity(), "Images Uploaded Successfully", Toast.LENGTH_SHORT).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Message from server", error.toString());
                        Toast.makeText(getActivity(), "Error Occurred", Toast.LENGTH_SHORT).show();
                    }
                }

        );
        // The initial timeout is 6,000,000 ms, i.e. 100 minutes, so a slow upload of six Base64
        // images is not cut short; retries and backoff keep Volley's defaults.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                6000000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(jsonObjReq);
    }

    /**
     * Maps the category to URL and the upload endpoint AGENTS_URL; any other value, or null,
     * leaves both unchanged.
     */
    private void setURLs() {
        if (action != null) {
            switch (action) {
                case "lands":
                    URL = Endpoints.LANDS_URL;
                    AGENTS_URL = Endpoints.LANDS_AGENTS;
                    break;
                case "projects":
                    URL = Endpoints.PROJECTS;
                    AGENTS_URL = Endpoints.PROJECTS_AGENTS;
                    break;
                case "houses":
                    URL = Endpoints.APARTMENTS_URL;
                    AGENTS_URL = Endpoints.APARTMENTS_AGENTS;
                    break;
            }
        }
    }

    /**
     * Unregisters the location receiver at the end of the fragment's life, matching the
     * registration made in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(locationReceiver);
        }
    }

    /**
     * Slides a view up from one own-height below into place over 500 ms. setFillAfter keeps the
     * final frame, but a view animation only moves the drawing: the view's layout bounds and touch
     * area stay where layout put them. A view not yet laid out has height 0 and shows no movement.
     */
    public void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                0,                 //fromXDelta
                0,                 //toXDelta
                view.getHeight(),  //fromYDelta
                0);                //toYDelta
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    /**
     * Mirror of slideUp: moves the drawing down by the view's height over 500 ms and holds it
     * there, yet leaves the view VISIBLE with its layout space and touch area in place.
     */
    public void slideDown(View view) {
        TranslateAnimation animate = new TranslateAnimation(
                0,                 //fromXDelta
                0,                 //toXDelta
                0,                 //fromYDelta
                view.getHeight()); //toYDelta
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    /**
     * Hides the soft keyboard tied to the edit text's window; context must be non-null, since
     * getSystemService is called on it directly.
     */
    private void hideKeyboard(Context context, View editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    ImageView imageHolder;

    /**
     * Shows the library's spotlight hint around view with the given title and description. Colours
     * are passed as resource ids, and with cancelable(false) a tap outside the circle does not
     * close the hint. The listener keeps the default target-click handling through super and adds
     * a log line.
     */
    private void showTapTarget(View view, String title, String description) {
        TapTargetView.showFor(getActivity(),
                TapTarget.forView(view, title, description)
                        .outerCircleColor(R.color.colorPrimary)      // Specify a color for the outer circle
                        .outerCircleAlpha(0.7f)            // Specify the alpha amount for the outer circle
                        .targetCircleColor(R.color.white)     // Specify a color for the target circle
                        .titleTextSize(25)                  // Specify the size (in sp) of the title text
                        .titleTextColor(R.color.black)      // Specify the color of the title text
                        .descriptionTextSize(15)            // Specify the size (in sp) of the description text
                        .descriptionTextColor(R.color.red)  // Specify the color of the description text
                        .textColor(R.color.white)            // Specify a color for both the title and description text
                        .textTypeface(Typeface.SANS_SERIF)  // Specify a typeface for the text
                        .dimColor(R.color.white)            // If set, will dim behind the view with 30% opacity of the given color
                        .drawShadow(true)                   // Whether to draw a drop shadow or not
                        .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                        .tintTarget(false)                   // Whether to tint the target view's color
                        .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                        .targetRadius(33),                  // Specify the target radius (in dp)
                new TapTargetView.Listener() {          // The listener can listen for regular clicks, long clicks or cancels
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                        Log.e(TAG, "opening gallery");
                    }
                });
    }

    private void openGallery() {
        Log.e(TAG, "opening gallery");
    }

    /**
     * Same toggle as a tap on the sheet: expanded goes to collapsed, any other state to expanded.
     */
    private void popDetails() {
        Log.e(TAG, "popping property details");
        if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Copies the record ids and each slot's Base64 text and path into the single propertyUpload
     * object made in onCreate, then passes it to imagesDB.saveImage. Because that object is
     * reused, every save carries the latest value of all six slots; slots never captured are null.
     */
    private void saveImages() {
        Log.e(TAG, "fabSave selected. Saving images to SQLite");
        propertyUpload.occupancy_id = occupancy_id;
        propertyUpload.apartment_id = passedApartmentId;
        propertyUpload.apartment_name = apartment_name;
        propertyUpload.house_number = passedHouseNo;
        propertyUpload.occupancy_img1 = occupancy_img1;
        propertyUpload.occupancy_img2 = occupancy_img2;
        propertyUpload.occupancy_img3 = occupancy_img3;
        propertyUpload.occupancy_img4 = occupancy_img4;
        propertyUpload.occupancy_img5 = occupancy_img5;
        propertyUpload.occupancy_img6 = occupancy_img6;

        propertyUpload.occupancy_img1_path = occupancy_img1_path;
        propertyUpload.occupancy_img2_path = occupancy_img2_path;
        propertyUpload.occupancy_img3_path = occupancy_img3_path;
        propertyUpload.occupancy_img4_path = occupancy_img4_path;
        propertyUpload.occupancy_img5_path = occupancy_img5_path;
        propertyUpload.occupancy_img6_path = occupancy_img6_path;
        // Save paths to DB
        imagesDB.saveImage(propertyUpload);
    }

    /**
     * initiating the viewpager
     */
    private void initViewPager() {
        // A fresh adapter is made on each call, so every page is rebuilt from the current
        // imagesList; setCurrentItem then restores selectedPosition.
        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        setCurrentItem(selectedPosition);
    }

    /**
     * Jumps without animation and refreshes the count label from selectedPosition rather than
     * position; callers pass selectedPosition, so both agree.
     */
    private void setCurrentItem(int position) {
        viewPager.setCurrentItem(position, false);
        displayMetaInfo(selectedPosition);
    }

    //  page change listener
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // A swipe lands here: the label, selectedPosition, the strip highlight and the strip
            // scroll are updated together, so the next camera result goes to the slot on screen.
            displayMetaInfo(position);
            Log.e("onPageSelected", String.valueOf(position));
            selectedPosition = position;
            horizontalAdapter.setSelectedPosition(selectedPosition);
            mHorizontalRecyclerView.smoothScrollToPosition(selectedPosition);
            View view = viewPager.findViewWithTag("view" + viewPager.getCurrentItem());
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Log.e("onPageScrolled", String.valueOf(position));
            View view = viewPager.findViewWithTag("view" + viewPager.getCurrentItem());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Displays the current image index and text
     *
     * @param position Selected Position
     */
    private void displayMetaInfo(int position) {
        // Shows a one-based index over the slot count: on the third page of six, position 2 gives
        // "3" and "6". With no slots it shows "0" and "0". The six seeded slots count even when
        // they are blank.
        if (imagesList.size() > 0) {
            lblCount.setText(String.format(getString(R.string.images_count), String.valueOf(position + 1),
                    String.valueOf(imagesList.size())));
        } else {
            lblCount.setText(String.format(getString(R.string.images_count), "0",
                    String.valueOf(imagesList.size())));
        }
    }

    /**
     * View pager adapter
     */
    private class MyViewPagerAdapter extends PagerAdapter {

        private LayoutInflater layoutInflater;

        MyViewPagerAdapter() {

        }

        /**
         * Inflates one full-screen preview per page and tags it "view" plus its position, the tag
         * the page-change listener looks up. The image comes straight from imagesList, so a page
         * shows whatever the slot held when the page was built.
         */
        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.image_fullscreen_preview, container, false);
            view.setTag("view" + position);

            // Each inflated page overwrites this field, so it points to the most recently built
            // page, which can be a neighbour of the page on screen, since ViewPager also builds
            // adjacent pages.
            imageViewPreview = view.findViewById(R.id.image_preview);
            String base64Image = imagesList.get(position);
            loadImage(base64Image, imageViewPreview);
            container.addView(view);

            return view;
        }

        /**
         * The page count follows imagesList: six after seeding, zero without arguments.
         */
        @Override
        public int getCount() {
            return imagesList.size();
        }

        /**
         * instantiateItem returns the page view itself as its key, so an identity check pairs each
         * key with its page.
         */
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        /**
         * Removes the page view that instantiateItem added to the container.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Decodes a Base64 JPEG into the view. Null, empty, and "NULL" or "none" in any letter case
     * count as no image. Lands then show the placeholder as the image over a white background;
     * other categories clear the image and set the placeholder as the background, which stretches
     * it to the view's size. Base64.decode throws IllegalArgumentException on malformed text, and
     * decodeByteArray returns null for bytes that are not an image, which leaves the view blank.
     */
    private void loadImage(String encodedImg, ImageView bmImg) {
        if (encodedImg != null && !encodedImg.equalsIgnoreCase("NULL")
                && !encodedImg.equalsIgnoreCase("none") && !encodedImg.equals("")) {
            byte[] decodedString = Base64.decode(encodedImg, Base64.DEFAULT);
            bmImg.setImageBitmap(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length));
        } else {
            if (action != null && action.equals("lands")) {
                bmImg.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                bmImg.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_image_placeholder));
            } else {
                bmImg.setImageDrawable(null);
                bmImg.setBackgroundResource(R.drawable.ic_image_placeholder);
            }
        }
    }

    /**
     * Builds the request parameters for fetching the property images
     */
    private void prepareHashMap() {
        // The parameters go into a local map: each known category adds its apicall name and id
        // keys, and every non-null action adds the stored session. A null action shows a long
        // Snackbar on anchor instead.
        HashMap<String, String> params = new HashMap<>();
        if (action != null) {
            switch (action) {
                case "houses":
                    params.put("apicall", "get_house_images");
                    params.put("apartmentid", passedApartmentId);
                    params.put("housenumber", passedHouseNo);
                    break;
                case "lands":
                    params.put("apicall", "get_land_images");
                    params.put("landid", landId);
                    break;
                case "projects":
                    params.put("apicall", "get_project_images");
                    params.put("projectid", projectId);
                    break;
            }

            params.put("session", prefsManager.getSession());
        } else {
            int color = ContextCompat.getColor(getActivity(), R.color.colorPrimary);
            Utils.snackIt(anchor, "Error getting property images", color, Snackbar.LENGTH_LONG, Utils.velvaroTypeface(getActivity()));
            Log.e(TAG, "Error getting property images (line 1422)");
        }
    }

    /**
     * Handles a server reply split on colons: the first part is the encrypted payload, and the
     * second, once Base64-decoded, is turned into the decryption key by Utils.getRandomKeyString.
     * The reply must contain a colon, or the [1] index throws ArrayIndexOutOfBoundsException
     * before the try block. Any failure inside the try, from decryption to JSON parsing, is
     * printed and skipped, and the adapters are refreshed in every case.
     */
    private void extract(String response) {

        final String delimiter = ":";
        String encryptedResponse = response.split(delimiter)[0];
        String encodedRandomString = response.split(delimiter)[1];

        byte[] randomBytes = Base64.decode(encodedRandomString, Base64.DEFAULT);
        String responseRandomString = new String(randomBytes);
        String responseKey = Utils.getRandomKeyString(responseRandomString);

        Log.e("raw data", encryptedResponse);

        try {
            Log.e("logs", "entering try catch");
            String decMessage = Utils._decrypt(encryptedResponse, responseKey);

            Log.e("decrypted msg.server0", decMessage);

            if (decMessage != null && decMessage.length() > 0) {

                // This block only logs a trimmed copy; the statements after it do the actual
                // trimming.
                final int offset = decMessage.lastIndexOf("}");

                if (offset != -1) {
                    String correctDecRes = decMessage.substring(0, offset);
                    Log.e("decrypted correctDecRes", correctDecRes);
                }
            }

            // keep everything up to the last closing brace
            decMessage = decMessage.substring(0, decMessage.lastIndexOf("}"));
            // substring drops the last brace along with any trailing characters, so the brace is
            // added back: text ending in "}" plus stray characters becomes text ending in "}".
            // With no brace, lastIndexOf gives -1 and substring throws, and the catch below takes
            // it.
            decMessage = decMessage + "}";

            Log.e("decrypted msg.server", decMessage);

            JSONObject jObj = new JSONObject(decMessage);

            // getString throws JSONException when "message" is missing, which also ends in the
            // catch.
            String returnedMsg = jObj.getString("message");
            Log.e("returned msg", "returned message is " + returnedMsg);

            switch (returnedMsg) {
                case "success":
                    // Seeding the set with the current records merges old and new; duplicates drop
                    // only as far as ImageProperty's equals and hashCode treat them as equal. The
                    // list is then rebuilt from the set and sorted by house_number as text, so
                    // "10" sorts before "9". Each entry must carry every listed field, or
                    // getString throws before images is cleared and the whole batch is skipped.
                    JSONArray occupancies = jObj.getJSONArray("occupancies");
                    Log.e("Property listing", "Number of apartments returned is " + occupancies.length());
                    Set<ImageProperty> mergedImages = new HashSet<>(images);
                    for (int i = 0; i < occupancies.length(); i++) {
                        JSONObject object = occupancies.getJSONObject(i);
                        ImageProperty property = new ImageProperty(
                                object.getString("occupancyid"),
                                object.getString("apartmentid"),
                                object.getString("occupancyimage1"),
                                object.getString("apartmentlocation"),
                                object.getString("housenumber"),
                                object.getString("occupancyimage2"),
                                object.getString("occupancyimage3"),
                                object.getString("occupancyimage4"),
                                object.getString("occupancyimage5"),
                                object.getString("occupancyimage6"),
                                object.getString("branch")
                        );
                        mergedImages.add(property);
                    }
                    images.clear();
                    images.addAll(mergedImages);
                    Collections.sort(images, new Comparator<ImageProperty>() {
                        @Override
                        public int compare(ImageProperty o1, ImageProperty o2) {
                            return o1.house_number.compareTo(o2.house_number);
                        }
                    });
                    break;
                // Any message other than "success" signs the user out of Firebase and then runs
                // the app's logout.
                default:
                    // sign out
                    mAuth.signOut();
                    Utils.logOut(getActivity(), prefsManager);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after a failure too, so the strip and pager are rebuilt from the current
        // imagesList; initViewPager makes a new pager adapter and returns to selectedPosition.
        horizontalAdapter.notifyDataSetChanged();
        mHorizontalRecyclerView.setAdapter(horizontalAdapter);
        initViewPager();
    }

    // Receiving image results from camera activity
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only RESULT_LOAD_SNAP_IMAGE results are handled. The returned intent must carry the file
        // path under "capturedImg" and a "position" extra as a decimal string, since parseInt
        // throws otherwise. The file must decode as a bitmap: decodeFile returns null for an
        // unreadable file and compress is then called on null. A result other than RESULT_OK shows
        // a toast; an OK result without data is only logged.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_LOAD_SNAP_IMAGE) {
            LogCS.i(TAG, "done taking image");
            if (resultCode == Activity.RESULT_OK) {
                LogCS.i(TAG, "Result ok");
                if (data != null) {
                    LogCS.i(TAG, "start uploading");
                    String cameraImagePath = data.getStringExtra("capturedImg");
                    Log.e("slide capturedImg", "intent data returned cameraImagePath is " + cameraImagePath);
                    Bitmap bmp = BitmapFactory.decodeFile(cameraImagePath);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Quality 60 trades image detail for a smaller Base64 string; Base64.DEFAULT
                    // output includes line breaks, which the decoder in loadImage accepts.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                    byte[] jpegBytes = baos.toByteArray();
                    // passing important values from the intent to this function
                    String imgToUpload = Base64.encodeToString(jpegBytes, Base64.DEFAULT);
                    setImageToViews(imgToUpload, Integer.parseInt(data.getStringExtra("position")), cameraImagePath);
                } else {
                    // image takes failed
                    LogCS.i(TAG, "taking picture failed");
                    Log.e("slide capturedImg", "intent data returned cameraImagePath is null");
                }
            } else {
                Toast.makeText(getActivity(), "Couldn't load captured image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Refreshing RecyclerView and TouchImageView
     */
    private void setImageToViews(String img, int pos, String imagePath) {
        // imagesList and imagesUpdateArrayList are written at the same index so the text and its
        // "changed" flag stay paired; they are written first, so the pager below shows the capture.
        imagesList.set(selectedPosition, img);
        imagesUpdateArrayList.set(selectedPosition, new ImageUpdate(img, "true"));
        // imageViewPreview is null until the pager has built a page, and it may hold a
        // neighbouring page, as noted in instantiateItem.
        if (imageViewPreview != null) {
            loadImage(imagesList.get(selectedPosition), imageViewPreview);
        }
        setCurrentItem(selectedPosition);
        myViewPagerAdapter.notifyDataSetChanged();
        // PagerAdapter's default getItemPosition reports every page as unchanged, so
        // notifyDataSetChanged alone leaves built pages as they were; setting the adapter again
        // rebuilds them from imagesList.
        viewPager.setAdapter(myViewPagerAdapter);

        horizontalAdapter.notifyDataSetChanged();
        // Records the text and file path in the per-slot fields that saveImages reads.
        createImageProperty(imagePath, img);
    }

    /**
     * Slot 0 maps to the fields ending in 1, up to slot 5 and the fields ending in 6; any other
     * position is ignored.
     */
    private void createImageProperty(String imagePath, String imgToUpload) {
        switch (selectedPosition) {
            case 0:
                occupancy_img1 = imgToUpload;
                occupancy_img1_path = imagePath;
                break;
            case 1:
                occupancy_img2 = imgToUpload;
                occupancy_img2_path = imagePath;
                break;
            case 2:
                occupancy_img3 = imgToUpload;
                occupancy_img3_path = imagePath;
                break;
            case 3:
                occupancy_img4 = imgToUpload;
                occupancy_img4_path = imagePath;
                break;
            case 4:
                occupancy_img5 = imgToUpload;
                occupancy_img5_path = imagePath;
                break;
            case 5:
                occupancy_img6 = imgToUpload;
                occupancy_img6_path = imagePath;
                break;
        }
    }

    /**
     * Builds a vertical block of three title-and-value pairs under linearLayout; the titles get
     * the bold title style, while the values keep default text styling.
     */
    private void createHouseLayout() {
        LinearLayout nestedLinearLayout = new LinearLayout(getActivity());
        nestedLinearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(nestedLinearLayout);

        // TODO replace this with actual data from the house
        TextView deposit_title = new TextView(getActivity());
        deposit_title.setText("House deposit");

        TextView deposit = new TextView(getActivity());
        deposit.setText("2 months");

        TextView electricity_title = new TextView(getActivity());
        electricity_title.setText("Electricity deposit");

        TextView electricity = new TextView(getActivity());
        electricity.setText("KES. 1500.00");

        TextView water_title = new TextView(getActivity());
        water_title.setText("Water deposit");

        TextView water = new TextView(getActivity());
        water.setText("KES. 1500.00");

        setTitleTextViewAttributes(deposit_title);
        setTitleTextViewAttributes(electricity_title);
        setTitleTextViewAttributes(water_title);

        nestedLinearLayout.addView(deposit_title);
        nestedLinearLayout.addView(deposit);
        nestedLinearLayout.addView(electricity_title);
        nestedLinearLayout.addView(electricity);
        nestedLinearLayout.addView(water_title);
        nestedLinearLayout.addView(water);
    }

    /**
     * Adds an empty vertical block to linearLayout.
     */
    private void createLandLayout() {
        LinearLayout nestedLinearLayout = new LinearLayout(getActivity());
        nestedLinearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(nestedLinearLayout);
    }

    /**
     * Title style: wrap-content size, bold text and the title colour from resources; unlike
     * setTextViewAttributes, no margins.
     */
    private void setTitleTextViewAttributes(TextView textView) {
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_view_title));
        textView.setTypeface(null, Typeface.BOLD);
        textView.setLayoutParams(lparams);
    }

    /**
     * Value style: black text with 16dp left and top margins converted to pixels, e.g. 48 px at
     * 480 dpi.
     */
    private void setTextViewAttributes(TextView textView) {
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lparams.setMargins(convertDpToPixel(16), convertDpToPixel(16), 0, 0);
        textView.setTextColor(Color.BLACK);
        textView.setLayoutParams(lparams);
    }


    /**
     * Converts dp using the system's display metrics rather than the activity's: px = dp ×
     * densityDpi / 160, rounded. For 10dp at 420 dpi that is 10 × 2.625 = 26.25, which rounds to
     * 26.
     */
    private int convertDpToPixel(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(px);
    }

    /**
     * Adds a line separator from code.
     */
    private void addLineSeparator() {
        LinearLayout lineSeparator = new LinearLayout(getActivity());
        lineSeparator.setBackgroundColor(Color.GRAY);
        // The height is 2 raw pixels, not 2dp, so the line gets physically thinner on denser
        // screens; the 10dp margins above and below do scale.
        LinearLayout.LayoutParams lineParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);

        lineParams.setMargins(0, convertDpToPixel(10), 0, convertDpToPixel(10));
        lineSeparator.setLayoutParams(lineParams);
        linearLayout.addView(lineSeparator);
    }

    /**
     * Swaps the fragment in the bottom_sheet_fragment container. An empty key skips the back
     * stack, so Back does not undo the swap; backPopKey must not be null and the fragment must be
     * attached. commit schedules the change rather than running it at once.
     */
    public void transact(Fragment fragment, String backPopKey) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.bottom_sheet_fragment, fragment);
        if (!backPopKey.equals(""))
            fragmentTransaction.addToBackStack(backPopKey);
        fragmentTransaction.commit();
    }
}
