/*
 * Registers a phone number for the signed-in Firebase user through a two-step one-time-code flow
 * shown on a ViewFlipper. The submit button checks the form, then runs a chain of phone-state and
 * fine-location permission requests; once both are granted, login() posts the names, account
 * e-mail, device identifiers and any known coordinates, and a decrypted reply with "next" true
 * flips to the code page. The verify button sends the number and code, and a "success.verified"
 * reply stores the account fields in PrefsManager and opens HomeActivity, while resend asks for a
 * new code. Location is fetched in the background from onCreate into myLocation, and login() reads
 * whatever has arrived by then. Every request and reply uses the same envelope: ciphertext, a
 * colon, then the Base64 of the random string the key was derived from.
 */
package com.velvaro.activities.views;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hbb20.CountryCodePicker;
import com.velvaro.R;
import com.velvaro.deprecated.Endpoints;
import com.velvaro.utils.Constants;
import com.velvaro.utils.HttpTasks;
import com.velvaro.utils.LogCS;
import com.velvaro.utils.PrefsManager;
import com.velvaro.utils.Tools;
import com.velvaro.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {

    EditText firstName, lastName, phoneNumber;
    CountryCodePicker ccp;
    TelephonyManager telephonyManager;
    FirebaseAuth mAuth;
    PrefsManager prefsManager;
    Button submit, verify, resend;
    EditText otpCode;
    FusedLocationProviderClient mFusedLocationClient;
    /**
     * Written asynchronously by the location callbacks and null until a fix arrives; login() sends
     * Endpoints.UNKNOWN for both coordinates while it is still null.
     */
    LatLng myLocation;
    /**
     * login() advances this with showNext() only when the server reply carries "next" true, which
     * reveals the views bound in initCodeConfirmation.
     */
    ViewFlipper flipper;
    private static String TAG = "RegisterActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it, and keeps the soft keyboard hidden when the
        // screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_register);

        // login() calls getCurrentUser() without a null check, so a signed-in user is required
        // before the submit button is pressed.
        mAuth = FirebaseAuth.getInstance();
        getSupportActionBar().hide();

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        flipper = findViewById(R.id.flipper);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        prefsManager = new PrefsManager(this);

        // initViews binds ccp, which the verify and resend listeners read each time they are
        // clicked.
        initViews();
        initCodeConfirmation();

        // Without fine-location permission this raises a request with
        // Constants.PermissionCode.ACCESS_FINE_LOCATION, whose grant makes
        // onRequestPermissionsResult call getLastLocation again.
        getLastLocation();

        if (mAuth != null && mAuth.getCurrentUser() != null && mAuth.getCurrentUser().getDisplayName() != null) {
            // Splits on single spaces and uses at most two words: "Ada Mary King" fills first
            // "Ada" and last "Mary", and a one-word name fills only the first name.
            String[] names = mAuth.getCurrentUser().getDisplayName().split(" ");
            firstName.setText(names[0]);
            if (names.length > 1) {
                lastName.setText(names[1]);
            }
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private void initCodeConfirmation() {
        verify = findViewById(R.id.submit_otp);
        resend = findViewById(R.id.resend_otp);
        otpCode = findViewById(R.id.otp);

        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(otpCode.getText().toString())) {
                    otpCode.setError("Otp code is required");
                    return;
                }
                // getFullNumber() gives country code and number without a plus, so code 44 with
                // 7700900123 sends "447700900123", the same digits login() and resendOtp send.
                verify(ccp.getFullNumber(), otpCode.getText().toString());
            }
        });

        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // substring(1) drops the leading '+', so the server receives the same digits-only
                // form that login() sent as "phone".
                resendOtp(ccp.getFullNumberWithPlus().substring(1));

            }
        });
    }


    private void initViews() {
        submit = findViewById(R.id.submit);
        firstName = findViewById(R.id.first_name);
        lastName = findViewById(R.id.last_name);
        phoneNumber = findViewById(R.id.phone_number);
        ccp = findViewById(R.id.ccp);

        // Links the picker to the number field, so getFullNumber() and getFullNumberWithPlus()
        // combine the selected country code with the typed number.
        ccp.registerCarrierNumberEditText(phoneNumber);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and the first failing field gets the error and ends the
                // click; the names need at least three characters after trimming, so "Al" fails
                // and " Bob " passes.
                if (TextUtils.isEmpty(phoneNumber.getText().toString())) {
                    phoneNumber.setError("Phone number is required");
                    return;
                }

                if (TextUtils.isEmpty(firstName.getText().toString()) || firstName.getText().toString().trim().length() < 3) {
                    firstName.setError("First name too short");
                    return;
                }

                if (TextUtils.isEmpty(lastName.getText().toString()) || lastName.getText().toString().trim().length() < 3) {
                    lastName.setError("Last name too short");
                    return;
                }
                // Submission does not call login() directly; the permission chain calls it only
                // once phone-state and fine-location access are both granted.
                requestPhoneStatePermission();
            }
        });
    }

    /**
     * Builds the request map, serialises it with Gson, encrypts it with a freshly derived key and
     * posts the envelope; the reply is either plain JSON carrying an error status or an envelope
     * whose decrypted JSON decides whether to move to the code page.
     */
    private void login() {
        // Not cancelable, so it stays up until the response callback or the outer catch dismisses
        // it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");
        progressDialog.setIndeterminate(false);
        progressDialog.show();

        String phone = ccp.getFullNumberWithPlus();
        String lat = myLocation != null ? String.valueOf(myLocation.latitude) : Endpoints.UNKNOWN;
        String lng = myLocation != null ? String.valueOf(myLocation.longitude) : Endpoints.UNKNOWN;

        String imei = "";
        // The identifier source depends on the API level: 26 to 28 use getImei(), 29 and above
        // send an empty string, and below 26 use getDeviceId(). The phone-state permission
        // requested earlier in the chain covers these calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            imei = telephonyManager.getImei();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imei = "";
        } else {
            imei = telephonyManager.getDeviceId();
        }

        Map<String, Object> map = new HashMap<>();
        // Name is the untrimmed first and last name joined by one space, so "Ann" and "Lee" give
        // "Ann Lee".
        map.put("name", firstName.getText().toString() + " " + lastName.getText().toString());
        map.put("phone", ccp.getFullNumberWithPlus().substring(1));
        map.put("email", mAuth.getCurrentUser().getEmail());
        map.put("display_name", mAuth.getCurrentUser().getDisplayName());
        // An account with no photo sends an empty string instead of a missing value.
        map.put("email_avatar", mAuth.getCurrentUser().getPhotoUrl() != null ? mAuth.getCurrentUser().getPhotoUrl().toString() : "");
        map.put("device_info", Utils.getDeviceInfo() + ",ANDROID_ID : " + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("device_name", Build.DEVICE);
        map.put("device_model", Build.MODEL);
        map.put("device_manufacturer", Build.MANUFACTURER);
        map.put("device_brand", Build.BRAND);
        map.put("device_hardware", Build.HARDWARE);
        map.put("device_fingerprint", Build.FINGERPRINT);
        map.put("device_host", Build.HOST);
        map.put("device_id", Build.ID);
        map.put("device_product", Build.PRODUCT);
        map.put("device_serial", Build.SERIAL);
        map.put("device_type", Build.TYPE);
        map.put("device_user", Build.USER);
        map.put("device_board", Build.BOARD);
        map.put("android_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        map.put("device_imei", imei);
        map.put("latitude", lat);
        map.put("longitude", lng);
        map.put("location_provider", Endpoints.UNKNOWN);
        // The same HttpTasks.login call is used for sending, verifying and resending the code;
        // this "apicall" value selects the server action.
        map.put("apicall", "req_otp");
        map.put("fcm_token", prefsManager.getFcmToken());

        Gson gson = new GsonBuilder()
                .create();
        String jsonString = gson.toJson(map);

        // the payload is encrypted with a random key, which is sent Base64-encoded after a ':'
        String randomString = Utils.getRandomString();
        // The key is derived from the random string, so the receiver can rebuild it from the
        // Base64 text that follows the colon.
        String encryptionKey = Utils.getRandomKeyString(randomString);
        // Base64.DEFAULT wraps lines and ends the text with a newline, so the part after ':'
        // carries a trailing newline.
        String encodedRandomString = new String(Base64.encode(randomString.getBytes(), Base64.DEFAULT));

        try {


            // An exception thrown here, or anywhere else before the request is queued, lands in
            // the outer catch, which dismisses the progress dialog and shows a generic message.
            String encryptedData = Utils._encrypt(jsonString, encryptionKey);


            byte[] keydec = Base64.decode(encodedRandomString, Base64.DEFAULT);

            String strdec = new String(keydec);
            String nkey = Utils.getRandomKeyString(strdec);

            // The body is ciphertext, a colon, then the Base64 random string; the reply is handled
            // in onHttpResponse.
            HttpTasks.login(this, encryptedData + ":" + encodedRandomString, new HttpTasks.HttpResponseListener() {
                @Override
                public void onHttpResponse(String res) {
                    // Dismissed before parsing, so every reply path, including errors, removes the
                    // spinner.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    try {
                        LogCS.i(TAG, res);
                        // A plain JSON reply carries only a status; when it is not FAIL, nothing
                        // further happens and the user stays on the form.
                        if (Tools.isJSONValid(res)) {
                            JSONObject response = new JSONObject(res);
                            int status = response.getInt("status");

                            if (status == Constants.ResponseCode.FAIL) {
                                showDialog(response.getString("message"));
                            }
                        } else {
                            // Splits on ':' into ciphertext and the Base64 random string; a reply
                            // without a colon throws ArrayIndexOutOfBoundsException, which the
                            // catch below turns into the generic dialog.
                            String[] responseParts = res.split(":");
                            String encryptedResponse = responseParts[0];
                            String encKey = responseParts[1];

                            byte[] randomBytes = Base64.decode(encKey, Base64.DEFAULT);
                            String responseRandomString = new String(randomBytes);
                            // Rebuilds the response key the same way the request key was built,
                            // from the decoded random string.
                            String responseKey = Utils.getRandomKeyString(responseRandomString);

                            String decRes = Utils._decrypt(encryptedResponse, responseKey);
                            LogCS.i(TAG, "decRes " + decRes);

                            JSONObject response = new JSONObject(decRes);
                            // getBoolean throws if "next" is absent, which also ends in the
                            // generic error dialog.
                            if (response.getBoolean("next")) {
                                LogCS.i(TAG, "Success");
                                flipper.showNext();
                            } else {
                                showDialog(response.getString("message"));
                            }

                        }
                    } catch (Exception e) {
                        // Decryption, Base64 and JSON failures all end here: the stack trace is
                        // logged and a generic retry message is shown.
                        LogCS.i(TAG, Log.getStackTraceString(e));
                        showDialog("Unable to process your request. Please try again.");
                    }
                }
            });


        } catch (Exception e) {
            // Covers only the synchronous part; failures inside the response callback are handled
            // by the inner catch.
            progressDialog.dismiss();
            showDialog("Unable to process your request. Please try again.");

        }
    }

    /**
     * Sends the number and entered code under "ver_otp" in the same encrypted envelope as login().
     * The reply's "message" field picks the outcome, and only "success.verified" stores the
     * account fields and leaves for HomeActivity.
     */
    private void verify(String phone, String code) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Verifying...");
        progressDialog.setIndeterminate(false);
        progressDialog.show();

        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("otp", code);
        params.put("apicall", "ver_otp");

        Gson gson = new GsonBuilder()
                .create();
        String jsonString = gson.toJson(params);


        String randomString = Utils.getRandomString();
        String encryptionKey = Utils.getRandomKeyString(randomString);
        // Same envelope as login(): a fresh random string per request, with its Base64 form sent
        // after the colon.
        String encodedRandomString = new String(Base64.encode(randomString.getBytes(), Base64.DEFAULT));

        try {


            String encryptedData = Utils._encrypt(jsonString, encryptionKey);


            byte[] keydec = Base64.decode(encodedRandomString, Base64.DEFAULT);

            String strdec = new String(keydec);
            String nkey = Utils.getRandomKeyString(strdec);

            String decRes = Utils._decrypt(encryptedData, nkey);

            // Uses the same request path as login(); the server tells the calls apart by
            // "apicall".
            HttpTasks.login(this, encryptedData + ":" + encodedRandomString, new HttpTasks.HttpResponseListener() {
                @Override
                public void onHttpResponse(String res) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    try {
                        // A plain JSON reply only produces a dialog when its status is FAIL; any
                        // other status leaves the code page unchanged.
                        if (Tools.isJSONValid(res)) {
                            JSONObject response = new JSONObject(res);
                            int status = response.getInt("status");

                            if (status == Constants.ResponseCode.FAIL) {
                                showDialog(response.getString("message"));
                            }
                        } else {
                            // Envelope split as in login(); a reply without a colon throws and is
                            // reported by the catch below.
                            String[] responseParts = res.split(":");
                            String encryptedResponse = responseParts[0];
                            String encKey = responseParts[1];

                            byte[] randomBytes = Base64.decode(encKey, Base64.DEFAULT);
                            String responseRandomString = new String(randomBytes);

                            String responseKey = Utils.getRandomKeyString(responseRandomString);


                            String decRes = Utils._decrypt(encryptedResponse, responseKey);


                            String responseJson = "";
                            if (decRes.length() > 0) {
                                int end = decRes.lastIndexOf("}");
                                if (end != -1) {
                                    responseJson = decRes.substring(0, end);
                                }
                            }

                            // Cuts the decrypted text at its last '}' and appends one, dropping
                            // anything after the closing brace: "{\"a\":1}xx" becomes "{\"a\":1}".
                            // With no '}' present, lastIndexOf returns -1 and substring throws,
                            // which lands in the catch.
                            int end = decRes.lastIndexOf("}");
                            responseJson = decRes.substring(0, end).concat("}");
                            JSONObject response = new JSONObject(responseJson);
                            String msg = response.getString("message");
                            // Messages not listed fall to default and do nothing, leaving the user
                            // on the code page with the spinner already gone.
                            switch (msg) {
                                case "success.verified":
                                    //OTP verification successful
                                    Log.e("OTP", "OTP verified successfully");
                                    // Only the exact string "YES" counts; any other value leaves
                                    // the stored admin flag as it was rather than clearing it.
                                    boolean isAdmin = response.getString("isadmin").equals("YES");
                                    // The values are written one at a time, and getString throws
                                    // on a missing key, so a reply lacking "email" leaves
                                    // registered, phone and name already saved before the catch
                                    // runs.
                                    prefsManager.setRegistered(true);
                                    prefsManager.setPhoneNumber(response.getString("phone"));
                                    prefsManager.setUserName(response.getString("name"));
                                    prefsManager.setEmail(response.getString("email"));
                                    prefsManager.setUserToken(response.getString("userid"));
                                    prefsManager.setSession(response.getString("session"));
                                    if (isAdmin) {
                                        prefsManager.setIsAdmin(true);
                                    }

                                    // finish() removes this screen from the back stack, so Back
                                    // from HomeActivity does not return to registration.
                                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                                    startActivity(intent);
                                    finish();

                                    break;
                                case "verify.failure":
                                    //OTP failed
                                    showDialog("Error verifying OTP. Please try again");

                                    break;
                                case "failure.wrong.otp":
                                    //OTP incorrect
                                    showDialog("Incorrect OTP. Please use the correct OTP");
                                    break;
                                default:
                                    break;
                            }

                        }
                    } catch (Exception e) {
                        // Any parse or decryption failure in the reply is logged and reported with
                        // the same message as the outer catch.
                        showDialog("An error has occurred while verifying your phone number. Please try again");
                        LogCS.i(TAG, Log.getStackTraceString(e));
                    }


                }
            });

        } catch (Exception e) {
            // Reached only if encryption or envelope building fails before the request is sent.
            progressDialog.dismiss();
            showDialog("An error has occurred while verifying your phone number. Please try again");
        }


    }

    /**
     * First asks for READ_PHONE_STATE and returns; once it is granted, onRequestPermissionsResult
     * calls this method again, which then asks for fine location with request code 7. When both
     * are held, login() runs. Below API 23 both are granted at install, so login() runs at once.
     */
    private void requestPhoneStatePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, Constants.PermissionCode.PHONE_STATE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 7 is what onRequestPermissionsResult matches to fetch location
                    // and then call login().
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 7);
                } else {
                    login();
                }
            }
        } else {
            login();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, since each request asks for one permission; a denial does
        // nothing, so the user must press submit again to restart the chain.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == Constants.PermissionCode.ACCESS_FINE_LOCATION) {
                // Grant for the request made by getLastLocation at startup; it only retries the
                // location fetch.
                getLastLocation();
            } else if (requestCode == 7) {
                // The location fetch is asynchronous and login() does not wait for it, so
                // coordinates are sent only if myLocation was already set; otherwise login() sends
                // UNKNOWN.
                getLastLocation();
                login();
            } else if (requestCode == Constants.PermissionCode.PHONE_STATE) {
                // Re-enters the chain, which now moves on to the fine-location check.
                requestPhoneStatePermission();
            }
        }
    }

    /**
     * Asks the server for a new code for the digits-only number. A decrypted "insert successful"
     * message means the code was sent; any other decrypted message shows a retry dialog.
     */
    private void resendOtp(String phone) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");
        progressDialog.setIndeterminate(false);
        progressDialog.show();

        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("apicall", "resend_otp");

        Gson gson = new GsonBuilder()
                .create();
        String jsonString = gson.toJson(params);
        // Logs the unencrypted request JSON, which holds the phone number.
        LogCS.i(TAG, jsonString);
        String randomString = Utils.getRandomString();
        String encryptionKey = Utils.getRandomKeyString(randomString);
        String encodedRandomString = new String(Base64.encode(randomString.getBytes(), Base64.DEFAULT));

        try {
            String encryptedData = Utils._encrypt(jsonString, encryptionKey);

            byte[] keydec = Base64.decode(encodedRandomString, Base64.DEFAULT);

            String strdec = new String(keydec);
            String nkey = Utils.getRandomKeyString(strdec);

            String decRes = Utils._decrypt(encryptedData, nkey);
            HttpTasks.login(this, encryptedData + ":" + encodedRandomString, new HttpTasks.HttpResponseListener() {
                @Override
                public void onHttpResponse(String res) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    try {
                        LogCS.i(TAG, res);
                        if (Tools.isJSONValid(res)) {
                            JSONObject response = new JSONObject(res);
                            // A plain JSON reply is parsed but produces no dialog; only the
                            // spinner is dismissed.
                            int status = response.getInt("status");

                        } else {
                            String[] responseParts = res.split(":");
                            String encryptedResponse = responseParts[0];
                            String encKey = responseParts[1];

                            byte[] randomBytes = Base64.decode(encKey, Base64.DEFAULT);
                            String responseRandomString = new String(randomBytes);

                            String responseKey = Utils.getRandomKeyString(responseRandomString);


                            String decRes = Utils._decrypt(encryptedResponse, responseKey);


                            String responseJson = "";
                            if (decRes.length() > 0) {
                                int end = decRes.lastIndexOf("}");
                                if (end != -1) {
                                    responseJson = decRes.substring(0, end);
                                }
                            }
                            LogCS.i(TAG, "decRes " + decRes);
                            // Same trimming as in verify(): cut at the last '}' and append one, so
                            // text with no '}' throws here.
                            int end = decRes.lastIndexOf("}");
                            responseJson = decRes.substring(0, end).concat("}");
                            LogCS.i(TAG, "Response " + responseJson);
                            JSONObject response = new JSONObject(responseJson);

                            // Only this exact message counts as success; anything else shows the
                            // retry dialog.
                            if (response.getString("message").equals("insert successful")) {
                                showDialog("An OTP code has been sent to your phone number for verification.");
                            } else {
                                showDialog("There was an error while trying to resend your OTP. Please try again.");
                            }
                        }
                    } catch (Exception e) {
                        // Unlike login() and verify(), a failure here is only logged and no dialog
                        // is shown.
                        LogCS.i(TAG, Log.getStackTraceString(e));
                    }


                }
            });

        } catch (Exception e) {
            // Reached only when encryption fails before sending; the error goes to the stack trace
            // without a dialog.
            progressDialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Lint is suppressed because the API 23+ branch checks the permission first, and older
     * versions grant it at install.
     */
    @SuppressLint("MissingPermission")
    private void getLastLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Missing permission starts a request and returns; the grant comes back through
            // onRequestPermissionsResult, which calls this method again.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Constants.PermissionCode.ACCESS_FINE_LOCATION);
            } else {
                // With neither GPS nor network provider on, the user is sent to the system
                // location settings instead.
                if (isLocationEnabled()) {
                    mFusedLocationClient.getLastLocation().addOnCompleteListener(
                            new OnCompleteListener<Location>() {
                                @Override
                                public void onComplete(@NonNull Task<Location> task) {
                                    // A null result means no cached fix, so a single fresh update
                                    // is requested.
                                    Location location = task.getResult();
                                    if (location == null) {
                                        requestNewLocationData();
                                    } else {
                                        myLocation = new LatLng(location.getLatitude(), location.getLongitude());
                                        LogCS.i(TAG, "location " + myLocation.toString());
                                    }
                                }
                            }
                    );
                } else {
                    Toast.makeText(this, "Turn on location", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            }
        } else if (isLocationEnabled()) {
            // Before API 23 there is no runtime check, so this branch goes straight to the
            // provider test and the same lookup.
            mFusedLocationClient.getLastLocation().addOnCompleteListener(
                    new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(@NonNull Task<Location> task) {
                            Location location = task.getResult();
                            if (location == null) {
                                requestNewLocationData();
                            } else {
                                myLocation = new LatLng(location.getLatitude(), location.getLongitude());
                                LogCS.i(TAG, "location " + myLocation.toString());
                            }
                        }
                    }
            );
        } else {
            Toast.makeText(this, "Turn on location", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }
    }

    @SuppressLint("MissingPermission")
    private void requestNewLocationData() {
        // High accuracy with zero intervals and a single update: mLocationCallback fires once and
        // the request ends.
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(0);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setNumUpdates(1);

        // Replaces the client created in onCreate with a new one from the same factory before
        // requesting updates.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mFusedLocationClient.requestLocationUpdates(
                mLocationRequest,
                mLocationCallback,
                Looper.myLooper()
        );
    }

    /**
     * Overwrites myLocation with the newest fix from the one-shot request; getLastLocation() of
     * the result is dereferenced directly.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location mLastLocation = locationResult.getLastLocation();
            myLocation = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
            LogCS.i(TAG, "location " + myLocation.toString());
        }
    };

    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // True when either provider is on, because the fused client can work from either source.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Each call builds and shows a new dialog, so two failures in a row stack two dialogs; "Ok"
     * only dismisses it.
     */
    private void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(message);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
