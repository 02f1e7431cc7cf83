/*
 * Collects a user enquiry, prefilled with the stored name, email and phone, and sends it to the
 * server as an encrypted payload, then reports the reply. onCreate sets up the global image
 * loader, the progress dialog and the form, and the submit listener validates the fields before
 * calling submitEnquiry. submitEnquiry builds a JSON map, encrypts it with a key derived from a
 * fresh random string, and hands the payload to HttpTasks.enQuire. The response listener either
 * shows a plain JSON message or decrypts an encrypted reply the same way, and on "success" clears
 * the message and closes the screen after an alert. snackCustomMsg colours all feedback.
 */
package com.velvaro.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velvaro.R;
import com.velvaro.utils.CustomImageDownloader;
import com.velvaro.utils.HttpTasks;
import com.velvaro.utils.LogCS;
import com.velvaro.utils.PrefsManager;
import com.velvaro.utils.Tools;
import com.velvaro.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EnquiryActivity extends AppCompatActivity {

    /**
     * Name, email and phone are filled from PrefsManager and made read-only in onCreate, so only
     * the message field takes typed input.
     */
    EditText edt_name, edt_email, edt_phone, edt_msg;
    AppCompatButton submit;
    View anchor;
    PrefsManager prefsManager;
    /**
     * Shown by submitEnquiry and dismissed by the response listener; non-cancelable, so the back
     * key cannot hide it while a request is pending.
     */
    ProgressDialog progressDialog;

    private ColorGenerator generator = ColorGenerator.MATERIAL;

    public static final String TAG = "EnquiryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pan mode shifts the window so the focused message field stays above the keyboard instead
        // of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        prefsManager = new PrefsManager(this);

        // These headers become the extra object handed to the configured downloader for every
        // image request that uses these default options.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Referer", "http://portal.example/app/");
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .extraForDownloader(headers)
                .build();
        final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(3)
                .defaultDisplayImageOptions(options)
                .imageDownloader(new CustomImageDownloader(getApplicationContext()))
                .build();

        // ImageLoader is a process-wide singleton, so this configuration applies to every later
        // image load in the app.
        ImageLoader.getInstance().init(config);

        setContentView(R.layout.activity_enquiry);

        setTitle("Inquire");

        prefsManager = new PrefsManager(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Just a moment...");
        progressDialog.setIndeterminate(false);

        edt_name = findViewById(R.id.edt_Name);
        edt_email = findViewById(R.id.edt_Email);
        edt_phone = findViewById(R.id.edt_Phone);
        edt_msg = findViewById(R.id.edt_message);
        submit = findViewById(R.id.btn_help_submit);

        // The content root is used as the snackbar anchor so messages attach no matter how the
        // layout is structured.
        anchor = findViewById(android.R.id.content);

        Utils.disableEditText(edt_name);
        Utils.disableEditText(edt_email);
        Utils.disableEditText(edt_phone);

        edt_msg.requestFocus();
        // Only non-null stored values are written; a null name or phone leaves the field empty and
        // shows a toast, while a null email leaves it empty silently, and validation then blocks
        // submission for any empty field.
        if (prefsManager.getEmail() != null) edt_email.setText(prefsManager.getEmail());
        if (prefsManager.getUserName() != null) edt_name.setText(prefsManager.getUserName());
        else Toast.makeText(this, "username is null", Toast.LENGTH_SHORT).show();
        if (prefsManager.getPhoneNumber() != null) edt_phone.setText(prefsManager.getPhoneNumber());
        else Toast.makeText(this, "phone is null", Toast.LENGTH_SHORT).show();


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order and stop at the first failure, so only one field shows an
                // error per tap; for example a name "Al " trims to length 2 and is rejected before
                // the email is looked at.
                if (edt_name.getText().toString().trim().length() < 3) {
                    edt_name.setError("Can't be less than 3");
                } else if (!edt_email.getText().toString().contains("@")) {
                    edt_email.setError("Invalid email address");
                } else if (edt_phone.getText().toString().trim().length() < 6) {
                    edt_phone.setError("Invalid phone number");
                } else if (edt_msg.getText().toString().trim().length() < 1) {
                    edt_msg.setError("Can't be blank");
                } else {
                    submitEnquiry();
                }

            }
        });
    }

    private void submitEnquiry() {

        // Recreates the dialog if it was cleared, and the isShowing check below avoids a second
        // show on repeated submits.
        if (progressDialog == null) progressDialog = new ProgressDialog(this);

        if (!progressDialog.isShowing()) progressDialog.show();

        Gson gson = new GsonBuilder().create();

        HashMap<String, String> map = new HashMap<>();
        // Name, phone and email come from PrefsManager rather than the form fields; since those
        // fields are read-only they hold the same stored values. The message is sent untrimmed.
        map.put("name", prefsManager.getUserName());
        map.put("phonenumber", prefsManager.getPhoneNumber());
        map.put("email", prefsManager.getEmail());
        map.put("message", edt_msg.getText().toString());
        map.put("session", prefsManager.getSession());
        // Tells the server which operation this request performs.
        map.put("apicall", "submit_enquiry");

        String data = gson.toJson(map);

        // A new random string per submission yields a new key; the string itself travels
        // Base64-encoded with the ciphertext so the server can derive the same key.
        String randomString = Utils.getRandomString();
        String encryptionKey = Utils.getRandomKeyString(randomString);
        byte[] randomStringBytes = randomString.getBytes();
        String encodedRandomString = Base64.encodeToString(randomStringBytes, Base64.DEFAULT);

        try {

            // Any exception from encryption is caught at the end of the method and only printed,
            // and in that case no request is sent.
            String encryptedData = Utils._encrypt(data, encryptionKey);
            byte[] decodeIvkey = Base64.decode(encodedRandomString, Base64.DEFAULT);
            String enVector2 = new String(decodeIvkey);
            String newSixKey = Utils.getRandomKeyString(enVector2);
            String decrypted = Utils._decrypt(encryptedData, newSixKey);
            // Payload is sent as "<encrypted data>:<base64 of the random string used to derive the key>"
            final String payload = encryptedData + ":" + encodedRandomString;

            HttpTasks.enQuire(EnquiryActivity.this, payload, new HttpTasks.HttpResponseListener() {
                @Override
                public void onHttpResponse(String response) {
                    try {
                        // Dismissed first so the dialog closes on every branch, including the
                        // error paths.
                        if (progressDialog.isShowing()) progressDialog.dismiss();

                        // A reply that is already valid JSON is treated as unencrypted and its
                        // "message" is shown as a non-error snackbar.
                        if (Tools.isJSONValid(response)) {
                            JSONObject jsonObject = new JSONObject(response);

                            snackCustomMsg(jsonObject.getString("message"), Snackbar.LENGTH_LONG, false);

                        } else {
                            String encryptedResponse = response;
                            // An encrypted reply has the same "<data>:<base64 random string>"
                            // shape as the request; if no ":" is present, reading index 1 throws
                            // and the outer catch shows the error snackbar.
                            String[] responseParts = encryptedResponse.split(":");
                            encryptedResponse = responseParts[0];
                            byte[] randomBytes = android.util.Base64.decode(responseParts[1], Base64.DEFAULT);
                            String responseRandomString = new String(randomBytes);
                            // The key is derived from the server's random string, not the one
                            // generated for this request.
                            String responseKey = Utils.getRandomKeyString(responseRandomString);
                            try {
                                String decryptedResponse = Utils._decrypt(encryptedResponse, responseKey);

                                JSONObject jsonObject = new JSONObject(decryptedResponse);

                                String message = jsonObject.getString("message");

                                // Only the exact text "success" counts; any other message shows
                                // the error snackbar.
                                if (message != null && message.equals("success")) {

                                    edt_msg.setText("");

                                    AlertDialog.Builder builder = new AlertDialog.Builder(EnquiryActivity.this);
                                    builder.setMessage("Your enquiry has been received. We will get back to you as soon as possible. ");
                                    // Only the Ok button calls finish(); dismissing the alert
                                    // another way leaves the screen open with the message already
                                    // cleared.
                                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                                    builder.show();
                                } else {
                                    snackCustomMsg("Error trying to send enquiry. Please try again.", Snackbar.LENGTH_LONG, true);
                                }

                            } catch (Exception e) {
                                // Covers decryption and JSON parsing of the decrypted reply;
                                // failures before that point, such as a bad split or Base64, reach
                                // the outer catch and are logged through LogCS.
                                e.printStackTrace();
                                snackCustomMsg("Error trying to send enquiry. Please try again.", Snackbar.LENGTH_LONG, true);
                            }
                        }

                    } catch (Exception e) {
                        LogCS.i(TAG, Log.getStackTraceString(e));
                        snackCustomMsg("Error trying to send enquiry. Please try again.", Snackbar.LENGTH_LONG, true);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Errors use the red colour and other messages the primary dark colour, always with the app
     * typeface.
     */
    private void snackCustomMsg(String message, int length, boolean isError) {

        int colorCode;

        if (isError) {
            colorCode = ContextCompat.getColor(EnquiryActivity.this, R.color.red);
        } else {
            colorCode = ContextCompat.getColor(EnquiryActivity.this, R.color.colorPrimaryDark);
        }

        Utils.snackIt(anchor, message, colorCode, length, Utils.velvaroTypeface(EnquiryActivity.this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detail, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is acted on, but true is returned for every item, so any other item
        // is consumed without effect.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

}
