/*
 * Stand-in for the Google account picker that Google Play services shows for
 * GoogleSignInClient.getSignInIntent(): Google sign-in can't be had on these machines. A plain
 * screen (built in code, no resources; its views carry the tags "name", "email", "photo" and
 * "sign_in") where the user types the account's display name, email and, optionally, a photo URL.
 * "Sign in" returns RESULT_OK with the account in the result intent; going back returns
 * RESULT_CANCELED. No server is asked: the account id is derived from the email, and the id token
 * is an opaque string holding the account's details, read back by the FirebaseAuth stand-in.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

public class SignInPickerActivity extends Activity {

    static final String EXTRA_SERVER_CLIENT_ID = "standin.signin.serverClientId";
    static final String EXTRA_REQUEST_EMAIL = "standin.signin.requestEmail";
    static final String EXTRA_ACCOUNT_ID = "standin.signin.accountId";
    static final String EXTRA_ID_TOKEN = "standin.signin.idToken";
    static final String EXTRA_EMAIL = "standin.signin.email";
    static final String EXTRA_DISPLAY_NAME = "standin.signin.displayName";
    static final String EXTRA_PHOTO_URL = "standin.signin.photoUrl";

    private EditText name;
    private EditText email;
    private EditText photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Sign in");
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        name = field(layout, "name", "Display name", InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        email = field(layout, "email", "Email", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        photo = field(layout, "photo", "Photo URL (optional)", InputType.TYPE_TEXT_VARIATION_URI);
        Button signIn = new Button(this);
        signIn.setTag("sign_in");
        signIn.setText("Sign in");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        layout.addView(signIn);
        setContentView(layout);
    }

    private EditText field(LinearLayout layout, String tag, String hint, int variation) {
        EditText field = new EditText(this);
        field.setTag(tag);
        field.setHint(hint);
        field.setSingleLine(true);
        field.setInputType(InputType.TYPE_CLASS_TEXT | variation);
        layout.addView(field);
        return field;
    }

    private void signIn() {
        String displayName = name.getText().toString().trim();
        String address = email.getText().toString().trim().toLowerCase(Locale.ROOT);
        String photoUrl = photo.getText().toString().trim();
        if (TextUtils.isEmpty(displayName)) {
            name.setError("Enter your name");
            return;
        }
        if (!address.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            email.setError("Enter a valid email");
            return;
        }
        // The same lowercased email always yields the same id, the high 64 bits of its name-based
        // UUID with the sign bit cleared, whereas Google's account ids come from its servers.
        UUID uuid = UUID.nameUUIDFromBytes(address.getBytes(StandardCharsets.UTF_8));
        String accountId = Long.toString(uuid.getMostSignificantBits() & Long.MAX_VALUE);
        Intent request = getIntent();
        String serverClientId = request.getStringExtra(EXTRA_SERVER_CLIENT_ID);
        boolean requestEmail = request.getBooleanExtra(EXTRA_REQUEST_EMAIL, false);
        Intent data = new Intent()
                .putExtra(EXTRA_ACCOUNT_ID, accountId)
                .putExtra(EXTRA_DISPLAY_NAME, displayName);
        if (requestEmail) {
            data.putExtra(EXTRA_EMAIL, address);
        }
        if (!photoUrl.isEmpty()) {
            data.putExtra(EXTRA_PHOTO_URL, photoUrl);
        }
        if (serverClientId != null) {
            data.putExtra(EXTRA_ID_TOKEN, idToken(accountId, address, displayName, photoUrl, serverClientId));
        }
        setResult(RESULT_OK, data);
        finish();
    }

    private static String idToken(String accountId, String address, String displayName, String photoUrl,
                                  String audience) {
        try {
            // This is unsigned base64url JSON of these claims, not the signed three-part JWT
            // Google issues; picture is an empty string when no photo was typed, and iat is in
            // seconds.
            JSONObject claims = new JSONObject()
                    .put("sub", accountId)
                    .put("email", address)
                    .put("name", displayName)
                    .put("picture", photoUrl)
                    .put("aud", audience)
                    .put("iat", System.currentTimeMillis() / 1000);
            return Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
